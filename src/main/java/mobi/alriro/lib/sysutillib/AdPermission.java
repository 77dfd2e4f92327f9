package mobi.alriro.lib.sysutillib;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Whether ads may be loaded. The ad-removal purchase is read from its stored flag; nothing in this
 * app writes that flag (there is no billing), so ads are never removed.
 */
public class AdPermission {
    private static final String PREFS = "ad_permission";
    private static final String KEY_AD_REMOVED = "ad_removed";

    public static boolean isAdRemoved(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY_AD_REMOVED, false);
    }

    public static boolean isAdFree(Context context) {
        return isAdRemoved(context);
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * An ad request is worth making only when ads are not removed and there is a network.
     */
    public static boolean canShowAd(Context context) {
        return !isAdRemoved(context) && isNetworkConnected(context);
    }
}
