/*
 * Sets up a CIRCLE particle effect by handing a context and fixed numbers to the ParticleAnimPart
 * constructor.
 */
package mobi.alriro.ffplayerlib.frame;

import android.content.Context;

import mobi.alriro.ffplayerlib.touchsticker.ParticleAnimPart;

/** Sea foam rising (item Beach2). */
public class SurfingFramePart extends ParticleAnimPart {
    public SurfingFramePart(Context context) {
        super(context, CIRCLE, 0xccffffff, 3, 2000, 0.05f, -0.05f, 0.02f, 120);
    }
}
