/*
 * Passes MaskFramePart fixed settings, so only the timing and the frame size differ between
 * instances.
 */
package mobi.alriro.ffplayerlib.frame;

import mobi.alriro.ffplayerlib.touchsticker.ParticleAnimPart;

/** A grey mask with ghosts floating up. */
public class GhostHWMaskFramePart extends MaskFramePart {
    /**
     * Takes only int and long parameters, the kinds CreateFramePartFromType fills with zeros.
     */
    public GhostHWMaskFramePart(int phoneWidth, long startTime, long endTime, int width, int height) {
        super(startTime, endTime, width, height, 0xcc263238, ParticleAnimPart.CIRCLE, 0xccffffff, 5, 0.03f, -0.05f, 0.05f);
    }
}
