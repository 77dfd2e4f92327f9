package mobi.alriro.ffplayerlib.touchsticker;

import android.content.Context;

/** Mother's day hearts rising from the finger. */
public class MOMHeartAnimPart extends ParticleAnimPart {
    public MOMHeartAnimPart(Context context) {
        super(context, "touchanim/mask/mmheart.png", HEART, 0xffff6fa5, 2, 1500, 0.12f, -0.15f, 0.05f);
    }
}
