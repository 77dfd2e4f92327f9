/*
 * Draws twelve CIRCLE sprites moving right and down at equal speed, 0.1 canvas widths per second
 * each way, so they travel diagonally.
 */
package mobi.alriro.ffplayerlib.frame;

import mobi.alriro.ffplayerlib.touchsticker.ParticleAnimPart;

/** Flowers drifting diagonally. */
public class TksDiagonafFlowerFramePart extends SpriteFramePart {
    public TksDiagonafFlowerFramePart(int phoneWidth, long startTime, long endTime, int width, int height) {
        super(startTime, endTime, width, height, ParticleAnimPart.CIRCLE, 0xffffab40, 12, 0.1f, 0.1f, 0.025f);
    }
}
