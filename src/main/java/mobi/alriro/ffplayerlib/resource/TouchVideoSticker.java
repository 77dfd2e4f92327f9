/*
 * Records a sticker's poses and centres over time and replays them. Poses go into one list and
 * centres into two parallel lists, each kept sorted by time and guarded by its own lock.
 * getShowMatrix combines the pose and the centre in force at a time. draw and drawBorder apply
 * that matrix after scaling the authored canvas to the target, and contains uses the same matrix
 * for hit tests. Subclasses supply animated frames by overriding getFrame, and the memento copies
 * every recorded value out and back.
 */
package mobi.alriro.ffplayerlib.resource;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;

import lib.image.asset.util.AssetImages;
import mobi.alriro.ffplayerlib.mementos.VideoStickerMemento;
import mobi.alriro.lib.resource.WBRes;

/**
 * A sticker the finger places, scales, rotates and moves over time. Its pose (scale and rotation)
 * at play time t is the latest StickerShowState starting at or before t; its centre is the latest
 * recorded touch point at or before t. Coordinates are those of the canvas it was authored on
 * (canvasWidth x canvasHeight); drawing scales them to the canvas it is given.
 */
public class TouchVideoSticker extends VideoSticker {

    /**
     * Length in ms of the fade at each end; 50 ms after the start the alpha is 50 / 200 = 0.25,
     * drawn as 64.
     */
    private static final long FADE_TIME = 200;
    protected final Context context;
    /**
     * The still image; the animated subclasses override getFrame and never read it.
     */
    private Bitmap stickerBmp;
    private WBRes.LocationType imageType;
    protected String srcFilePath;
    private int canvasWidth, canvasHeight;
    /**
     * Step in ms to which animation time is rounded down; 0 or less leaves time unstepped.
     */
    private long waitVideoFrameTime;
    /**
     * Kept sorted by startTime by addStickerLocat; getScaleAndRotateMat relies on that order.
     */
    private final List<StickerShowState> states = new ArrayList<>();
    /**
     * Parallel to touchTimes, index for index; both are sorted by time and changed only under the
     * touchPoints lock.
     */
    private final List<PointF> touchPoints = new ArrayList<>();
    private final List<Long> touchTimes = new ArrayList<>();
    /**
     * Pose used while no StickerShowState exists; it may be null, and getShowMatrix then starts
     * from the identity.
     */
    private Matrix oriMatrix;
    private int boxColor = Color.WHITE;
    private boolean showAnchor, showCancel, useDottedBox, changeEndTime;
    /**
     * Written by contains, so it describes the most recent hit test.
     */
    private TouchType touchType = TouchType.NONE;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint boxPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public TouchVideoSticker(Context context) {
        this.context = context;
    }

    /** The image shown at play time t. */
    protected Bitmap getFrame(long t) {
        return stickerBmp;
    }

    /** Time into an animation loop of the given length at play time t, stepped to whole video frames. */
    protected long loopTime(long t, long loop) {
        long time = t - startTime;
        // With startTime 1000, t 1550 and a step of 40, time 550 becomes 520; with a loop of 300
        // the result is 220.
        if (waitVideoFrameTime > 0) time = time / waitVideoFrameTime * waitVideoFrameTime;
        // Times before the start clamp to 0, and a loop of 0 or less always gives 0.
        return loop > 0 ? Math.max(0, time) % loop : 0;
    }

    public int getWidth() {
        // The size is taken from the frame at the start time, and is 0 when there is no image.
        Bitmap bitmap = getFrame(startTime);
        return bitmap == null ? 0 : bitmap.getWidth();
    }

    public int getHeight() {
        Bitmap bitmap = getFrame(startTime);
        return bitmap == null ? 0 : bitmap.getHeight();
    }

    /** The pose matrix in force at t (the stored object itself); the original pose without poses. */
    public Matrix getScaleAndRotateMat(long t) {
        synchronized (states) {
            // Before the first pose begins, the earliest pose is used; because the list is sorted,
            // the loop ends on the last pose starting at or before t.
            Matrix matrix = states.isEmpty() ? oriMatrix : states.get(0).matrix;
            for (StickerShowState state : states) {
                if (state.startTime <= t) matrix = state.matrix;
            }
            return matrix;
        }
    }

    /** The recorded centre at t (the first one before it starts), or null when nothing is recorded. */
    public PointF getPointLocation(long t) {
        synchronized (touchPoints) {
            PointF point = touchPoints.isEmpty() ? null : touchPoints.get(0);
            // The time order lets the loop stop at the first later entry.
            for (int i = 0; i < touchPoints.size() && touchTimes.get(i) <= t; i++) {
                point = touchPoints.get(i);
            }
            // A copy is returned, so callers cannot move a recorded centre.
            return point == null ? null : new PointF(point.x, point.y);
        }
    }

    /** The pose at t moved so that the sticker's centre lies on the recorded centre. */
    public Matrix getShowMatrix(long t) {
        Matrix pose = getScaleAndRotateMat(t);
        // Copied because postTranslate below would otherwise alter the stored pose.
        Matrix matrix = pose == null ? new Matrix() : new Matrix(pose);
        PointF location = getPointLocation(t);
        if (location != null) {
            // For a 100 x 60 sticker with a pose scale of 2, the centre (50, 30) maps to (100,
            // 60); a recorded centre of (300, 200) then gives a translation of (200, 140).
            float[] center = {getWidth() / 2f, getHeight() / 2f};
            matrix.mapPoints(center);
            matrix.postTranslate(location.x - center[0], location.y - center[1]);
        }
        return matrix;
    }

    /** Adds a pose, replacing one that starts at the same time. */
    public void addStickerLocat(StickerShowState state) {
        synchronized (states) {
            int i = 0;
            while (i < states.size() && states.get(i).startTime < state.startTime) i++;
            if (i < states.size() && states.get(i).startTime == state.startTime) states.remove(i);
            states.add(i, state);
        }
    }

    /** Adds a centre, replacing one at the same time; while the end may change it grows to t. */
    public void addTouchPoint(float x, float y, long t) {
        synchronized (touchPoints) {
            int i = 0;
            while (i < touchTimes.size() && touchTimes.get(i) < t) i++;
            // get(i) is unboxed for the comparison, so times are compared by value.
            if (i < touchTimes.size() && touchTimes.get(i) == t) {
                touchPoints.remove(i);
                touchTimes.remove(i);
            }
            touchPoints.add(i, new PointF(x, y));
            touchTimes.add(i, t);
        }
        // Runs outside the lock and only ever pushes the end later.
        if (changeEndTime && t > endTime) endTime = t;
    }

    /** Removes the poses that start after t. */
    public void delLaterLocation(long t) {
        synchronized (states) {
            // Walks back from the end and stops at the first pose at or before t, since the list
            // is sorted.
            for (int i = states.size() - 1; i >= 0 && states.get(i).startTime > t; i--) states.remove(i);
        }
    }

    /** Removes the centres recorded after t. */
    public void delLaterTouchLocation(long t) {
        synchronized (touchPoints) {
            for (int i = touchTimes.size() - 1; i >= 0 && touchTimes.get(i) > t; i--) {
                touchPoints.remove(i);
                touchTimes.remove(i);
            }
        }
    }

    /** Drops the path after t and ends the sticker at t; true when the end time changed. */
    public boolean reTouchDataEnd(long t) {
        delLaterTouchLocation(t);
        // Compared before the assignment so the caller learns whether the end moved.
        boolean changed = endTime != t;
        endTime = t;
        return changed;
    }

    @Override
    public boolean contains(float x, float y, long t) {
        Matrix matrix = getShowMatrix(t);
        // The top-left and bottom-right corners, mapped to screen positions, are where the two
        // handles sit.
        float[] corners = {0, 0, getWidth(), getHeight()};
        matrix.mapPoints(corners);
        float radius = handleRadius();
        // Handles are tested before the body, so a handle lying over the sticker wins; the
        // top-left one is the cancel handle drawn in drawBorder.
        if (showBorder && Math.hypot(x - corners[0], y - corners[1]) < radius) {
            touchType = TouchType.EDIT;
            return true;
        }
        // The bottom-right handle counts only while the anchor is shown.
        if (showBorder && showAnchor && Math.hypot(x - corners[2], y - corners[3]) < radius) {
            touchType = TouchType.ROTATE;
            return true;
        }
        // Set before the body test, so it stays MOVE even when the method returns false.
        touchType = TouchType.MOVE;
        Matrix inverse = new Matrix();
        float[] point = {x, y};
        // A matrix scaled to zero has no inverse, and nothing is hit.
        if (!matrix.invert(inverse)) return false;
        inverse.mapPoints(point);
        // Mapping back into the bitmap's own pixels makes the test follow rotation and scale.
        return point[0] >= 0 && point[1] >= 0 && point[0] <= getWidth() && point[1] <= getHeight();
    }

    private float handleRadius() {
        // 12 dp, so 24 px at a density of 2; without a context it is a fixed 24.
        return context == null ? 24 : 12 * context.getResources().getDisplayMetrics().density;
    }

    @Override
    public void draw(Canvas canvas, long t) {
        Bitmap bitmap = getFrame(t);
        // Also skips a frame recycled by release.
        if (t < startTime || t > endTime || bitmap == null || bitmap.isRecycled()) return;
        // Alpha ramps with the nearer end. With a range of 0 to 1000 and t at 900, min(900, 100) /
        // 200 = 0.5 gives alpha 128; in the middle it clamps to 1.
        float alpha = showAlphaAnim ? Math.min(1f, Math.min(t - startTime, endTime - t) / (float) FADE_TIME) : 1f;
        paint.setAlpha(Math.round(255 * alpha));
        // save and restore keep the scale and pose from leaking into later drawing on the same
        // canvas.
        canvas.save();
        scaleToCanvas(canvas);
        // Concatenated after the canvas scale, so the pose stays in authored coordinates.
        canvas.concat(getShowMatrix(t));
        canvas.drawBitmap(bitmap, 0, 0, paint);
        canvas.restore();
    }

    /** Keeps the authored size on a canvas of another width (the export). */
    private void scaleToCanvas(Canvas canvas) {
        if (canvasWidth > 0) {
            // Authored at 720 wide and drawn on a 1080-wide canvas, k is 1.5; both axes use the
            // width ratio, so the aspect ratio is kept.
            float k = (float) canvas.getWidth() / canvasWidth;
            canvas.scale(k, k);
        }
    }

    /** The frame round the selected sticker, with its cancel and anchor handles. */
    public void drawBorder(Canvas canvas, long t) {
        if (!showBorder) return;
        // The four corners as x, y pairs, clockwise from top-left.
        float[] c = {0, 0, getWidth(), 0, getWidth(), getHeight(), 0, getHeight()};
        getShowMatrix(t).mapPoints(c);
        canvas.save();
        scaleToCanvas(canvas);
        boxPaint.setColor(boxColor);
        boxPaint.setStyle(Paint.Style.STROKE);
        // A handle radius of 24 gives a 4 px stroke.
        boxPaint.setStrokeWidth(handleRadius() / 6);
        // Dashes of 10 px with gaps of 8 px when the dotted box is wanted.
        boxPaint.setPathEffect(useDottedBox ? new DashPathEffect(new float[]{10, 8}, 0) : null);
        for (int i = 0; i < 8; i += 2) {
            // Each corner is joined to the next, and (i + 2) % 8 closes the last edge back to the
            // top-left.
            canvas.drawLine(c[i], c[i + 1], c[(i + 2) % 8], c[(i + 3) % 8], boxPaint);
        }
        boxPaint.setPathEffect(null);
        boxPaint.setStyle(Paint.Style.FILL);
        // The top-left handle matches the EDIT hit area in contains, and the bottom-right one
        // matches ROTATE.
        canvas.drawCircle(c[0], c[1], handleRadius() / 2, boxPaint);
        if (showAnchor) canvas.drawCircle(c[4], c[5], handleRadius() / 2, boxPaint);
        canvas.restore();
    }

    @Override
    public void release() {
        // Frees only the still image; the GIF subclass overrides this for its frame cache.
        if (stickerBmp != null) stickerBmp.recycle();
        stickerBmp = null;
    }

    @Override
    public VideoStickerMemento createMemento() {
        VideoStickerMemento m = new VideoStickerMemento();
        m.setOriginatorMark(mark);
        // The kind is chosen by runtime class, so a restore can tell a still image from an
        // animation.
        m.setKind(this instanceof TouchGifVideoSticker ? VideoStickerMemento.KIND_GIF
                : this instanceof TouchWebpVideoSticker ? VideoStickerMemento.KIND_WEBP : VideoStickerMemento.KIND_IMAGE);
        m.setSrcFilePath(srcFilePath);
        m.setImageType(imageType);
        m.setStartTime(startTime);
        m.setEndTime(endTime);
        m.setCanvasWidth(canvasWidth);
        m.setCanvasHeight(canvasHeight);
        m.setBoxColor(boxColor);
        m.setWaitVideoFrameTime(waitVideoFrameTime);
        synchronized (states) {
            for (StickerShowState state : states) {
                // The matrix is stored as its nine 3 x 3 values.
                float[] values = new float[9];
                state.matrix.getValues(values);
                m.addPose(values, state.startTime, state.first);
            }
        }
        synchronized (touchPoints) {
            for (int i = 0; i < touchPoints.size(); i++) {
                m.addTouchPoint(touchPoints.get(i).x, touchPoints.get(i).y, touchTimes.get(i));
            }
        }
        return m;
    }

    @Override
    public void restoreFromMemento(VideoStickerMemento m) {
        // Restoring the mark keeps the sticker's identity across save and load.
        mark = m.getOriginatorMark();
        srcFilePath = m.getSrcFilePath();
        imageType = m.getImageType();
        startTime = m.getStartTime();
        endTime = m.getEndTime();
        canvasWidth = m.getCanvasWidth();
        canvasHeight = m.getCanvasHeight();
        boxColor = m.getBoxColor();
        waitVideoFrameTime = m.getWaitVideoFrameTime();
        synchronized (states) {
            states.clear();
            // Poses come back in the order createMemento wrote them, which was sorted.
            for (int i = 0; i < m.getPoseCount(); i++) {
                StickerShowState state = new StickerShowState();
                state.matrix = new Matrix();
                state.matrix.setValues(m.getPoseMatrix(i));
                state.startTime = m.getPoseTime(i);
                state.first = m.isPoseFirst(i);
                states.add(state);
            }
        }
        synchronized (touchPoints) {
            touchPoints.clear();
            touchTimes.clear();
            for (int i = 0; i < m.getTouchPointCount(); i++) {
                touchPoints.add(new PointF(m.getTouchX(i), m.getTouchY(i)));
                touchTimes.add(m.getTouchTime(i));
            }
        }
        // Only the still-image kind loads a bitmap, and only when none is set: a CACHE path is
        // read as a file, and anything else as an asset.
        if (m.getKind() == VideoStickerMemento.KIND_IMAGE && stickerBmp == null && srcFilePath != null) {
            stickerBmp = imageType == WBRes.LocationType.CACHE ? BitmapFactory.decodeFile(srcFilePath)
                    : AssetImages.loadBitmap(context.getResources(), srcFilePath);
        }
    }

    public TouchType getTouchType() {
        return touchType;
    }

    public boolean isChangeEndTime() {
        return changeEndTime;
    }

    /** Whether recording may push the end time on. */
    public void setChangeEndTime(boolean changeEndTime) {
        this.changeEndTime = changeEndTime;
    }

    public void setWaitVideoFrameTime(long waitVideoFrameTime) {
        this.waitVideoFrameTime = waitVideoFrameTime;
    }

    public void setBoxColor(int boxColor) {
        this.boxColor = boxColor;
    }

    public void setCanvasWidth(int canvasWidth) {
        this.canvasWidth = canvasWidth;
    }

    public void setCanvasHeight(int canvasHeight) {
        this.canvasHeight = canvasHeight;
    }

    public void setOriMatrix(Matrix oriMatrix) {
        this.oriMatrix = oriMatrix;
    }

    public void setShowAnchor(boolean showAnchor) {
        this.showAnchor = showAnchor;
    }

    public void setShowCancel(boolean showCancel) {
        this.showCancel = showCancel;
    }

    public void setUseDottedBox(boolean useDottedBox) {
        this.useDottedBox = useDottedBox;
    }

    public void setStickerBmp(Bitmap stickerBmp) {
        this.stickerBmp = stickerBmp;
    }

    public void setImageType(WBRes.LocationType imageType) {
        this.imageType = imageType;
    }

    public void setSrcFilePath(String srcFilePath) {
        this.srcFilePath = srcFilePath;
    }
}
