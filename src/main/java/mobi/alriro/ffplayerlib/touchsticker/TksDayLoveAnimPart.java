/*
 * Two heart-fallback particles per touch point falling under gravity 0.2 and fading over 2000 ms;
 * the sprite is drawn when readable.
 */
package mobi.alriro.ffplayerlib.touchsticker;

import android.content.Context;

/** Autumn-coloured pieces falling from the finger. */
public class TksDayLoveAnimPart extends ParticleAnimPart {
    public TksDayLoveAnimPart(Context context) {
        super(context, "touchanim/mask/touch05.webp", HEART, 0xffff8c00, 2, 2000, 0.08f, 0.2f, 0.04f);
    }
}
