/*
 * Draws a single still RAINBOW sprite whose radius is about 0.45 canvas widths, varied by
 * SpriteFramePart's pseudo-random factor.
 */
package mobi.alriro.ffplayerlib.frame;

import mobi.alriro.ffplayerlib.touchsticker.ParticleAnimPart;

/** One big rainbow. */
public class RainbowBIgFramePart extends SpriteFramePart {
    public RainbowBIgFramePart(int phoneWidth, long startTime, long endTime, int width, int height) {
        super(startTime, endTime, width, height, ParticleAnimPart.RAINBOW, 0xffffffff, 1, 0f, 0f, 0.45f);
    }
}
