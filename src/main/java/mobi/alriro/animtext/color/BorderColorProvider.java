package mobi.alriro.animtext.color;

import android.content.Context;

/** Border colours: black, white and saturated hues (three rows of seven). */
public class BorderColorProvider extends ColorProvider {
    public BorderColorProvider(Context context) {
        super(0xFF000000, 0xFFFFFFFF, 0xFF4A4A4A, 0xFF9B9B9B, 0xFFFF0000, 0xFFFF9500, 0xFFFFCC00,
                0xFF4CD964, 0xFF009688, 0xFF5AC8FA, 0xFF2196F3, 0xFF5856D6, 0xFF9C27B0, 0xFFFF2D55,
                0xFFFFB6C1, 0xFF795548, 0xFF8B0000, 0xFF006400, 0xFF000080, 0xFFF5DEB3, 0xFF00BCD4);
    }
}
