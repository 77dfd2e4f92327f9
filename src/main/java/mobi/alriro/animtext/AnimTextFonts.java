package mobi.alriro.animtext;

import android.graphics.Typeface;

/** Typeface of the anim-text panels' captions; null keeps the default one. */
public class AnimTextFonts {
    public static Typeface typeface;
}
