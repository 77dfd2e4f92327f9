/*
 * Crops a solid red 200 × 100 photo to the heart shape and samples pixels inside and outside it.
 */
package mobi.alriro.cutoutlayout.view;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import shape.path.xml.loader.ShapePath;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropImageTest {

    @Test
    public void aShapeCropKeepsThePixelsInsideTheStretchedShapeAndClearsTheRest() {
        // the shipped heart (1.xml, viewport 100): its notch at the top middle is outside
        ShapePath heart = new ShapePath(RuntimeEnvironment.getApplication(), "shape/path/1.xml");
        heart.load();
        // Twice as wide as it is tall, so the viewport-100 shape is stretched 2× across and 1×
        // down: pixel (60, 25) maps to (30, 25) in the shape.
        Bitmap photo = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        Bitmap shaped = CropImage.cropToShape(RuntimeEnvironment.getApplication(), photo, heart);
        assertEquals(Color.RED, shaped.getPixel(100, 50));
        assertEquals(Color.RED, shaped.getPixel(60, 25));
        // Cleared pixels are fully transparent and read as 0; this holds for the notch and for
        // both corners.
        assertEquals(0, shaped.getPixel(100, 10));
        assertEquals(0, shaped.getPixel(4, 95));
        assertEquals(0, shaped.getPixel(198, 2));
    }
}
