/*
 * Sets up a particle emitter with two particles per touch point that live 3000 ms and rise slowly.
 */
package mobi.alriro.ffplayerlib.touchsticker;

import android.content.Context;

/** Bubbles rising slowly. */
public class BubbleAnimPart extends ParticleAnimPart {
    public BubbleAnimPart(Context context) {
        super(context, "touchanim/mask/11.webp", CIRCLE, 0x8881d4fa, 2, 3000, 0.04f, -0.08f, 0.03f);
    }
}
