package mobi.alriro.ffplayerlib.cache;

import android.graphics.Bitmap;
import android.util.LruCache;

/** The library's memory cache of decoded bitmaps (the video thumbnails), one for the process. */
public class BitmapCache extends LruCache<String, Bitmap> {
    private static BitmapCache instance;

    private BitmapCache() {
        super(8 * 1024 * 1024);
    }

    public static synchronized BitmapCache getInstance() {
        if (instance == null) {
            instance = new BitmapCache();
        }
        return instance;
    }

    @Override
    protected int sizeOf(String key, Bitmap value) {
        return value.getByteCount();
    }

    public void clear() {
        evictAll();
    }
}
