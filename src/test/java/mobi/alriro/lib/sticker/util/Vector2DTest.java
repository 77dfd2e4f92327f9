package mobi.alriro.lib.sticker.util;

import static org.junit.Assert.assertEquals;

import android.graphics.Matrix;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Vector2DTest {

    /** TouchStickerView's rotate handle: the angle between the old and new touch, seen from the centre. */
    private static float[] rotateHandle(float cx, float cy, float oldX, float oldY, float newX, float newY) {
        Vector2D center = new Vector2D(cx, cy);
        Vector2D before = new Vector2D(oldX, oldY);
        before.subtract(center);
        Vector2D after = new Vector2D(newX, newY);
        after.subtract(center);
        double angle = Math.toDegrees(after.getAngle(before));
        Matrix matrix = new Matrix();
        matrix.postRotate((float) angle, cx, cy);
        float[] point = {oldX, oldY};
        matrix.mapPoints(point);
        return point;
    }

    @Test
    public void rotateHandleTurnsTheOldTouchOntoTheNewOne() {
        float[] p = rotateHandle(200, 200, 300, 200, 200, 300);
        assertEquals(200, p[0], 0.01);
        assertEquals(300, p[1], 0.01);
        // From 170 degrees to -170 degrees (just past the seam), same distance from the centre.
        double a = Math.toRadians(170), b = Math.toRadians(-170);
        p = rotateHandle(0, 0, (float) (100 * Math.cos(a)), (float) (100 * Math.sin(a)),
                (float) (100 * Math.cos(b)), (float) (100 * Math.sin(b)));
        assertEquals(100 * Math.cos(b), p[0], 0.01);
        assertEquals(100 * Math.sin(b), p[1], 0.01);
    }
}
