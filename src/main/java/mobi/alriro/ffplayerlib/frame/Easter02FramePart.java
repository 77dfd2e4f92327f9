/*
 * Gives SpriteFramePart fixed settings; only the timing and the frame size vary per instance.
 */
package mobi.alriro.ffplayerlib.frame;

import mobi.alriro.ffplayerlib.touchsticker.ParticleAnimPart;

/** Pink eggs falling. */
public class Easter02FramePart extends SpriteFramePart {
    /**
     * Has only int and long parameters, which CreateFramePartFromType sets to zero.
     */
    public Easter02FramePart(int phoneWidth, long startTime, long endTime, int width, int height) {
        super(startTime, endTime, width, height, ParticleAnimPart.CIRCLE, 0xfff8bbd0, 8, 0f, 0.1f, 0.04f);
    }
}
