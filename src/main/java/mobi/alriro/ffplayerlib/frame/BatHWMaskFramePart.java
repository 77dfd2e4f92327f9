/*
 * Hands MaskFramePart constant settings, so only the timing and the frame size differ between
 * instances.
 */
package mobi.alriro.ffplayerlib.frame;

import mobi.alriro.ffplayerlib.touchsticker.ParticleAnimPart;

/** A dark mask with bats flying. */
public class BatHWMaskFramePart extends MaskFramePart {
    /**
     * Takes only int and long parameters, the kinds CreateFramePartFromType fills with zeros.
     */
    public BatHWMaskFramePart(int phoneWidth, long startTime, long endTime, int width, int height) {
        super(startTime, endTime, width, height, 0xcc000000, ParticleAnimPart.CIRCLE, 0xff212121, 8, 0.1f, -0.03f, 0.03f);
    }
}
