/*
 * Records a touch animation as its type name, time span, canvas size, and a finger path of points
 * with times. addTouchPoint appends to two parallel lists, so index i in touchPoints and
 * touchTimes always describes the same touch. The indexed getters read them back by that shared
 * index.
 */
package mobi.alriro.ffplayerlib.mementos;

import java.util.ArrayList;
import java.util.List;

/** Saved touch animation: its kind, span, the finger's path and the canvas it was drawn on. */
public class TouchAnimPartMemento extends ObjectMemento {
    private static final long serialVersionUID = 1L;
    /** The animation's class name. */
    private String touchStickerAnimType;
    private long startTime;
    private long endTime;
    private int canvasWidth;
    private int canvasHeight;
    /**
     * Each entry is a new two-element array, x then y.
     */
    private final List<float[]> touchPoints = new ArrayList<>();
    private final List<Long> touchTimes = new ArrayList<>();

    public String getTouchStickerAnimType() { return touchStickerAnimType; }
    public void setTouchStickerAnimType(String type) { touchStickerAnimType = type; }
    public long getStartTime() { return startTime; }
    public void setStartTime(long startTime) { this.startTime = startTime; }
    public long getEndTime() { return endTime; }
    public void setEndTime(long endTime) { this.endTime = endTime; }
    public int getCanvasWidth() { return canvasWidth; }
    public void setCanvasWidth(int canvasWidth) { this.canvasWidth = canvasWidth; }
    public int getCanvasHeight() { return canvasHeight; }
    public void setCanvasHeight(int canvasHeight) { this.canvasHeight = canvasHeight; }

    /**
     * Adds to both lists together, so their sizes stay equal.
     */
    public void addTouchPoint(float x, float y, long time) {
        touchPoints.add(new float[]{x, y});
        touchTimes.add(time);
    }

    /**
     * Also the size of touchTimes, since both grow only together.
     */
    public int getTouchPointCount() { return touchPoints.size(); }
    /**
     * An index outside 0 to getTouchPointCount()-1 throws IndexOutOfBoundsException from the list.
     */
    public float getTouchX(int i) { return touchPoints.get(i)[0]; }
    public float getTouchY(int i) { return touchPoints.get(i)[1]; }
    /**
     * Unboxes the stored Long; the index rule matches getTouchX.
     */
    public long getTouchTime(int i) { return touchTimes.get(i); }
}
