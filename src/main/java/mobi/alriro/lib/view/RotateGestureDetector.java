package mobi.alriro.lib.view;

import android.content.Context;
import android.view.MotionEvent;

/**
 * Follows the angle of the line through the first two pointers. Each move with two or more pointers
 * reports the change since the last accepted move, as previous minus current in degrees within
 * (-180, 180]; postRotate(-delta) turns with the fingers. The first move after a pointer goes down or
 * up reports 0, so a new pair of fingers never jumps.
 */
public class RotateGestureDetector {

    public interface OnRotateGestureListener {
        /**
         * Return true to accept the delta; false keeps the previous angle as the reference.
         */
        boolean onRotate(RotateGestureDetector detector);
    }

    public static class SimpleOnRotateGestureListener implements OnRotateGestureListener {
        @Override
        public boolean onRotate(RotateGestureDetector detector) {
            return false;
        }
    }

    private final OnRotateGestureListener listener;
    private boolean inProgress;
    private float previousAngle;
    private float delta;

    public RotateGestureDetector(Context context, OnRotateGestureListener listener) {
        this.listener = listener;
    }

    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() != MotionEvent.ACTION_MOVE) {
            inProgress = false;
            return true;
        }
        if (event.getPointerCount() < 2) {
            return true;
        }
        float angle = (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
        if (!inProgress) {
            previousAngle = angle;
            inProgress = true;
        }
        delta = previousAngle - angle;
        if (delta > 180) {
            delta -= 360;
        } else if (delta <= -180) {
            delta += 360;
        }
        if (listener.onRotate(this)) {
            previousAngle = angle;
        }
        return true;
    }

    public float getRotationDegreesDelta() {
        return delta;
    }
}
