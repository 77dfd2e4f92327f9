/*
 * Paints the source bitmap as a shader into one rounded rectangle the size of the bitmap, so the
 * result is a new bitmap and the source is left unchanged.
 */
package media.lib.utils.bitmap;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

public class BitmapUtil {

    /** A new bitmap of the same size with corners rounded by radius px, transparent outside. */
    public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, float radius) {
        // ARGB_8888 keeps an alpha channel, so the pixels cut off at the corners stay transparent.
        Bitmap out = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        new Canvas(out).drawRoundRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), radius, radius, paint);
        return out;
    }
}
