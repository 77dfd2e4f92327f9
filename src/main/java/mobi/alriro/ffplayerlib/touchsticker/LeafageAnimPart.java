/*
 * Two rectangle-fallback particles per touch point drifting down under gravity 0.15 across a 2500
 * ms life.
 */
package mobi.alriro.ffplayerlib.touchsticker;

import android.content.Context;

/** Leaves falling slowly. */
public class LeafageAnimPart extends ParticleAnimPart {
    public LeafageAnimPart(Context context) {
        super(context, "touchanim/mask/leaves.webp", RECT, 0xff4caf50, 2, 2500, 0.06f, 0.15f, 0.035f);
    }
}
