/*
 * On touch down, when a class is selected and the listener agrees, a part is created at the
 * current play time, sized to the view, added to animParts and handed to the project. Move events
 * and every setPlayNowTime tick then add points at the last finger position until up or cancel
 * ends the part at the play time. Full-canvas parts run separately from startFrameAnim to
 * stopFrameAnim. Each draw paints animParts, then the project's frame parts, at nowTime, which the
 * player must keep feeding through setPlayNowTime.
 */
package mobi.alriro.ffplayerlib.touchsticker;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.ffplayerlib.core.Part;
import mobi.alriro.ffplayerlib.core.ProjectState;

/**
 * Records touch animations of the selected class while the finger is down (at the play time) and
 * draws the project's touch animations and full-canvas animation parts at the play time.
 */
public class TouchAnimView extends View {

    public interface TouchAnimListener {
        /** Asked on touch down; a part is recorded only when it answers true. */
        boolean onStart();

        void onStop();

        void onTouchUp();
    }

    private TouchAnimListener listener;
    private List<Part> animParts = new ArrayList<>();
    private ProjectState videoProject;
    private Class selectAnimClass;
    private AbsTouchAnimPart touchPart;
    private AbsTouchAnimPart frameAnimPart;
    /**
     * Play time last given by setPlayNowTime; used as the start, end and point time of new parts
     * and as the drawing time.
     */
    private long nowTime;
    /**
     * Last finger position, reused by setPlayNowTime between touch events so a still finger keeps
     * emitting.
     */
    private float lastX, lastY;

    public TouchAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(TouchAnimListener listener) {
        this.listener = listener;
    }

    /** While the finger is held still the playing part keeps emitting at the finger. */
    public void setPlayNowTime(long time) {
        nowTime = time;
        if (touchPart != null) {
            touchPart.addTouchPoint(lastX, lastY, time);
        }
        invalidate();
    }

    public void setAnimParts(List<Part> animParts) {
        this.animParts = animParts;
    }

    public void setVideoProject(ProjectState videoProject) {
        this.videoProject = videoProject;
    }

    /** null turns recording off. */
    public void setSelectAnimClass(Class selectAnimClass) {
        this.selectAnimClass = selectAnimClass;
    }

    /** Starts an open-ended full-canvas part of the class at the play time; the caller adds it to the project. */
    public AbsTouchAnimPart startFrameAnim(Class animClass) {
        frameAnimPart = newPart(animClass);
        return frameAnimPart;
    }

    public void stopFrameAnim() {
        if (frameAnimPart != null) {
            // Ends the part at the current play time; without a running part only a redraw
            // happens.
            frameAnimPart.setEndTime(nowTime);
            frameAnimPart = null;
        }
        invalidate();
    }

    private AbsTouchAnimPart newPart(Class animClass) {
        AbsTouchAnimPart part = animClass == null ? null : AbsTouchAnimPart.newInstance(getContext(), animClass);
        if (part != null) {
            // Records the view size so draw can scale these view-coordinate points to any other
            // canvas, such as an export frame.
            part.setCanvasSize(getWidth(), getHeight());
            part.setStartTime(nowTime);
        }
        return part;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        lastX = event.getX();
        lastY = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Returning false on down means the view receives no move or up events for this
                // gesture.
                if (selectAnimClass == null || listener == null || !listener.onStart()) {
                    return false;
                }
                touchPart = newPart(selectAnimClass);
                if (touchPart == null) {
                    return false;
                }
                // Locks the same list that drawParts locks, so a draw never iterates while the
                // part is added.
                synchronized (animParts) {
                    animParts.add(touchPart);
                }
                if (videoProject != null) {
                    videoProject.notifyTouchAnimAdded(touchPart);
                    videoProject.attachPart(touchPart);
                }
                // The first point is at the down position, at the part's own start time.
                touchPart.addTouchPoint(lastX, lastY, nowTime);
                break;
            case MotionEvent.ACTION_MOVE:
                if (touchPart != null) {
                    touchPart.addTouchPoint(lastX, lastY, nowTime);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (touchPart != null) {
                    touchPart.setEndTime(nowTime);
                    touchPart = null;
                    // The listener hears stop first, then touch-up, only when a part was being
                    // recorded.
                    listener.onStop();
                    listener.onTouchUp();
                }
                break;
        }
        invalidate();
        // Consuming the event keeps move and up events of the gesture coming to this view.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawParts(canvas, animParts);
        if (videoProject != null) {
            // Frame parts are drawn after, and so over, the touch parts.
            drawParts(canvas, videoProject.getFrameParts());
        }
    }

    private void drawParts(Canvas canvas, List<Part> parts) {
        synchronized (parts) {
            for (Part part : parts) {
                // Parts of other types in the lists are skipped.
                if (part instanceof AbsTouchAnimPart) {
                    ((AbsTouchAnimPart) part).draw(canvas, nowTime);
                }
            }
        }
    }
}
