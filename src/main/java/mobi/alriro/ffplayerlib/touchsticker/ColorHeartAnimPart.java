/*
 * Three heart-fallback particles per touch point, 1500 ms life, spreading at speed 0.2 while
 * drifting upward.
 */
package mobi.alriro.ffplayerlib.touchsticker;

import android.content.Context;

/** Coloured hearts spreading up. */
public class ColorHeartAnimPart extends ParticleAnimPart {
    public ColorHeartAnimPart(Context context) {
        super(context, "touchanim/mask/06.webp", HEART, 0xffff80ab, 3, 1500, 0.2f, -0.1f, 0.03f);
    }
}
