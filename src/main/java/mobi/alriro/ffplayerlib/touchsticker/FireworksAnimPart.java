/*
 * Five small star-fallback particles per touch point at speed 0.5, falling under positive gravity
 * within 1000 ms.
 */
package mobi.alriro.ffplayerlib.touchsticker;

import android.content.Context;

/** Fast sparks bursting out and falling. */
public class FireworksAnimPart extends ParticleAnimPart {
    public FireworksAnimPart(Context context) {
        super(context, "touchanim/mask/firework.webp", STAR, 0xffffd700, 5, 1000, 0.5f, 0.3f, 0.015f);
    }
}
