package mobi.alriro.ffplayerlib.frame;

import android.content.Context;

import mobi.alriro.ffplayerlib.touchsticker.ParticleAnimPart;

/** Red hearts falling over the whole video (item Mom3). */
public class MotherLoveFramePart extends ParticleAnimPart {
    public MotherLoveFramePart(Context context) {
        super(context, HEART, 0xffe80f0f, 1, 3000, 0.02f, 0.06f, 0.05f, 150);
    }
}
