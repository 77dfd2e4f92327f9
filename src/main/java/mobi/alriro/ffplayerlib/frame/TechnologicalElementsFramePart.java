/*
 * Configures a RECT particle effect by passing a context and fixed settings to the
 * ParticleAnimPart constructor.
 */
package mobi.alriro.ffplayerlib.frame;

import android.content.Context;

import mobi.alriro.ffplayerlib.touchsticker.ParticleAnimPart;

/** Cyan digital blocks blinking (item Modern). */
public class TechnologicalElementsFramePart extends ParticleAnimPart {
    public TechnologicalElementsFramePart(Context context) {
        super(context, RECT, 0xff00e5ff, 1, 1000, 0.02f, 0f, 0.03f, 80);
    }
}
