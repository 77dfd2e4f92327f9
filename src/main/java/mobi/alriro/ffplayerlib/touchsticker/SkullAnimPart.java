/*
 * One large particle per touch point rising under gravity -0.1 and fading out over 1500 ms.
 */
package mobi.alriro.ffplayerlib.touchsticker;

import android.content.Context;

/** Specters floating up. */
public class SkullAnimPart extends ParticleAnimPart {
    public SkullAnimPart(Context context) {
        super(context, "touchanim/mask/hw_14.webp", CIRCLE, 0xffeeeeee, 1, 1500, 0.1f, -0.1f, 0.05f);
    }
}
