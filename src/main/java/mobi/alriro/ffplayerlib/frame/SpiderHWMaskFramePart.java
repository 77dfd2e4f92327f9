/*
 * Builds a MaskFramePart with a dark edge mask and six small CIRCLE sprites that stay still, since
 * both speeds are zero.
 */
package mobi.alriro.ffplayerlib.frame;

import mobi.alriro.ffplayerlib.touchsticker.ParticleAnimPart;

/** A dark mask with spiders. */
public class SpiderHWMaskFramePart extends MaskFramePart {
    public SpiderHWMaskFramePart(int phoneWidth, long startTime, long endTime, int width, int height) {
        super(startTime, endTime, width, height, 0xcc1b1b1b, ParticleAnimPart.CIRCLE, 0xff000000, 6, 0f, 0f, 0.03f);
    }
}
