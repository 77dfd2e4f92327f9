package mobi.alriro.ffplayerlib.frame;

import android.content.Context;

import mobi.alriro.ffplayerlib.touchsticker.ParticleAnimPart;

/** Red hearts rising over the whole video (item Mom5). */
public class MOMLoveFramePart extends ParticleAnimPart {
    public MOMLoveFramePart(Context context) {
        super(context, HEART, 0xffe80f0f, 1, 2500, 0.03f, -0.06f, 0.04f, 120);
    }
}
