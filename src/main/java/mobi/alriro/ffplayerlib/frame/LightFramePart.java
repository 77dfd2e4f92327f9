/*
 * Draws fifteen CIRCLE sprites drifting slowly right and up, by handing fixed settings to
 * SpriteFramePart.
 */
package mobi.alriro.ffplayerlib.frame;

import mobi.alriro.ffplayerlib.touchsticker.ParticleAnimPart;

/** Soft lights floating. */
public class LightFramePart extends SpriteFramePart {
    public LightFramePart(int phoneWidth, long startTime, long endTime, int width, int height) {
        super(startTime, endTime, width, height, ParticleAnimPart.CIRCLE, 0x88fffde7, 15, 0.01f, -0.02f, 0.05f);
    }
}
