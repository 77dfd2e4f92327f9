/*
 * One large particle per touch point falling under gravity 0.2 and fading out over 1500 ms.
 */
package mobi.alriro.ffplayerlib.touchsticker;

import android.content.Context;

/** Pumpkins dropping. */
public class PumpkinAnimPart extends ParticleAnimPart {
    public PumpkinAnimPart(Context context) {
        super(context, "touchanim/mask/hw_11.webp", CIRCLE, 0xffff7518, 1, 1500, 0.1f, 0.2f, 0.05f);
    }
}
