package mobi.alriro.ffplayerlib.touchsticker;

import android.content.Context;

/** A few stars twinkling around the finger. */
public class CDStarAnimPart extends ParticleAnimPart {
    public CDStarAnimPart(Context context) {
        super(context, "touchanim/mask/05.webp", STAR, 0xfffff59d, 2, 1000, 0.08f, 0f, 0.03f);
    }
}
