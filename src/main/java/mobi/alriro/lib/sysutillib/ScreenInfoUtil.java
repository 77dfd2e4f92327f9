package mobi.alriro.lib.sysutillib;

import android.content.Context;

/**
 * The screen width and dp conversion under the names some adapters use; same results as DisplayUtil.
 */
public class ScreenInfoUtil {

    public static int screenWidth(Context context) {
        return DisplayUtil.getScreenWidth(context);
    }

    public static int dip2px(Context context, float dpValue) {
        return DisplayUtil.dip2px(context, dpValue);
    }
}
