/*
 * Three star-fallback particles per touch point flying straight out, with zero gravity, for 1200
 * ms.
 */
package mobi.alriro.ffplayerlib.touchsticker;

import android.content.Context;

/** Stars spreading out. */
public class StarAnimPart extends ParticleAnimPart {
    public StarAnimPart(Context context) {
        super(context, "touchanim/mask/star.webp", STAR, 0xffffeb3b, 3, 1200, 0.15f, 0f, 0.03f);
    }
}
