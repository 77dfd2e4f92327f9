package mobi.alriro.ffplayerlib.frame;

import android.content.Context;

import mobi.alriro.ffplayerlib.touchsticker.ParticleAnimPart;

/** Bursts of pink hearts over the whole video (item Mom4). */
public class VDPinkLoveFramePart extends ParticleAnimPart {
    public VDPinkLoveFramePart(Context context) {
        super(context, HEART, 0xffff83db, 3, 1500, 0.1f, 0f, 0.03f, 250);
    }
}
