/*
 * Gives SpriteFramePart fixed settings with the RECT kind; only the timing and size vary.
 */
package mobi.alriro.ffplayerlib.frame;

import mobi.alriro.ffplayerlib.touchsticker.ParticleAnimPart;

/** Party hats falling. */
public class HatFramePart extends SpriteFramePart {
    /**
     * Has only int and long parameters, which CreateFramePartFromType sets to zero.
     */
    public HatFramePart(int phoneWidth, long startTime, long endTime, int width, int height) {
        super(startTime, endTime, width, height, ParticleAnimPart.RECT, 0xffd32f2f, 6, 0f, 0.08f, 0.04f);
    }
}
