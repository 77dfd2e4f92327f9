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

    private static Bitmap red(int w, int h) {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.RED);
        return b;
    }

    @Test
    public void ovalAndShapeKeepInsidePixelsAndClearOutsideOnes() {
        Bitmap oval = CropImage.cropToOval(red(100, 60));
        assertEquals(100, oval.getWidth());
        assertEquals(60, oval.getHeight());
        assertEquals(Color.RED, oval.getPixel(50, 30));
        assertEquals(Color.RED, oval.getPixel(50, 3));
        assertEquals(Color.RED, oval.getPixel(4, 30));
        assertEquals(0, oval.getPixel(0, 0));
        assertEquals(0, oval.getPixel(99, 59));
        assertEquals(0, oval.getPixel(12, 8));

        // the shipped heart (1.xml, viewport 100): its notch at the top middle is outside
        ShapePath heart = new ShapePath(RuntimeEnvironment.getApplication(), "shape/path/1.xml");
        heart.load();
        Bitmap shaped = CropImage.cropToShape(RuntimeEnvironment.getApplication(), red(200, 100), heart);
        assertEquals(Color.RED, shaped.getPixel(100, 50));
        assertEquals(Color.RED, shaped.getPixel(60, 25));
        assertEquals(0, shaped.getPixel(100, 10));
        assertEquals(0, shaped.getPixel(4, 95));
        assertEquals(0, shaped.getPixel(198, 2));
    }
}
