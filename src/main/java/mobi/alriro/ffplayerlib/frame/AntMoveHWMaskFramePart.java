/*
 * Passes MaskFramePart fixed settings; only the timing and the frame size come from the caller.
 */
package mobi.alriro.ffplayerlib.frame;

import mobi.alriro.ffplayerlib.touchsticker.ParticleAnimPart;

/** A mask with ants crawling. */
public class AntMoveHWMaskFramePart extends MaskFramePart {
    /**
     * Takes only int and long parameters, which CreateFramePartFromType fills with zeros.
     */
    public AntMoveHWMaskFramePart(int phoneWidth, long startTime, long endTime, int width, int height) {
        super(startTime, endTime, width, height, 0x99000000, ParticleAnimPart.CIRCLE, 0xff3e2723, 12, 0.08f, 0.02f, 0.012f);
    }
}
