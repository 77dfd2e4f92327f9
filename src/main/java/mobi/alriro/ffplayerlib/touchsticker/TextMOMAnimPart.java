/*
 * One large particle per touch point, 0.08 of the canvas width, rising slowly over 2000 ms.
 */
package mobi.alriro.ffplayerlib.touchsticker;

import android.content.Context;

/** Large "MOM" sprites floating up. */
public class TextMOMAnimPart extends ParticleAnimPart {
    public TextMOMAnimPart(Context context) {
        super(context, "touchanim/mask/touch04.webp", STAR, 0xffff83db, 1, 2000, 0.05f, -0.05f, 0.08f);
    }
}
