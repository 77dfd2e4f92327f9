/*
 * Same motion as the other fire parts (four particles, 800 ms, gravity -0.4); only sprite and
 * colour differ.
 */
package mobi.alriro.ffplayerlib.touchsticker;

import android.content.Context;

/** Purple flames rising fast. */
public class PurpleFireAnimPart extends ParticleAnimPart {
    public PurpleFireAnimPart(Context context) {
        super(context, "touchanim/mask/03.webp", CIRCLE, 0xff9c27b0, 4, 800, 0.05f, -0.4f, 0.03f);
    }
}
