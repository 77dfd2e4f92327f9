/*
 * Sets up a STAR particle effect by passing a context and fixed numbers to the ParticleAnimPart
 * constructor.
 */
package mobi.alriro.ffplayerlib.frame;

import android.content.Context;

import mobi.alriro.ffplayerlib.touchsticker.ParticleAnimPart;

/** A starry sky twinkling (item Starry). */
public class StarryFramePart extends ParticleAnimPart {
    public StarryFramePart(Context context) {
        super(context, STAR, 0xffffffff, 1, 2000, 0f, 0f, 0.02f, 60);
    }
}
