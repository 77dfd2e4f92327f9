package mobi.alriro.ffplayerlib.frame;

import android.content.Context;

import mobi.alriro.ffplayerlib.touchsticker.ParticleAnimPart;

/** A blinking red recording light (item Camera01). */
public class TksVideotapeFramePart extends ParticleAnimPart {
    public TksVideotapeFramePart(Context context) {
        super(context, CIRCLE, 0xffe80f0f, 1, 500, 0f, 0f, 0.03f, 1000);
    }
}
