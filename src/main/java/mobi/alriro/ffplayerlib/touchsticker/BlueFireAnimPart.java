/*
 * Sets up a particle emitter: four particles per touch point, 800 ms life, rising under gravity
 * -0.4, circle fallback.
 */
package mobi.alriro.ffplayerlib.touchsticker;

import android.content.Context;

/** Blue flames rising fast. */
public class BlueFireAnimPart extends ParticleAnimPart {
    public BlueFireAnimPart(Context context) {
        super(context, "touchanim/mask/09.webp", CIRCLE, 0xff2979ff, 4, 800, 0.05f, -0.4f, 0.03f);
    }
}
