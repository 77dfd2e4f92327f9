/*
 * Shows the image at framePath through GifFramePart, with a zero-saturation colour matrix filter
 * set on the inherited paint.
 */
package mobi.alriro.ffplayerlib.frame;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;

/** The image at framePath in black and white. */
public class MonochGifFramePart extends GifFramePart {
    public MonochGifFramePart(int phoneWidth, Context context, String framePath, long startTime, long endTime, int width, int height) {
        super(phoneWidth, context, framePath, startTime, endTime, width, height);
        ColorMatrix grey = new ColorMatrix();
        // Saturation 0 strips all colour and leaves each pixel's grey level.
        grey.setSaturation(0);
        paint.setColorFilter(new ColorMatrixColorFilter(grey));
    }
}
