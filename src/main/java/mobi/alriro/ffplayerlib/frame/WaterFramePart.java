/*
 * Draws twenty CIRCLE sprites rising at 0.15 canvas widths per second with no sideways drift,
 * through SpriteFramePart.
 */
package mobi.alriro.ffplayerlib.frame;

import mobi.alriro.ffplayerlib.touchsticker.ParticleAnimPart;

/** Water bubbles rising. */
public class WaterFramePart extends SpriteFramePart {
    public WaterFramePart(int phoneWidth, long startTime, long endTime, int width, int height) {
        super(startTime, endTime, width, height, ParticleAnimPart.CIRCLE, 0x8881d4fa, 20, 0f, -0.15f, 0.02f);
    }
}
