package mobi.alriro.ffplayerlib.touchsticker;

import android.content.Context;
import android.graphics.Canvas;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.ffplayerlib.core.Part;
import mobi.alriro.ffplayerlib.mementos.TouchAnimPartMemento;

/**
 * An animation drawn over the video from the finger's touch points (or, for full-canvas parts,
 * over the whole canvas) between its start and end time. Touch points are in the coordinates of
 * the canvas the part was authored on; drawing scales them to the canvas it is given, so the
 * preview and the export show the same picture. Every subclass has a public (Context) constructor
 * so it can be made from its Class.
 */
public abstract class AbsTouchAnimPart extends Part {

    protected final Context context;
    protected int canvasWidth, canvasHeight;
    /** Touch points as {x, y}, with their play times in touchTimes. */
    protected final List<float[]> touchPoints = new ArrayList<>();
    protected final List<Long> touchTimes = new ArrayList<>();

    protected AbsTouchAnimPart(Context context) {
        this.context = context;
        endTime = Long.MAX_VALUE;
    }

    /** Makes a part of the given class through its (Context) constructor, or null. */
    public static AbsTouchAnimPart newInstance(Context context, Class<?> animClass) {
        try {
            return (AbsTouchAnimPart) animClass.getConstructor(Context.class).newInstance(context);
        } catch (ReflectiveOperationException | ClassCastException | NullPointerException e) {
            return null;
        }
    }

    /** The part named by a memento's type (its class name), or null when unknown. */
    public static AbsTouchAnimPart CreateTouchAnimPartFromType(Context context, String type) {
        try {
            return newInstance(context, Class.forName(type));
        } catch (ClassNotFoundException | NullPointerException e) {
            return null;
        }
    }

    public void setCanvasSize(int width, int height) {
        canvasWidth = width;
        canvasHeight = height;
    }

    public void addTouchPoint(float x, float y, long time) {
        synchronized (touchPoints) {
            touchPoints.add(new float[]{x, y});
            touchTimes.add(time);
        }
    }

    /** Draws the part as it is at play time t, scaled from its authored size to the canvas. */
    public void draw(Canvas canvas, long t) {
        if (t < startTime) return;
        int w = canvasWidth > 0 ? canvasWidth : canvas.getWidth();
        int h = canvasHeight > 0 ? canvasHeight : canvas.getHeight();
        canvas.save();
        canvas.scale((float) canvas.getWidth() / w, (float) canvas.getHeight() / h);
        synchronized (touchPoints) {
            onDraw(canvas, t, w, h);
        }
        canvas.restore();
    }

    /** Draws at play time t (not before the start) on a w x h canvas. */
    protected abstract void onDraw(Canvas canvas, long t, int w, int h);

    public void release() {
    }

    public TouchAnimPartMemento createMemento() {
        TouchAnimPartMemento memento = new TouchAnimPartMemento();
        memento.setTouchStickerAnimType(getClass().getName());
        memento.setStartTime(startTime);
        memento.setEndTime(endTime);
        memento.setCanvasWidth(canvasWidth);
        memento.setCanvasHeight(canvasHeight);
        synchronized (touchPoints) {
            for (int i = 0; i < touchPoints.size(); i++) {
                memento.addTouchPoint(touchPoints.get(i)[0], touchPoints.get(i)[1], touchTimes.get(i));
            }
        }
        return memento;
    }

    public void restoreFromMemento(TouchAnimPartMemento memento) {
        startTime = memento.getStartTime();
        endTime = memento.getEndTime();
        setCanvasSize(memento.getCanvasWidth(), memento.getCanvasHeight());
        synchronized (touchPoints) {
            touchPoints.clear();
            touchTimes.clear();
            for (int i = 0; i < memento.getTouchPointCount(); i++) {
                addTouchPoint(memento.getTouchX(i), memento.getTouchY(i), memento.getTouchTime(i));
            }
        }
    }
}
