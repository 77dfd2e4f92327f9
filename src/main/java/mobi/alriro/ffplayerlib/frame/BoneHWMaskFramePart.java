/*
 * Hands MaskFramePart constant settings with the RECT kind, leaving only the timing and size to
 * the caller.
 */
package mobi.alriro.ffplayerlib.frame;

import mobi.alriro.ffplayerlib.touchsticker.ParticleAnimPart;

/** A dark mask with bones. */
public class BoneHWMaskFramePart extends MaskFramePart {
    /**
     * Takes only int and long parameters, which CreateFramePartFromType fills with zeros.
     */
    public BoneHWMaskFramePart(int phoneWidth, long startTime, long endTime, int width, int height) {
        super(startTime, endTime, width, height, 0xcc000000, ParticleAnimPart.RECT, 0xffffffff, 6, 0f, 0f, 0.03f);
    }
}
