/*
 * Passes SpriteFramePart constant settings; the caller supplies only the timing and the frame
 * size.
 */
package mobi.alriro.ffplayerlib.frame;

import mobi.alriro.ffplayerlib.touchsticker.ParticleAnimPart;

/** Green eggs drifting. */
public class Easter03FramePart extends SpriteFramePart {
    /**
     * Has only int and long parameters, which CreateFramePartFromType fills with zeros.
     */
    public Easter03FramePart(int phoneWidth, long startTime, long endTime, int width, int height) {
        super(startTime, endTime, width, height, ParticleAnimPart.CIRCLE, 0xffc5e1a5, 8, 0.05f, 0.05f, 0.04f);
    }
}
