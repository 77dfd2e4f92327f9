/*
 * Three heart-fallback particles per touch point spreading outward at speed 0.2 with no gravity
 * over 1800 ms.
 */
package mobi.alriro.ffplayerlib.touchsticker;

import android.content.Context;

/** Hearts spreading out around the finger. */
public class VDLoveAnimPart extends ParticleAnimPart {
    public VDLoveAnimPart(Context context) {
        super(context, "touchanim/mask/touch02.webp", HEART, 0xffff4f81, 3, 1800, 0.2f, 0f, 0.04f);
    }
}
