package lib.bitmap.crop.listener;

import android.graphics.Bitmap;

/** Receives a bitmap made for an icon (cropped from a photo or filtered). */
public interface OnBitmapCropListener {
    void onBitmapCropFinish(Bitmap bitmap);
}
