/*
 * Sets up a HEART particle effect by passing a context and fixed settings to the ParticleAnimPart
 * constructor.
 */
package mobi.alriro.ffplayerlib.frame;

import android.content.Context;

import mobi.alriro.ffplayerlib.touchsticker.ParticleAnimPart;

/** Bursts of small hearts (item Dear5). */
public class Valentines2020_04FramePart extends ParticleAnimPart {
    public Valentines2020_04FramePart(Context context) {
        super(context, HEART, 0xffff4081, 3, 1500, 0.15f, 0f, 0.025f, 300);
    }
}
