/*
 * Caches decoded or filtered bitmaps in memory and hands each result to a listener on the
 * handler's thread. On a hit, the cached bitmap is posted. On a miss, a new thread decodes or
 * filters the bitmap, stores it and then posts it. The uri thumbnails at a fixed size and the
 * filtered bitmaps share one map, and uri bitmaps at a caller-chosen size use a second map. When
 * the map being looked up holds more than poolSize entries, the call recycles and empties both
 * maps, returns true and delivers nothing, so callers must ask again. On screens 540 px wide or
 * less, nothing is stored.
 */
package videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;

import lib.bitmap.crop.listener.OnBitmapCropListener;

import java.util.LinkedHashMap;

import mobi.alriro.ffplayerlib.tools.BitmapDecoder;
import mobi.alriro.instafilter.FilterBitmapUtil;
import mobi.alriro.lib.filter.gpu.GPUFilterType;
import mobi.alriro.lib.sysutillib.DisplayUtil;

import videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.application.RightVideoApplication;

public class IconBitmapPool {

    /**
     * The default is 128, raised to 256 on screens at least 1080 px wide. Stores finish after the
     * size check, so a map can pass this limit until the next call clears it.
     */
    private int poolSize =  128;

    private static IconBitmapPool pool;
    /**
     * Holds uri thumbnails at bitmapSize, keyed by uri string, together with filtered bitmaps
     * keyed by the caller's key.
     */
    private final LinkedHashMap<String, Bitmap> map = new LinkedHashMap();
    /**
     * Holds uri bitmaps decoded at the size each caller passes, keyed by uri string.
     */
    private final LinkedHashMap<String, Bitmap> map2 = new LinkedHashMap();
    private Handler handler;
    /**
     * The decode size for the three-argument lookup is a quarter of the screen width. For example,
     * a 1080 px screen gives 270.
     */
    private int bitmapSize;
    private boolean isCache;

    private IconBitmapPool() {
        // The no-argument Handler binds to the looper of the thread that first calls getSingleton,
        // and every result is delivered on that thread.
        handler = new Handler();
        int w = DisplayUtil.getScreenWidth(RightVideoApplication.context);
        isCache =true;
        // A screen wider than 540 and narrower than 1080 keeps caching with the default size of
        // 128.
        if(w>=1080){
            poolSize = 256;
        }else if(w <=540){
            isCache = false;
        }

        bitmapSize = galleryMaxSize();
    }

    private int galleryMaxSize(){
        return DisplayUtil.getScreenWidth(RightVideoApplication.context)/4;
    }

    /**
     * The instance is created lazily without synchronization.
     */
    public static IconBitmapPool getSingleton() {
        if (pool == null) {
            pool = new IconBitmapPool();
        }
        return pool;
    }

    /**
     * Any bitmap handed out earlier is recycled here, so callers must not draw a pooled bitmap
     * after this call.
     */
    public void clear() {

        synchronized (map) {
            for (Bitmap bitmap : map.values()) {
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
            map.clear();
        }

        synchronized (map2) {
            for (Bitmap bitmap : map2.values()) {
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
            map2.clear();
        }
    }

    /**
     * Only the first map is emptied, and map2 keeps its entries.
     */
    public void clearMap() {
        synchronized (map) {
            for (Bitmap bitmap : map.values()) {
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
            map.clear();
        }
    }

    /**
     * The instance lock covers only this call. Worker threads write the map under its own monitor
     * without holding the instance lock, so lookups take that monitor too.
     */
    public synchronized boolean getBitmap(final Context context, final Uri uri, final OnBitmapCropListener listener) {

        Log.i("isCache", "getBitmap: "+isCache);

        if (isCache) {

            // Overflow path: both maps are cleared, true is returned and the listener is never
            // called for this request.
            if (map.size() > poolSize) {
                clear();
                return true;
            }
            final Bitmap bitmap;
            synchronized (map) {
                bitmap = map.get(uri.toString());
            }
            // A null or recycled entry counts as a miss and is decoded again.
            if (bitmap != null && !bitmap.isRecycled()) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onBitmapCropFinish(bitmap);
                    }
                });
            } else {
                // Two misses for the same uri before the first decode finishes each start a
                // decode, and the later put replaces the earlier entry.
                new Thread() {
                    @Override
                    public void run() {
                        final Bitmap bitmap = BitmapDecoder.loadBitmap(context, uri, bitmapSize);

                        synchronized (map) {
                            map.put(uri.toString(), bitmap);
                        }

                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onBitmapCropFinish(bitmap);
                            }
                        });
                    }
                }.start();
            }
        } else {

            // With caching off, every call decodes afresh and nothing is stored.
            new Thread(){
                @Override
                public void run() {

                    final Bitmap   bitmap = BitmapDecoder.loadBitmap(context, uri, bitmapSize);

                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onBitmapCropFinish(bitmap);
                        }
                    });

                }
            }.start();

        }

        return false;
    }

    public boolean isCache() {
        return isCache;
    }

    public synchronized boolean getBitmap(final Context context, final Uri uri, final OnBitmapCropListener listener, final int size) {

        if (isCache) {

            // Only map2's size is checked, but clear() empties both maps.
            if (map2.size() > poolSize) {
                clear();
                return true;
            }

            final Bitmap bitmap;
            synchronized (map2) {
                bitmap = map2.get(uri.toString());
            }
            if (bitmap != null && !bitmap.isRecycled()) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onBitmapCropFinish(bitmap);
                    }
                });
            } else {
                new Thread() {
                    @Override
                    public void run() {
                        // The caller's size is used only on a miss, so a cached entry decoded at
                        // one size is returned for a later request at another size.
                        final Bitmap bitmap = BitmapDecoder.loadBitmap(context, uri, size);

                        synchronized (map2) {
                            map2.put(uri.toString(), bitmap);
                        }
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onBitmapCropFinish(bitmap);
                            }
                        });

                    }
                }.start();
            }
        }else {
            new Thread(){
                @Override
                public void run() {
                    final Bitmap bitmap = BitmapDecoder.loadBitmap(context, uri, size);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onBitmapCropFinish(bitmap);
                        }
                    });

                }
            }.start();
        }

        return false;
    }

    /**
     * The filtered result is stored in the same map as the uri thumbnails, so a key equal to a uri
     * string would return that thumbnail.
     */
    public synchronized boolean getBitmap(final Context context, final String key, final GPUFilterType filterType, final Bitmap bmp, final OnBitmapCropListener listener) {


        if (isCache) {
            if (map.size() > poolSize) {
                clear();
                return true;
            }
            final Bitmap bitmap;
            synchronized (map) {
                bitmap = map.get(key);
            }
            if (bitmap != null && !bitmap.isRecycled()) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Log.i("isCache", "getBitmap: 这是缓存 ");
                        listener.onBitmapCropFinish(bitmap);
                    }
                });
            } else {
                new Thread() {
                    @Override
                    public void run() {

                        // The filter runs off the handler thread, and the source bmp is left as
                        // the caller passed it.
                        final Bitmap bitmap = FilterBitmapUtil.filterBitmap(context, bmp,filterType);

                        synchronized (map) {
                            map.put(key, bitmap);
                        }

                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                Log.i("isCache", "getBitmap: 这是第一次 ");
                                listener.onBitmapCropFinish(bitmap);
                            }
                        });
                    }
                }.start();
            }
        } else {

            new Thread(){
                @Override
                public void run() {
                    // With caching off, no filter is applied: bmp itself is posted back.
                    final Bitmap bitmap  = bmp;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onBitmapCropFinish(bitmap);
                        }
                    });

                }
            }.start();

        }

        return false;
    }
}
