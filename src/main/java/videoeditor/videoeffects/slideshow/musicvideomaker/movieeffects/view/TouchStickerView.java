/*
 * Overlays stickers on the video preview and lets touch gestures select, raise, delete, move,
 * scale, rotate and record stickers against playback time. The host calls setVideoProject, which
 * is needed before any touch is handled, and then calls playTime for each position; onDraw shows
 * only the stickers whose start-to-end range contains that time. onTouchEvent runs a small state
 * machine in actionType: a down on a sticker enters LONG_TOUCH, a quick move past a dp threshold
 * switches to CHANGE_STICKER_LOCATION, and a later move or a long press switches to RECORD_ING, in
 * which playTime keeps adding the held position. Up, cancel, or playback nearing the project end
 * goes through stopRecord, which tells the listener to pause and resets to NONE.
 */
package videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import mobi.alriro.ffplayerlib.core.ProjectState;
import mobi.alriro.ffplayerlib.resource.StickerShowState;
import mobi.alriro.ffplayerlib.resource.TouchVideoSticker;
import mobi.alriro.ffplayerlib.resource.VideoSticker;
import mobi.alriro.lib.sticker.util.Vector2D;
import mobi.alriro.lib.sysutillib.DisplayUtil;
import mobi.alriro.lib.view.RotateGestureDetector;

public class TouchStickerView extends View {


    private ProjectState videoProject;
    private List<VideoSticker> videoStickerList;

    /**
     * Sticker hit by the last ACTION_DOWN or added through addVideoSticker; it is the target of
     * dragging and recording and gets a border in onDraw. It is cleared by delVideoSticker.
     */
    private TouchVideoSticker seletVideoSticker;

    /**
     * Playback position from playTime. It is compared with each sticker's start and end times, and
     * both ends count as visible.
     */
    private long nowTime;

    /**
     * Ratio of the current finger distance to the previous one, so 1 means no change; for example,
     * fingers 200 px apart that move to 220 px give 1.1.
     */
    private float mScaleFactor = 1.f;

    /**
     * Latest rotation delta from RotateListener; a two-finger move applies it negated.
     */
    private float mRotationDegrees;

    /**
     * Finger distance at the previous two-finger move. 0 means there is no baseline yet, so the
     * first two-finger move scales by 1.
     */
    private float twoTouchLength;

    /**
     * Set by any two-finger move; from then until up or cancel, single-finger drags stop adding
     * touch points.
     */
    boolean isTwoTouch;

    /**
     * Pivot for scaling and rotation, refreshed from getSpriteCenter before each use.
     */
    private PointF mCenter;

    //touch 点
    private PointF touchPoint;

    //当前该移动的贴纸中心位置
    private PointF stickerCenter;

    //运动矩阵
    private Matrix scaleAndRotateMat;


    //点选时间
    private long firstTimestamp;

    //长按触摸时间间隔
    private long longTouchTime = 200;

    /**
     * NONE is idle, LONG_TOUCH follows each handled down, CHANGE_STICKER_LOCATION edits the
     * sticker's matrix state, and RECORD_ING appends positions while playback runs.
     */
    protected enum ActionType {
        NONE,
        LONG_TOUCH,
        RECORD_ING,
        CHANGE_STICKER_LOCATION

    }


    ;

    private ActionType actionType = ActionType.NONE;

    private GestureDetector mGesture;
    private RotateGestureDetector mRotateDetector;

    private PointF sCenter;

    //长按状态变化位移阈值
    private float longTouchLocationBorder = 1.f;


    //播放结束前多少毫秒处理
    private long timeBorderOffset = 100;

    //是否锁定锁点
    boolean isLockLocationState;

    //是否锁定触摸
    boolean isLockTouch = false;


    public TouchStickerView(Context context) {
        super(context);
        iniView();
    }

    public TouchStickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        iniView();
    }

    /**
     * Builds the list and the touch helpers and converts the move threshold to pixels. It also
     * forces software rendering for this view.
     */
    private void iniView() {
        videoStickerList = new ArrayList<>();
        touchPoint = new PointF();
        sCenter = new PointF();
        longTouchLocationBorder = DisplayUtil.dip2px(getContext(), longTouchLocationBorder);
        mRotateDetector = new RotateGestureDetector(getContext(), new RotateListener());
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        mGesture = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true keeps GestureDetector tracking the gesture, so it can report
                // double taps and long presses.
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // The reversed copy tests the topmost sticker first, because the last list entry
                // is drawn last. Moving the hit to the end raises it: for [A, B, C], a double tap
                // on A gives [B, C, A].
                List<VideoSticker> list = new ArrayList<>(videoStickerList);
                Collections.reverse(list);
                VideoSticker videoSticker = null;
                for (VideoSticker sticker : list) {
                    if (sticker.getStartTime() <= nowTime && nowTime <= sticker.getEndTime() &&
                            sticker.contains(e.getX(), e.getY(), nowTime)) {
                        videoSticker = sticker;
                        break;
                    }
                }

                if (videoSticker != null) {

                    videoStickerList.remove(videoSticker);
                    videoStickerList.add(videoSticker);

                    invalidate();
                }

                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                // Recording starts only from LONG_TOUCH within 200 ms of the down, or at any time
                // while the location lock is set. The listener's onPlay then lets playTime append
                // positions.
                if ((actionType == ActionType.LONG_TOUCH || isLockLocationState) && (System.currentTimeMillis() - firstTimestamp < longTouchTime || isLockLocationState)) {
                    if (seletVideoSticker != null) {
                        actionType = ActionType.RECORD_ING;
                        firstTimestamp = -1;
                        seletVideoSticker.setChangeEndTime(true);
                        if (listener != null) {
                            listener.onPlay();
                        }
                    }


                }

            }
        });

    }

    @Override
    protected void onDraw(Canvas canvas) {


        // List order is z-order: later stickers paint over earlier ones, and the border is drawn
        // after all of them so it stays on top.
        for (VideoSticker sticker : videoStickerList) {

            if (sticker.getStartTime() <= nowTime && nowTime <= sticker.getEndTime()) {

                sticker.draw(canvas, nowTime);

            }
        }

        if (seletVideoSticker != null && seletVideoSticker.getStartTime() <= nowTime && nowTime <= seletVideoSticker.getEndTime()) {

            seletVideoSticker.drawBorder(canvas, nowTime);

        }


    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {


        if (isLockTouch) {
            return super.onTouchEvent(event);
        }

        // Both detectors see every event before the action switch, so double-tap, long-press and
        // rotation data stay current. Pointer-down and pointer-up events for extra fingers match
        // none of the branches below and fall through to false.
        mGesture.onTouchEvent(event);

        mRotateDetector.onTouchEvent(event);

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Returning false on a down means the framework sends no more events of this gesture
            // to this view.
            if(videoProject ==null) return false;

            touchPoint.x = event.getX();
            touchPoint.y = event.getY();

            firstTimestamp = System.currentTimeMillis();
            actionType = ActionType.LONG_TOUCH;


            // Walks a reversed copy so the topmost sticker wins. Deleting inside the loop changes
            // only the real list, not the one being iterated.
            List<VideoSticker> list = new ArrayList<>(videoStickerList);
            Collections.reverse(list);

            for (VideoSticker sticker : list) {


                if (sticker.getStartTime() <= nowTime && nowTime <= sticker.getEndTime() &&
                        sticker.contains(event.getX(), event.getY(), nowTime)) {

                    if (sticker instanceof TouchVideoSticker) {
                        seletVideoSticker = (TouchVideoSticker) sticker;
                    } else {
                        // A hit on a plain VideoSticker ends the gesture, and stickers beneath it
                        // are not tried.
                        return false;
                    }

                    if (seletVideoSticker.isShowBorder()) {

                        // A down on a bordered sticker whose touch type is EDIT deletes it; the
                        // listener hears about it before the sticker is removed and released.
                        if (seletVideoSticker.getTouchType() == VideoSticker.TouchType.EDIT) {
                            if (listener != null) {
                                listener.delSticker();
                            }
                            delVideoSticker(sticker);

                        } else {

                            // Prepares a drag from the sticker's matrix and location at nowTime,
                            // falling back to the finger position when there is no location. A
                            // drag can start only on a sticker that already shows its border.
                            scaleAndRotateMat = seletVideoSticker.getScaleAndRotateMat(nowTime);
                            PointF location = seletVideoSticker.getPointLocation(nowTime);
                            if (location != null) {
                                stickerCenter = new PointF(location.x, location.y);
                            } else {
                                stickerCenter = new PointF(touchPoint.x, touchPoint.y);
                            }

                        }

                        return true;

                    } else {

                        if (listener != null) {
                            listener.selectSticker(seletVideoSticker);

                            invalidate();
                        }

                        // The topmost hit ends the search, so no sticker below it is selected.
                        break;
                    }

                }

            }

        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {

            // No drag was prepared by the down, so the move is ignored.
            if (stickerCenter == null) {
                return false;
            }

            // touchPoint is updated after each handled move, so these are per-move steps that
            // accumulate into stickerCenter. For example, a center at (150,150) and a step from
            // (100,100) to (104,98) give (154,148).
            float offsetX = event.getX() - touchPoint.x;
            float offsetY = event.getY() - touchPoint.y;

            float absoffX = Math.abs(offsetX);
            float absoffY = Math.abs(offsetY);

            stickerCenter.x += offsetX;
            stickerCenter.y += offsetY;

            if ((actionType == ActionType.LONG_TOUCH || isLockLocationState) && seletVideoSticker != null) {
                if (System.currentTimeMillis() - firstTimestamp < longTouchTime || isLockLocationState) {


                    // The threshold applies to the step since the previous move, not to the total
                    // distance from the down.
                    if (absoffX > longTouchLocationBorder || absoffY > longTouchLocationBorder) {
                        actionType = ActionType.CHANGE_STICKER_LOCATION;
                        firstTimestamp = -1;

                        // Copies the previous matrix so the older state stays intact. The copy is
                        // then both stored in the new state and kept as scaleAndRotateMat, so
                        // later postScale and postRotate calls edit that state directly.
                        Matrix matrix = new Matrix(scaleAndRotateMat);
                        //接近结束时间时从当前时间追加位置，否则从开始时间重新记录
                        if (Math.abs(seletVideoSticker.getEndTime() - nowTime) < 120) {
                            // Within 120 ms of the end, the new state starts at nowTime and the
                            // end time may be extended. For example, with an end of 5000 and
                            // nowTime 4900, the gap of 100 is under 120, so the state starts at
                            // 4900. Otherwise, all later data is dropped and the state restarts at
                            // the sticker's start time.
                            if (seletVideoSticker.isChangeEndTime() && seletVideoSticker.reTouchDataEnd(nowTime)) {
                                if (listener != null) {
                                    listener.updateStickerTime();
                                }
                            }
                            StickerShowState state = new StickerShowState();
                            state.matrix = matrix;
                            state.startTime = nowTime;
                            seletVideoSticker.addStickerLocat(state);
                            scaleAndRotateMat = matrix;
                        } else {
                            long startTime = seletVideoSticker.getStartTime();
                            seletVideoSticker.delLaterLocation(startTime);
                            seletVideoSticker.delLaterTouchLocation(startTime);
                            StickerShowState state = new StickerShowState();
                            state.matrix = matrix;
                            state.startTime = startTime;
                            seletVideoSticker.addStickerLocat(state);
                            scaleAndRotateMat = matrix;
                            seletVideoSticker.setChangeEndTime(false);
                        }
                    }


                } else {
                    // The 200 ms window passed without a large step, so the held finger switches
                    // to recording the path while playback runs.
                    actionType = ActionType.RECORD_ING;
                    firstTimestamp = -1;
                    seletVideoSticker.setChangeEndTime(true);
                    if (listener != null) {
                        listener.onPlay();
                    }


                }

            }

            if (seletVideoSticker != null) {

                if (actionType == ActionType.CHANGE_STICKER_LOCATION) {

                    if (scaleAndRotateMat != null) {

                        // Two fingers scale by the ratio of finger distances about the sticker's
                        // on-screen center, then rotate by the negated rotation delta.
                        if (event.getPointerCount() >= 2) {
                            isTwoTouch = true;

                            PointF point1 = new PointF(event.getX(0), event.getY(0));
                            PointF point2 = new PointF(event.getX(1), event.getY(1));
                            mCenter = getSpriteCenter();
                            float length = distance(point1, point2);
                            if (twoTouchLength != 0) {
                                mScaleFactor = length / twoTouchLength;

                            } else {
                                mScaleFactor = 1.f;

                            }

                            scaleAndRotateMat.postScale(mScaleFactor, mScaleFactor, mCenter.x, mCenter.y);

                            scaleAndRotateMat.postRotate(-mRotationDegrees, mCenter.x, mCenter.y);

                            twoTouchLength = length;
                        } else {

                            // With one finger on a ROTATE sticker, the scale is the ratio of the
                            // center's distance to the current finger over its distance to the
                            // previous finger, and the rotation is the angle between those two
                            // vectors.
                            if (seletVideoSticker.getTouchType() == VideoSticker.TouchType.ROTATE) {
                                mCenter = getSpriteCenter();
                                float size = distance(mCenter, touchPoint);
                                float newSize = distance(mCenter, new PointF(event.getX(), event.getY()));
                                mScaleFactor = newSize / size;

                                Vector2D pos1 = new Vector2D(mCenter.x, mCenter.y);
                                Vector2D pos21 = new Vector2D(touchPoint.x, touchPoint.y);
                                pos21.subtract(pos1);
                                Vector2D pos22 = new Vector2D(event.getX(), event.getY());

                                pos22.subtract(pos1);

                                double angle = Math.toDegrees(pos22.getAngle(pos21));

                                scaleAndRotateMat.postScale(mScaleFactor, mScaleFactor, mCenter.x, mCenter.y);

                                scaleAndRotateMat.postRotate((float) angle, mCenter.x, mCenter.y);
                            } else {
                                // A plain drag records the accumulated center at nowTime.
                                if (!isTwoTouch) {

                                    seletVideoSticker.addTouchPoint(stickerCenter.x, stickerCenter.y, nowTime);


                                }

                            }

                        }


                    }

                } else if (actionType == ActionType.RECORD_ING) {
                    // While recording, each move adds a point too, besides the points added by
                    // playTime.
                    seletVideoSticker.addTouchPoint(stickerCenter.x, stickerCenter.y, nowTime);
                }


                touchPoint.x = event.getX();
                touchPoint.y = event.getY();

            }

            invalidate();

            return true;
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {

            // A CANCEL, when a parent takes the gesture, ends it as UP does.
            // Clears pinch state so the next gesture's first two-finger move uses a factor of 1.
            isTwoTouch = false;
            twoTouchLength = 0;

            if (seletVideoSticker != null && actionType == ActionType.CHANGE_STICKER_LOCATION) {

                Matrix matrix = scaleAndRotateMat;
                if (matrix != null) {
                    mCenter = getSpriteCenter();
                    float rotate = getMatAngle(matrix);
                    //角度接近90度倍数时对齐
                    for (int i = -360; i <= 360; i += 90) {
                        if (Math.abs(i - rotate) < 10) {
                            matrix.postRotate(rotate - i, mCenter.x, mCenter.y);
                        }

                    }


                }

            }

            // Runs on every ACTION_UP and ACTION_CANCEL: it notifies pause and drops the drag matrix.
            stopRecord();

        }


        return false;
    }

    private TouchStickerListener listener;

    /**
     * Straight-line distance between two points.
     */
    private float distance(PointF point1, PointF point2) {

        return (float) Math.sqrt((point2.x - point1.x) * (point2.x - point1.x) + (point2.y - point1.y) * (point2.y - point1.y));
    }


    /**
     * Returns atan2 of MSKEW_X and MSCALE_X in whole degrees, in the range -180 to 180. Uniform
     * scale cancels out, and for a pure rotation the value has the opposite sign of the postRotate
     * angle.
     */
    private float getMatAngle(Matrix matrix) {


        float[] matrixValues = new float[9];
        matrix.getValues(matrixValues);

        return Math.round(Math.atan2(matrixValues[Matrix.MSKEW_X], matrixValues[Matrix.MSCALE_X]) * (180 / Math.PI));
    }


    /**
     * Uses the project's sticker list as the working list; touches are ignored until this has been
     * called.
     */
    public void setVideoProject(ProjectState videoProject) {
        this.videoProject = videoProject;

        this.videoStickerList = videoProject.getStickerParts();
    }

    public void setLockTouch(boolean lockTouch) {
        isLockTouch = lockTouch;
    }


    /**
     * Hides the old selection's border, puts the new sticker on top and selects it. The argument
     * must be a TouchVideoSticker, or the cast throws.
     */
    public void addVideoSticker(VideoSticker videoSticker) {

        if (seletVideoSticker != null) {
            seletVideoSticker.setShowBorder(false);
        }

        videoStickerList.add(videoSticker);

        seletVideoSticker = (TouchVideoSticker) videoSticker;
        invalidate();
    }

    /**
     * Ignores null. Otherwise it removes and releases the sticker and clears the selection, even
     * when the deleted sticker was not the selected one.
     */
    public void delVideoSticker(VideoSticker videoSticker) {

        if (videoSticker != null) {

            videoStickerList.remove(videoSticker);

            videoSticker.release();

            seletVideoSticker = null;

            invalidate();

        }

    }

    /**
     * Returns the working list itself, so callers' changes affect drawing and hit testing.
     */
    public List<VideoSticker> getVideoStickerList() {
        return videoStickerList;
    }

    public int getVideoStickerNum() {

        return videoStickerList.size();
    }


    /**
     * With no project this only redraws. Otherwise it stops near the end and, while recording,
     * adds the held center at each new time, so a still finger traces a path as the video plays.
     */
    public void playTime(long nowTime) {

        this.nowTime = nowTime;

        if(videoProject == null){
            invalidate();
            return;
        }

        if (nowTime > (videoProject.getDuration() - timeBorderOffset)) {
            stopRecord();
        }

        if (actionType == ActionType.RECORD_ING) {
            if (seletVideoSticker != null && stickerCenter != null) {
                seletVideoSticker.addTouchPoint(stickerCenter.x, stickerCenter.y, nowTime);
            }
        }


        invalidate();
    }

    /**
     * Drops the drag matrix and returns to NONE, so moves after this make no more matrix edits
     * until a new down prepares one.
     */
    private void stopRecord() {

        if (listener != null) {
            listener.onPause();
        }

        firstTimestamp = -1;
        scaleAndRotateMat = null;
        actionType = ActionType.NONE;
    }


    public void setListener(TouchStickerListener listener) {
        this.listener = listener;
    }

    public void setLockLocationState(boolean lockLocationState) {
        isLockLocationState = lockLocationState;
    }

    /**
     * Callbacks: selectSticker is called on a down on an unbordered sticker, delSticker before an
     * EDIT deletion, onPlay when recording starts, onPause from stopRecord, and updateStickerTime
     * when reTouchDataEnd reports a change.
     */
    public interface TouchStickerListener {
        void selectSticker(VideoSticker videoSticker);

        void delSticker();

        void onPlay();

        void onPause();

        void updateStickerTime();
    }


    /**
     * Keeps only the latest rotation delta; the next two-finger move applies it.
     */
    private class RotateListener extends RotateGestureDetector.SimpleOnRotateGestureListener {
        @Override
        public boolean onRotate(RotateGestureDetector rotateGestureDetector) {
            mRotationDegrees = rotateGestureDetector.getRotationDegreesDelta();
            return true;
        }
    }


    /**
     * Maps the sticker's local center through its show matrix at nowTime; a 200x100 sticker
     * translated by (300,400) gives (400,450). Returns null unless both a drag matrix and a
     * selection exist.
     */
    private PointF getSpriteCenter() {
        PointF pointF = null;

        if (scaleAndRotateMat != null && seletVideoSticker != null) {

            RectF rectF = new RectF(0, 0, seletVideoSticker.getWidth(), seletVideoSticker.getHeight());
            Matrix matrix = seletVideoSticker.getShowMatrix(nowTime);

            float[] point = new float[2];

            point[0] = rectF.centerX();
            point[1] = rectF.centerY();

            matrix.mapPoints(point);

            pointF = new PointF(point[0], point[1]);
        }
        return pointF;
    }


}
