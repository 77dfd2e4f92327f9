/*
 * Hands MaskFramePart constant settings; only the timing and the frame size come from the caller.
 */
package mobi.alriro.ffplayerlib.frame;

import mobi.alriro.ffplayerlib.touchsticker.ParticleAnimPart;

/** A purple Halloween mask with pumpkins. */
public class HWMaskFramePart extends MaskFramePart {
    /**
     * Takes only int and long parameters, which CreateFramePartFromType fills with zeros.
     */
    public HWMaskFramePart(int phoneWidth, long startTime, long endTime, int width, int height) {
        super(startTime, endTime, width, height, 0xcc4a148c, ParticleAnimPart.CIRCLE, 0xffff7518, 6, 0f, 0f, 0.04f);
    }
}
