package mobi.alriro.ffplayerlib.frame;

import android.content.Context;

import mobi.alriro.ffplayerlib.touchsticker.ParticleAnimPart;

/** Pink blossoms falling over the whole video (item Mom2). */
public class MoMFlowerFramePart extends ParticleAnimPart {
    public MoMFlowerFramePart(Context context) {
        super(context, CIRCLE, 0xffff83db, 2, 3000, 0.03f, 0.05f, 0.03f, 200);
    }
}
