/*
 * Configures a HEART particle effect by handing a context and fixed numbers to the
 * ParticleAnimPart constructor.
 */
package mobi.alriro.ffplayerlib.frame;

import android.content.Context;

import mobi.alriro.ffplayerlib.touchsticker.ParticleAnimPart;

/** Large pink hearts falling (item Dear4). */
public class Valentines2020_03FramePart extends ParticleAnimPart {
    public Valentines2020_03FramePart(Context context) {
        super(context, HEART, 0xffff83db, 2, 2500, 0.02f, 0.05f, 0.05f, 200);
    }
}
