package mobi.alriro.ffplayerlib.thumbnail;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Looper;

import java.nio.ByteBuffer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import mobi.alriro.ffplayerlib.cache.BitmapCache;
import mobi.alriro.ffplayerlib.core.VideoGrabber;

/**
 * The first frame of a video as a small upright Bitmap, made on a worker thread and kept in the
 * BitmapCache by path.
 */
public class VideoThumbnailLoader {
    public interface OnThumbnailListener {
        /** On the main thread; bitmap is null when the file did not decode. */
        void onBitmapCropFinish(Bitmap bitmap, boolean fromCache);
    }

    private static final int MAX_SIDE = 320;
    private static VideoThumbnailLoader instance;

    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static synchronized VideoThumbnailLoader getInstance() {
        if (instance == null) {
            instance = new VideoThumbnailLoader();
        }
        return instance;
    }

    public void loadThumbnail(Context context, final String path, final OnThumbnailListener listener) {
        Bitmap cached = BitmapCache.getInstance().get(path);
        if (cached != null && !cached.isRecycled()) {
            listener.onBitmapCropFinish(cached, true);
            return;
        }
        executor.execute(() -> {
            final Bitmap bitmap = grab(path, MAX_SIDE);
            if (bitmap != null) {
                BitmapCache.getInstance().put(path, bitmap);
            }
            handler.post(() -> listener.onBitmapCropFinish(bitmap, false));
        });
    }

    /**
     * The first frame of the video at path, upright, its longer side at most maxSide; null when it does not decode.
     * One caller at a time: the host's graphics runtime does not survive two threads making their first
     * copyPixelsFromBuffer at once.
     */
    public static synchronized Bitmap grab(String path, int maxSide) {
        VideoGrabber grabber;
        try {
            grabber = new VideoGrabber(path);
        } catch (Exception e) {
            return null;
        }
        int w = grabber.getWidth(), h = grabber.getHeight();
        byte[] rgb = new byte[w * h * 2];
        grabber.seekFrame(0);
        grabber.grabFrame(rgb);
        grabber.release();
        Bitmap frame = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
        frame.copyPixelsFromBuffer(ByteBuffer.wrap(rgb));
        float scale = Math.min(1f, (float) maxSide / Math.max(w, h));
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        matrix.postRotate(grabber.getRotate());
        Bitmap thumb = Bitmap.createBitmap(frame, 0, 0, w, h, matrix, true);
        if (thumb != frame) {
            frame.recycle();
        }
        return thumb;
    }
}
