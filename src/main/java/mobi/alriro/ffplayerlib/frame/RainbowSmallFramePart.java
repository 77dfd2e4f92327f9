/*
 * Draws three RAINBOW sprites with a radius of about 0.15 canvas widths, drifting right at 0.03
 * canvas widths per second.
 */
package mobi.alriro.ffplayerlib.frame;

import mobi.alriro.ffplayerlib.touchsticker.ParticleAnimPart;

/** Small rainbows drifting. */
public class RainbowSmallFramePart extends SpriteFramePart {
    public RainbowSmallFramePart(int phoneWidth, long startTime, long endTime, int width, int height) {
        super(startTime, endTime, width, height, ParticleAnimPart.RAINBOW, 0xffffffff, 3, 0.03f, 0f, 0.15f);
    }
}
