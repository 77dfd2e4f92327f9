/*
 * Holds at most poolSize bitmaps in insertion order. setBitmap evicts the oldest when the pool is
 * full, and getBitmap returns the oldest without removing it, or null when the pool is empty.
 */
package videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.utils;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

public class PicBitmapPool {

    /**
     * With a size of 1, each setBitmap replaces the held bitmap, so getBitmap returns the most
     * recently set one.
     */
    private int poolSize = 1;
    private static PicBitmapPool pool;
    private final List<Bitmap> list = new ArrayList();


    private PicBitmapPool() {
    }


    /**
     * The instance is created lazily without synchronization.
     */
    public static PicBitmapPool getSingleton(){
        if(pool==null){
            pool=new PicBitmapPool();
        }
        return pool;
    }

    /**
     * After this call, getBitmap returns null until setBitmap is called again.
     */
    public void clear(){
        synchronized(list){
            for (Bitmap bitmap : list) {
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
            list.clear();
        }
    }

    public synchronized Bitmap getBitmap(){
        synchronized (list){
            if(list.size()>0){
                return list.get(0);
            }
        }
        return null;
    }

    public synchronized void setBitmap(Bitmap bitmap){

        // The evicted bitmap is only removed, not recycled; clear() is the only place that
        // recycles. Both changes hold the list lock that clear() holds.
        synchronized (list){
            if(list.size()==poolSize){
                list.remove(0);
            }

            list.add(bitmap);
        }

    }


    }
