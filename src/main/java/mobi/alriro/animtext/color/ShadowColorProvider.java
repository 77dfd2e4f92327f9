package mobi.alriro.animtext.color;

import android.content.Context;

/** Shadow colours: dark and muted tones first, a few bright ones after (two rows of seven). */
public class ShadowColorProvider extends ColorProvider {
    public ShadowColorProvider(Context context) {
        super(0xFF000000, 0xFF333333, 0xFF666666, 0xFF999999, 0xFFCCCCCC, 0xFFFFFFFF, 0xFF3E2723,
                0xFF8B0000, 0xFF1B5E20, 0xFF0D47A1, 0xFF4A148C, 0xFFFF5E3A, 0xFFFFCC00, 0xFF5AC8FA);
    }
}
