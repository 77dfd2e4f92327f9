package mobi.alriro.ffplayerlib.bitmap;

import android.content.Context;
import android.graphics.Bitmap;

import mobi.alriro.ffplayerlib.thumbnail.VideoThumbnailLoader;

/**
 * The gallery's video thumbnails: the cached first frame of VideoThumbnailLoader.
 */
public class VideoBitmapCrop {
    public interface OnBitmapCropListener {
        /** On the main thread; isDirectExecute is true when the bitmap came from the cache. */
        void onBitmapCropFinish(Bitmap bitmap, boolean isDirectExecute);
    }

    private static final VideoBitmapCrop instance = new VideoBitmapCrop();

    public static VideoBitmapCrop getInstance() {
        return instance;
    }

    public void cropBitmap(Context context, String path, OnBitmapCropListener listener) {
        VideoThumbnailLoader.getInstance().loadThumbnail(context, path, listener::onBitmapCropFinish);
    }
}
