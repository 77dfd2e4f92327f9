package media.lib.utils.cache;

import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.Map;

/**
 * Icons by name. Callers recycle what they show before showing the next icon, so getIcon hands
 * out a copy and the cached bitmap itself is never shown; an entry recycled anyway is dropped.
 */
public class IconCache {
    private static final Map<String, Bitmap> icons = new HashMap<>();

    public static synchronized void putIcon(String name, Bitmap icon) {
        icons.put(name, icon);
    }

    /** A copy of the named icon, or null when there is none or it was recycled. */
    public static synchronized Bitmap getIcon(String name) {
        Bitmap icon = icons.get(name);
        if (icon == null || icon.isRecycled()) {
            icons.remove(name);
            return null;
        }
        return icon.copy(icon.getConfig(), false);
    }

    public static synchronized void removeIcon(String name) {
        icons.remove(name);
    }
}
