package mobi.alriro.animtext.color;

import android.content.Context;

/** Text colours: white, black, greys and a spread of hues (four rows of seven). */
public class TextColorProvider extends ColorProvider {
    public TextColorProvider(Context context) {
        super(0xFFFFFFFF, 0xFF000000, 0xFF4A4A4A, 0xFF9B9B9B, 0xFFD8D8D8, 0xFFFF0000, 0xFFFF5E3A,
                0xFFFF9500, 0xFFFFCC00, 0xFFFFEB3B, 0xFFCDDC39, 0xFF8BC34A, 0xFF4CD964, 0xFF009688,
                0xFF00BCD4, 0xFF5AC8FA, 0xFF2196F3, 0xFF3F51B5, 0xFF5856D6, 0xFF9C27B0, 0xFFE91E63,
                0xFFFF2D55, 0xFFFFB6C1, 0xFFF5DEB3, 0xFF795548, 0xFF8B0000, 0xFF006400, 0xFF000080);
    }
}
