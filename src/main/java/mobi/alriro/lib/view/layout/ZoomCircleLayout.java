package mobi.alriro.lib.view.layout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Frame layout that can show itself through a circle (centre and radius in px), for a circular
 * reveal: animate setClipRadius from 0 up. Clipping is off until setClipOutLines(true).
 */
public class ZoomCircleLayout extends FrameLayout {
    private final Path clipPath = new Path();
    private boolean clipOutLines;
    private int clipCenterX;
    private int clipCenterY;
    private int clipRadius;

    public ZoomCircleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setClipOutLines(boolean clipOutLines) {
        this.clipOutLines = clipOutLines;
        invalidate();
    }

    public void setClipCenter(int x, int y) {
        clipCenterX = x;
        clipCenterY = y;
        invalidate();
    }

    public void setClipRadius(int radius) {
        clipRadius = radius;
        invalidate();
    }

    @Override
    public void draw(Canvas canvas) {
        if (!clipOutLines) {
            super.draw(canvas);
            return;
        }
        int restoreCount = canvas.save();
        clipPath.reset();
        clipPath.addCircle(clipCenterX, clipCenterY, clipRadius, Path.Direction.CW);
        canvas.clipPath(clipPath);
        super.draw(canvas);
        canvas.restoreToCount(restoreCount);
    }
}
