/*
 * Builds a MaskFramePart with a tinted edge mask and six CIRCLE sprites that stay in place, since
 * both speeds are zero.
 */
package mobi.alriro.ffplayerlib.frame;

import mobi.alriro.ffplayerlib.touchsticker.ParticleAnimPart;

/** An orange mask with pumpkins. */
public class PumpkinHWMaskFramePart extends MaskFramePart {
    public PumpkinHWMaskFramePart(int phoneWidth, long startTime, long endTime, int width, int height) {
        super(startTime, endTime, width, height, 0xccff6f00, ParticleAnimPart.CIRCLE, 0xffff7518, 6, 0f, 0f, 0.05f);
    }
}
