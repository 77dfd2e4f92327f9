/*
 * Converts dp to pixels and reads screen sizes, mostly from the context's resource display
 * metrics. dpToPx, dp2px and getScreenWidthPixels are other names for the same results. Only
 * getRealScreenWidth asks the window manager's display instead.
 */
package mobi.alriro.lib.sysutillib;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.ViewConfiguration;
import android.view.WindowManager;

/**
 * Screen sizes and dp/px conversion.
 */
public class DisplayUtil {

    public static DisplayMetrics getDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    public static int dip2px(Context context, float dpValue) {
        // Adding 0.5 before the cast rounds positive results to the nearest pixel: 10 dp at
        // density 2.75 gives 27.5 + 0.5 = 28.
        return (int) (dpValue * getDisplayMetrics(context).density + 0.5f);
    }

    public static int dpToPx(Context context, float dpValue) {
        return dip2px(context, dpValue);
    }

    public static int dp2px(Context context, float dpValue) {
        return dip2px(context, dpValue);
    }

    public static int getScreenWidth(Context context) {
        return getDisplayMetrics(context).widthPixels;
    }

    public static int getScreenWidthPixels(Context context) {
        return getScreenWidth(context);
    }

    public static int getScreenHeight(Context context) {
        return getDisplayMetrics(context).heightPixels;
    }

    public static int getScreenWidthDp(Context context) {
        DisplayMetrics metrics = getDisplayMetrics(context);
        // The cast truncates: 1080 px at density 2.625 gives 411.43, which is returned as 411.
        return (int) (metrics.widthPixels / metrics.density);
    }

    /**
     * The width of the whole display, system bars included.
     */
    public static int getRealScreenWidth(Context context) {
        // getRealMetrics fills this fresh metrics object, not the resources' metrics that the
        // other methods read.
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getRealMetrics(metrics);
        return metrics.widthPixels;
    }

    /**
     * A device without a hardware menu key shows the navigation bar on the screen.
     */
    public static boolean hasNavigationBar(Context context) {
        return !ViewConfiguration.get(context).hasPermanentMenuKey();
    }
}
