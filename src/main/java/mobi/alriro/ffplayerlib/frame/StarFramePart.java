/*
 * Draws twenty STAR sprites drifting right and down, wrapping at the edges, through fixed
 * SpriteFramePart settings.
 */
package mobi.alriro.ffplayerlib.frame;

import mobi.alriro.ffplayerlib.touchsticker.ParticleAnimPart;

/** Stars drifting down. */
public class StarFramePart extends SpriteFramePart {
    public StarFramePart(int phoneWidth, long startTime, long endTime, int width, int height) {
        super(startTime, endTime, width, height, ParticleAnimPart.STAR, 0xffffeb3b, 20, 0.02f, 0.04f, 0.03f);
    }
}
