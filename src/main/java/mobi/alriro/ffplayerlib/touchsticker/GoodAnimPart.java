/*
 * One larger particle per touch point, rising under gravity -0.2 and fading out over 1200 ms.
 */
package mobi.alriro.ffplayerlib.touchsticker;

import android.content.Context;

/** "Good" sprites rising. */
public class GoodAnimPart extends ParticleAnimPart {
    public GoodAnimPart(Context context) {
        super(context, "touchanim/mask/07.webp", CIRCLE, 0xff00bcd4, 1, 1200, 0.08f, -0.2f, 0.05f);
    }
}
