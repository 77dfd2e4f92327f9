/*
 * Turns raw touches into onDown, onMove and onUp calls on a TouchListener while touch is enabled,
 * and otherwise leaves them to default View handling. isTouchEnabled starts false, so no callback
 * fires until both setTouchEnabled(true) and setTouchListener have been called.
 */
package videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

public class TouchEventView extends View {

    private boolean isTouchEnabled;
    private TouchListener touchListener;

    public TouchEventView(Context context) {
        super(context);
    }

    public TouchEventView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isTouchEnabled() {
        return isTouchEnabled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isTouchEnabled && touchListener != null) {
            // Returning true on DOWN keeps the gesture coming to this view. UP returns false after
            // notifying; a CANCEL, when a parent takes the gesture, ends it as UP does.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                touchListener.onDown();
                return true;
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                // The coordinates are relative to this view's top-left corner.
                touchListener.onMove(event.getX(), event.getY());
                return true;
            } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                touchListener.onUp();
            }
            // Any other action, such as a second pointer going down, returns unhandled without
            // reaching the listener.
            return false;
        }

        // With touch disabled or no listener set, plain View handling applies.
        return super.onTouchEvent(event);
    }

    public void setTouchEnabled(boolean touchEnabled) {
        isTouchEnabled = touchEnabled;
    }

    public void setTouchListener(TouchListener touchListener) {
        this.touchListener = touchListener;
    }

    public interface TouchListener {
        void onDown();

        void onMove(float x, float y);

        void onUp();
    }

}
