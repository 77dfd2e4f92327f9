/*
 * Gives SpriteFramePart constant settings with the STAR kind; only the timing and size vary.
 */
package mobi.alriro.ffplayerlib.frame;

import mobi.alriro.ffplayerlib.touchsticker.ParticleAnimPart;

/** Lilac stars drifting across. */
public class Easter05FramePart extends SpriteFramePart {
    /**
     * Has only int and long parameters, which CreateFramePartFromType fills with zeros.
     */
    public Easter05FramePart(int phoneWidth, long startTime, long endTime, int width, int height) {
        super(startTime, endTime, width, height, ParticleAnimPart.STAR, 0xffb39ddb, 8, 0.08f, 0f, 0.03f);
    }
}
