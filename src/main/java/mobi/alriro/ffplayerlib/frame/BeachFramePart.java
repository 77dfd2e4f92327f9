package mobi.alriro.ffplayerlib.frame;

import android.content.Context;

import mobi.alriro.ffplayerlib.touchsticker.ParticleAnimPart;

/** Sun glints on the water (item Beach1). */
public class BeachFramePart extends ParticleAnimPart {
    public BeachFramePart(Context context) {
        super(context, CIRCLE, 0xfffff176, 1, 1500, 0.01f, 0f, 0.04f, 150);
    }
}
