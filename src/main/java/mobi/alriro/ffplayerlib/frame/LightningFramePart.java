/*
 * Sets up a RECT particle effect by passing a context and fixed numbers to the ParticleAnimPart
 * constructor.
 */
package mobi.alriro.ffplayerlib.frame;

import android.content.Context;

import mobi.alriro.ffplayerlib.touchsticker.ParticleAnimPart;

/** Short white flashes (item Flash). */
public class LightningFramePart extends ParticleAnimPart {
    public LightningFramePart(Context context) {
        super(context, RECT, 0xffffffff, 1, 300, 0f, 0f, 0.3f, 500);
    }
}
