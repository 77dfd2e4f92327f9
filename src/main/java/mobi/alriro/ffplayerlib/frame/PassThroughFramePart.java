/*
 * Sets up a RECT particle effect by handing a context and fixed numbers to the ParticleAnimPart
 * constructor.
 */
package mobi.alriro.ffplayerlib.frame;

import android.content.Context;

import mobi.alriro.ffplayerlib.touchsticker.ParticleAnimPart;

/** Confetti falling through the video (item Falling). */
public class PassThroughFramePart extends ParticleAnimPart {
    public PassThroughFramePart(Context context) {
        super(context, RECT, 0xffff83db, 3, 3000, 0.05f, 0.1f, 0.015f, 100);
    }
}
