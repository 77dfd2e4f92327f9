package mobi.alriro.cutoutlayout.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;

import shape.path.xml.loader.ShapePath;

/** Masks a cropped bitmap: pixels inside the shape are kept, the rest become transparent. */
public class CropImage {

    /** A new bitmap of the same size holding only the oval inscribed in it. */
    public static Bitmap cropToOval(Bitmap bitmap) {
        Path oval = new Path();
        oval.addOval(0, 0, bitmap.getWidth(), bitmap.getHeight(), Path.Direction.CW);
        return mask(bitmap, oval);
    }

    /** A new bitmap of the same size holding only the shape, stretched over the whole bitmap. */
    public static Bitmap cropToShape(Context context, Bitmap bitmap, ShapePath shapePath) {
        return mask(bitmap, shapePath.getPath(bitmap.getWidth(), bitmap.getHeight()));
    }

    private static Bitmap mask(Bitmap bitmap, Path shape) {
        Bitmap out = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        new Canvas(out).drawPath(shape, paint);
        return out;
    }
}
