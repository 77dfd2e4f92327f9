/*
 * Two particles per touch point sinking under gravity 0.15 and fading out over 2000 ms.
 */
package mobi.alriro.ffplayerlib.touchsticker;

import android.content.Context;

/** Rose petals falling. */
public class RoseAnimPart extends ParticleAnimPart {
    public RoseAnimPart(Context context) {
        super(context, "touchanim/mask/02.webp", CIRCLE, 0xffc2185b, 2, 2000, 0.06f, 0.15f, 0.04f);
    }
}
