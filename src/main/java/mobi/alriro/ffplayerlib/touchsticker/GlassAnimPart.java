/*
 * Two particles per touch point sinking gently over 1500 ms; the colour's partial alpha dims the
 * fallback circle.
 */
package mobi.alriro.ffplayerlib.touchsticker;

import android.content.Context;

/** Glass shards scattering. */
public class GlassAnimPart extends ParticleAnimPart {
    public GlassAnimPart(Context context) {
        super(context, "touchanim/mask/10.webp", CIRCLE, 0x99b3e5fc, 2, 1500, 0.1f, 0.1f, 0.03f);
    }
}
