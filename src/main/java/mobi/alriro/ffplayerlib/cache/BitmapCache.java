package mobi.alriro.ffplayerlib.cache;

import android.graphics.Bitmap;
import android.util.LruCache;

/** The library's memory cache of decoded bitmaps, one for the process. */
public class BitmapCache {
    private static BitmapCache instance;
    private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };

    public static synchronized BitmapCache getInstance() {
        if (instance == null) {
            instance = new BitmapCache();
        }
        return instance;
    }

    public void clear() {
        cache.evictAll();
    }
}
