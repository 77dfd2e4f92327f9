package lib.image.asset.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Loads bitmaps from assets and resources and releases the bitmap an ImageView shows. The other
 * names are the ones the callers use for the same three operations.
 */
public class AssetImages {

    /** Decodes an asset image, or returns null when it cannot be read. */
    public static Bitmap loadBitmap(Resources res, String assetPath) {
        return loadBitmap(res, assetPath, 1);
    }

    /** Decodes an asset image at 1/sampleSize of its size (2 or 4 on smaller phones). */
    public static Bitmap loadBitmap(Resources res, String assetPath, int sampleSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        try (InputStream in = res.getAssets().open(assetPath)) {
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            return null;
        }
    }

    /** Decodes a drawable resource. */
    public static Bitmap loadBitmap(Resources res, int resId) {
        return BitmapFactory.decodeResource(res, resId);
    }

    /** Detaches the view's image and recycles the bitmap behind it. */
    public static void releaseImage(ImageView view) {
        if (view == null) return;
        Drawable drawable = view.getDrawable();
        view.setImageDrawable(null);
        if (drawable instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            if (bitmap != null && !bitmap.isRecycled()) bitmap.recycle();
        }
    }

    public static Bitmap getImageFromAsset(Resources res, String path) { return loadBitmap(res, path); }

    public static Bitmap getImageFromAsset(Resources res, String path, int sample) { return loadBitmap(res, path, sample); }

    public static Bitmap getImageFromAssets(Resources res, String path) { return loadBitmap(res, path); }

    public static Bitmap getSampledImageFromAssets(Resources res, String path, int sample) { return loadBitmap(res, path, sample); }

    public static void releaseImageView(ImageView view) { releaseImage(view); }

    public static void recycle(ImageView view) { releaseImage(view); }

    public static void recycleImage(ImageView view) { releaseImage(view); }

    public static void recycleImageView(ImageView view) { releaseImage(view); }
}
