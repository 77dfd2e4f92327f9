/*
 * Four narrow rectangle-fallback particles thrown out at speed 0.3, then pulled down by gravity
 * 0.4 over 2000 ms.
 */
package mobi.alriro.ffplayerlib.touchsticker;

import android.content.Context;

/** Ticker tape thrown out and falling. */
public class TickerTapeAnimPart extends ParticleAnimPart {
    public TickerTapeAnimPart(Context context) {
        super(context, "touchanim/mask/01.webp", RECT, 0xff2196f3, 4, 2000, 0.3f, 0.4f, 0.02f);
    }
}
