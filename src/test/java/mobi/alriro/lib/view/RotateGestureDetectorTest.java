/*
 * Drives RotateGestureDetector with synthetic multi-finger events and applies each reported delta
 * to a matrix the way the sticker view does, then reads the matrix's total angle back. The first
 * finger stays at the centre (100,100) and the second sits on a radius-50 circle at a given angle,
 * so the line between the fingers turns by exactly the change of that angle. matrixDegrees maps
 * the unit x vector through the matrix and takes atan2, which gives the total turn in -180..180.
 */
package mobi.alriro.lib.view;

import static org.junit.Assert.assertEquals;

import android.graphics.Matrix;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RotateGestureDetectorTest {
    private static final float CX = 100, CY = 100, R = 50;
    private final Matrix matrix = new Matrix();
    private float rotationDegrees;
    private final RotateGestureDetector detector = new RotateGestureDetector(null,
            new RotateGestureDetector.SimpleOnRotateGestureListener() {
                @Override
                public boolean onRotate(RotateGestureDetector d) {
                    rotationDegrees = d.getRotationDegreesDelta();
                    return true;
                }
            });

    /** One event as TouchStickerView handles it: detector first, then a two-finger move rotates. */
    private void touch(int action, float... secondFingerDegrees) {
        int count = secondFingerDegrees.length + 1;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            // Pointer 0 stays at the centre and each later pointer is placed at its angle; y grows
            // downward, so a growing angle turns clockwise on screen.
            double a = i == 0 ? 0 : Math.toRadians(secondFingerDegrees[i - 1]);
            coords[i].x = i == 0 ? CX : (float) (CX + R * Math.cos(a));
            coords[i].y = i == 0 ? CY : (float) (CY + R * Math.sin(a));
        }
        long now = SystemClock.uptimeMillis();
        // A full multi-pointer event: meta and button state 0, x and y precision 1, and device,
        // edge flags, source and flags all 0.
        MotionEvent event = MotionEvent.obtain(now, now, action, count, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
        detector.onTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && event.getPointerCount() >= 2) {
            // The delta is negated: a twist from 10 to 60 degrees must leave the matrix at +50, so
            // the detector's delta has the opposite sign to the finger angle.
            matrix.postRotate(-rotationDegrees, CX, CY);
        }
        event.recycle();
    }

    private float matrixDegrees() {
        float[] v = {1, 0};
        matrix.mapVectors(v);
        return (float) Math.toDegrees(Math.atan2(v[1], v[0]));
    }

    @Test
    public void twoFingerTwistTurnsTheStickerWithTheFingersAndANewPairStartsWithoutAJump() {
        // The pointer index 1 goes in the index bits, so this action reports that the second
        // finger has landed.
        int pointerDown = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
        int pointerUp = MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
        touch(MotionEvent.ACTION_DOWN);
        touch(pointerDown, 10);
        touch(MotionEvent.ACTION_MOVE, 10);
        touch(MotionEvent.ACTION_MOVE, 60);
        // The finger went from 10 to 60 degrees, a turn of 50.
        assertEquals(50, matrixDegrees(), 0.01);
        // Across the -180/180 seam of atan2.
        touch(MotionEvent.ACTION_MOVE, 170);
        // From 60 to 170 adds 110, making 160. From 170 to -160 is a 30 degree turn across the
        // seam, not -330. The total of 190 reads back as -170.
        touch(MotionEvent.ACTION_MOVE, -160);
        assertEquals(-170, matrixDegrees(), 0.01);
        // The second finger lifts and lands elsewhere: the sticker stays until the fingers turn.
        touch(pointerUp, -160);
        // A one-finger move must not rotate the matrix.
        touch(MotionEvent.ACTION_MOVE);
        touch(pointerDown, 90);
        touch(MotionEvent.ACTION_MOVE, 90);
        // The first move with the new pair, at 90 degrees, must not jump, so the angle stays at
        // -170.
        assertEquals(-170, matrixDegrees(), 0.01);
        touch(MotionEvent.ACTION_MOVE, 70);
        // From 90 to 70 is -20, so the total is -190, which reads back as 170.
        assertEquals(170, matrixDegrees(), 0.01);
    }
}
