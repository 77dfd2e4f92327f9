/*
 * An image view that can clip its drawing to a rounded rectangle covering its whole bounds, with
 * the corner radius set by setClipRadius and clipping turned on by setClipOutLines; with clipping
 * off it draws like a plain image view. Errors thrown while drawing are printed rather than passed
 * up.
 */
package videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class CircleImageView extends AppCompatImageView {
    private boolean mClipOutlines;
    private float mRadius;
    private Path mRevealPath;

    public CircleImageView(Context context) {
        this(context, null);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        this.mRevealPath = new Path();
        this.mClipOutlines = false;
        // Clears the skip-draw flag so draw() is called for this view.
        setWillNotDraw(false);
    }

    @Override
    public void draw(Canvas canvas) {
        if (!this.mClipOutlines) {
            try {
                super.draw(canvas);
                return;
            } catch (Throwable e) {
                e.printStackTrace();
                return;
            }
        }
        // The saved count lets restoreToCount undo the clip after drawing, so the clip does not
        // carry over to later drawing on the same canvas.
        int restoreCount = canvas.save();
        this.mRevealPath.reset();
        // With equal x and y radii, a 100x100 view and radius 50 gives a circle; radius 0, the
        // default, gives the plain rectangle.
        this.mRevealPath.addRoundRect(new RectF(0.0f, 0.0f, getWidth(), getHeight()), this.mRadius, this.mRadius, Path.Direction.CW);
        try {
            canvas.clipPath(this.mRevealPath, Region.Op.INTERSECT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            super.draw(canvas);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        canvas.restoreToCount(restoreCount);
    }

    public void setClipOutLines(boolean clipOutlines) {
        this.mClipOutlines = clipOutlines;
    }

    public void setClipRadius(float radius) {
        this.mRadius = radius;
    }
}
