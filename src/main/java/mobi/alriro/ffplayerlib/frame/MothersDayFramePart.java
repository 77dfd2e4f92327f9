package mobi.alriro.ffplayerlib.frame;

import android.content.Context;

import mobi.alriro.ffplayerlib.touchsticker.ParticleAnimPart;

/** Pink hearts rising over the whole video (item Mom1). */
public class MothersDayFramePart extends ParticleAnimPart {
    public MothersDayFramePart(Context context) {
        super(context, HEART, 0xffff83db, 2, 3000, 0.03f, -0.04f, 0.04f, 150);
    }
}
