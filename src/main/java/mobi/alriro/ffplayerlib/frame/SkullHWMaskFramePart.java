/*
 * Builds a MaskFramePart with a dark edge mask and six CIRCLE sprites that stay put, since both
 * speeds are zero.
 */
package mobi.alriro.ffplayerlib.frame;

import mobi.alriro.ffplayerlib.touchsticker.ParticleAnimPart;

/** A dark mask with skulls. */
public class SkullHWMaskFramePart extends MaskFramePart {
    public SkullHWMaskFramePart(int phoneWidth, long startTime, long endTime, int width, int height) {
        super(startTime, endTime, width, height, 0xcc000000, ParticleAnimPart.CIRCLE, 0xffeeeeee, 6, 0f, 0f, 0.04f);
    }
}
