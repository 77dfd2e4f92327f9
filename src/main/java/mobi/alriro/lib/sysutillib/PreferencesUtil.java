package mobi.alriro.lib.sysutillib;

import android.content.Context;

/**
 * Int values in a named SharedPreferences file, 0 when absent. The screens store a code under a key
 * once a first-use hint or "new" badge has been seen; getInt/putInt are the same operations.
 */
public class PreferencesUtil {

    public static int getIntValue(Context context, String file, String key) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE).getInt(key, 0);
    }

    public static void putIntValue(Context context, String file, String key, int value) {
        context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putInt(key, value).apply();
    }

    public static int getInt(Context context, String file, String key) {
        return getIntValue(context, file, key);
    }

    public static void putInt(Context context, String file, String key, int value) {
        putIntValue(context, file, key, value);
    }
}
