/*
 * Gives SpriteFramePart fixed settings; the caller supplies only the timing and the frame size.
 */
package mobi.alriro.ffplayerlib.frame;

import mobi.alriro.ffplayerlib.touchsticker.ParticleAnimPart;

/** Birds flying across. */
public class BirdFramePart extends SpriteFramePart {
    /**
     * Has only int and long parameters, which CreateFramePartFromType sets to zero.
     */
    public BirdFramePart(int phoneWidth, long startTime, long endTime, int width, int height) {
        super(startTime, endTime, width, height, ParticleAnimPart.CIRCLE, 0xff37474f, 6, 0.2f, -0.02f, 0.02f);
    }
}
