package mobi.alriro.lib.sticker.util;

import android.graphics.PointF;

/**
 * A 2D vector in view coordinates (y down).
 */
public class Vector2D extends PointF {

    public Vector2D(float x, float y) {
        super(x, y);
    }

    public void subtract(Vector2D other) {
        x -= other.x;
        y -= other.y;
    }

    /**
     * Radians from other to this, positive clockwise on screen: Matrix.postRotate of it in degrees turns
     * other's direction onto this one's.
     */
    public double getAngle(Vector2D other) {
        return Math.atan2(y, x) - Math.atan2(other.y, other.x);
    }
}
