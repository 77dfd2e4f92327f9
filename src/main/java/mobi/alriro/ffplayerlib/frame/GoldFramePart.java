/*
 * Builds a ParticleAnimPart of the STAR kind with constant settings.
 */
package mobi.alriro.ffplayerlib.frame;

import android.content.Context;

import mobi.alriro.ffplayerlib.touchsticker.ParticleAnimPart;

/** Gold glitter falling (item Gold). */
public class GoldFramePart extends ParticleAnimPart {
    /**
     * Its only parameter is a Context, which CreateFramePartFromType fills with the player's
     * context.
     */
    public GoldFramePart(Context context) {
        super(context, STAR, 0xffffd700, 2, 3000, 0.02f, 0.08f, 0.02f, 100);
    }
}
