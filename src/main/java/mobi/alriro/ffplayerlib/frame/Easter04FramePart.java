/*
 * Hands SpriteFramePart fixed settings, so only the timing and the frame size come from the
 * caller.
 */
package mobi.alriro.ffplayerlib.frame;

import mobi.alriro.ffplayerlib.touchsticker.ParticleAnimPart;

/** Yellow eggs rising. */
public class Easter04FramePart extends SpriteFramePart {
    /**
     * Has only int and long parameters, which CreateFramePartFromType sets to zero.
     */
    public Easter04FramePart(int phoneWidth, long startTime, long endTime, int width, int height) {
        super(startTime, endTime, width, height, ParticleAnimPart.CIRCLE, 0xfffff59d, 8, 0f, -0.1f, 0.04f);
    }
}
