/*
 * Two heart-fallback particles per touch point rising under gravity -0.15; MOMHeartAnimPart uses
 * the same motion.
 */
package mobi.alriro.ffplayerlib.touchsticker;

import android.content.Context;

/** Hearts rising from the finger. */
public class HeartAnimPart extends ParticleAnimPart {
    public HeartAnimPart(Context context) {
        super(context, "touchanim/mask/touch01.webp", HEART, 0xffff2d55, 2, 1500, 0.12f, -0.15f, 0.05f);
    }
}
