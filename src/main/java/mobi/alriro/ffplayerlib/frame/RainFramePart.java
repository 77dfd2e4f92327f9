/*
 * Draws forty small RECT sprites falling fast, 1.2 canvas widths per second, through fixed
 * SpriteFramePart settings.
 */
package mobi.alriro.ffplayerlib.frame;

import mobi.alriro.ffplayerlib.touchsticker.ParticleAnimPart;

/** Rain falling. */
public class RainFramePart extends SpriteFramePart {
    public RainFramePart(int phoneWidth, long startTime, long endTime, int width, int height) {
        super(startTime, endTime, width, height, ParticleAnimPart.RECT, 0xaa90caf9, 40, 0f, 1.2f, 0.01f);
    }
}
