/*
 * Same motion as the blue and purple fire parts (four particles, 800 ms, gravity -0.4); only
 * sprite and colour differ.
 */
package mobi.alriro.ffplayerlib.touchsticker;

import android.content.Context;

/** Flames rising fast. */
public class FireAnimPart extends ParticleAnimPart {
    public FireAnimPart(Context context) {
        super(context, "touchanim/mask/08.webp", CIRCLE, 0xffff5722, 4, 800, 0.05f, -0.4f, 0.03f);
    }
}
