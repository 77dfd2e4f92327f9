/*
 * Builds a MaskFramePart with a tinted edge mask and two CIRCLE sprites moving right at 0.15
 * canvas widths per second.
 */
package mobi.alriro.ffplayerlib.frame;

import mobi.alriro.ffplayerlib.touchsticker.ParticleAnimPart;

/** A purple mask with witches flying. */
public class WitchHWMaskFramePart extends MaskFramePart {
    public WitchHWMaskFramePart(int phoneWidth, long startTime, long endTime, int width, int height) {
        super(startTime, endTime, width, height, 0xcc4a148c, ParticleAnimPart.CIRCLE, 0xff000000, 2, 0.15f, 0f, 0.05f);
    }
}
