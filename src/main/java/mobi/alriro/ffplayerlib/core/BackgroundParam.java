package mobi.alriro.ffplayerlib.core;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

/**
 * The watermark drawn over the video: its image and where it sits, as shares of the background
 * size (right and bottom margins, width).
 */
public class BackgroundParam {
    private Bitmap bitmap;
    private float rightScale = 0.03f;
    private float bottomScale = 0.03f;
    private float widthScale = 0.25f;

    public void loadImage(Resources resources, String assetPath) {
        try (InputStream in = resources.getAssets().open(assetPath)) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public float getRightScale() {
        return rightScale;
    }

    public float getBottomScale() {
        return bottomScale;
    }

    public float getWidthScale() {
        return widthScale;
    }

    /** Width over height of the image, 1 without one. */
    public float getAspectRatio() {
        return bitmap == null || bitmap.getHeight() == 0 ? 1f : (float) bitmap.getWidth() / bitmap.getHeight();
    }

    public void recycle() {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        bitmap = null;
    }
}
