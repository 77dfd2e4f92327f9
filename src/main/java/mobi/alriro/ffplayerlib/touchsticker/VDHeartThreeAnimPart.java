/*
 * Three small heart-fallback particles per touch point rising under gravity -0.1 and fading
 * completely after 1200 ms.
 */
package mobi.alriro.ffplayerlib.touchsticker;

import android.content.Context;

/** Small hearts in threes drifting up. */
public class VDHeartThreeAnimPart extends ParticleAnimPart {
    public VDHeartThreeAnimPart(Context context) {
        super(context, "touchanim/mask/touch03.webp", HEART, 0xffe8175d, 3, 1200, 0.1f, -0.1f, 0.035f);
    }
}
