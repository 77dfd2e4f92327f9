/*
 * Draws a trim bar for a clip and lets the user drag its two edge handles to pick a start and an
 * end time in milliseconds. The caller supplies the total length, the current start and end, and
 * the pixel width through the setters. onDraw maps each time to an x position as time / totalTime
 * × viewWidth, so totalTime must be nonzero before the view draws. onTouchEvent turns horizontal
 * drags back into time deltas, updates startTime or endTime, reports the new value to the
 * TrimControlListener and redraws. release recycles the handle bitmaps, after which onDraw skips
 * drawing them.
 */
package videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

import lib.image.asset.util.AssetImages;

import mobi.alriro.lib.sysutillib.DisplayUtil;

import videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.R;
import videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.application.RightVideoApplication;

public class TrimVideoControlView extends View {

    private Paint framePaint;
    private Paint maskPaint;
    private Paint timePaint;
    private Paint playPaint;
    private RectF sThumbRect;
    private RectF eThumbRect;
    private RectF frameRect;
    private long startTime;
    private long endTime;
    private long totalTime;
    private long playTime;
    private Bitmap sThumbBitmap;
    private Bitmap eThumbBitmap;
    /**
     * Pixel width used for every time-to-x conversion and as the divisor for drag deltas; it comes
     * only from setViewWidth, not from layout measurement.
     */
    private int viewWidth;

    private int thumbHeight;
    private int thumbWidth;
    private int strokeWidth;
    /**
     * Value returned from onTouchEvent: true only for a down that hits a handle and for move
     * events.
     */
    private boolean touchFlag;
    /**
     * X of the last accepted move; each drag delta is measured from here.
     */
    private float touchX;
    // 1 = start thumb being dragged, 2 = end thumb being dragged
    private int moveThumb;
    private SimpleDateFormat formatter;
    private Rect timeTextRect;
    private int lifeColor = Color.parseColor("#FF00CA");

    private TrimControlListener listener;

    public TrimVideoControlView(Context context) {
        super(context);
        iniView();
    }

    public TrimVideoControlView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        iniView();
    }

    /**
     * Sizes are given in dp and converted to pixels here: the handle is 14dp wide and 60dp tall,
     * and the frame stroke is 2dp.
     */
    private void iniView() {
        strokeWidth = 2;
        thumbHeight = 60;
        thumbWidth = 14;
        thumbWidth = DisplayUtil.dip2px(getContext(), thumbWidth);
        thumbHeight = DisplayUtil.dip2px(getContext(), thumbHeight);
        strokeWidth = DisplayUtil.dip2px(getContext(), strokeWidth);
        framePaint = new Paint();
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(lifeColor);
        framePaint.setStrokeWidth(strokeWidth);
        playPaint = new Paint();
        playPaint.setStyle(Paint.Style.FILL);
        playPaint.setColor(lifeColor);
        playPaint.setStrokeWidth(strokeWidth);
        maskPaint = new Paint();
        maskPaint.setStyle(Paint.Style.FILL);
        maskPaint.setColor(Color.parseColor("#7fff00ca"));
        timePaint = new Paint();
        timePaint.setAntiAlias(true);
        timePaint.setColor(Color.WHITE);
        timePaint.setTextSize(DisplayUtil.dip2px(getContext(), 15));
        timePaint.setTypeface(RightVideoApplication.TextFont);
        sThumbRect = new RectF();
        eThumbRect = new RectF();
        frameRect = new RectF();
        timeTextRect = new Rect();

        sThumbBitmap = AssetImages.loadBitmap(getResources(), R.drawable.video_sthumb);
        eThumbBitmap = AssetImages.loadBitmap(getResources(), R.drawable.video_ethumb);

        // The formatter is used on durations, not dates: with the GMT zone, a millisecond count
        // such as 65000 formats as "01:05".
        formatter = new SimpleDateFormat("mm:ss", Locale.US);
        formatter.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);


        // Example: totalTime 10000, startTime 2500, endTime 7500 and viewWidth 800 give startLeft
        // 200 and endLeft 600.
        float startLeft = (float) (startTime / (double) totalTime) * viewWidth;
        float endLeft = (float) (endTime / (double) totalTime) * viewWidth;

        // The start handle extends right from startLeft and the end handle extends left from
        // endLeft, so both stay inside the selected span; the frame runs between the handle
        // centers and is inset by half the stroke vertically so the outline stays within
        // thumbHeight.
        sThumbRect.set(startLeft, 0, startLeft + thumbWidth, thumbHeight);
        eThumbRect.set(endLeft - thumbWidth, 0, endLeft, thumbHeight);
        frameRect.set(startLeft + thumbWidth / 2, strokeWidth / 2, endLeft - thumbWidth / 2, thumbHeight - strokeWidth / 2);

        // The fill is drawn first and the outline second, so the stroke sits on top of the
        // translucent mask.
        canvas.drawRect(frameRect, maskPaint);
        canvas.drawRect(frameRect, framePaint);


        // These checks let onDraw keep working after release() has recycled and nulled the
        // bitmaps.
        if (sThumbBitmap != null && !sThumbBitmap.isRecycled()) {
            canvas.drawBitmap(sThumbBitmap, new Rect(0, 0, sThumbBitmap.getWidth(), sThumbBitmap.getHeight()), sThumbRect, null);
        }
        if (eThumbBitmap != null && !eThumbBitmap.isRecycled()) {
            canvas.drawBitmap(eThumbBitmap, new Rect(0, 0, eThumbBitmap.getWidth(), eThumbBitmap.getHeight()), eThumbRect, null);
        }

        //画时间
        long time = endTime - startTime - 340;
        // The shown length is the span minus 340 ms unless that goes negative; for example, start
        // 0 and end 5840 give 5500, which is above 1000 ms, so it is rounded to the nearest
        // second, 6000, and shows "00:06".
        if (time < 0) {
            time = endTime - startTime;
        }
        String timeStr = "";
        if (time <= 1000) {
            timeStr = formatter.format(time);
        } else {
            //四舍五入到秒
            time = Math.round(time / 1000f) * 1000;
            timeStr = formatter.format(time);
        }
        timePaint.getTextBounds(timeStr, 0, timeStr.length(), timeTextRect);
        // The x value centers the text between the two handles; the y value subtracts the bounds'
        // top, which is negative above the baseline, so the text box is vertically centered in the
        // handle height.
        canvas.drawText(timeStr, startLeft + (endLeft - startLeft) / 2 - timePaint.measureText(timeStr) / 2, (thumbHeight - timeTextRect.height()) / 2f - timeTextRect.top, timePaint);


    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        touchFlag = false;
        // Hit areas are the handle rects widened by 3dp on each side; the end handle is tested
        // first, so where the two overlap a touch grabs the end handle.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            int exSize = DisplayUtil.dip2px(getContext(), 3);
            RectF sRect = new RectF(sThumbRect);
            sRect.left -= exSize;
            sRect.right += exSize;

            RectF eRect = new RectF(eThumbRect);
            eRect.left -= exSize;
            eRect.right += exSize;
            if (eRect.contains(event.getX(), event.getY())) {
                touchFlag = true;
                touchX = event.getX();
                moveThumb = 2;
            } else if (sRect.contains(event.getX(), event.getY())) {
                touchFlag = true;
                touchX = event.getX();
                moveThumb = 1;
            } else {
                // Returning false for a down outside both handles means Android sends no further
                // move events for that gesture.
                touchFlag = false;
            }

        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            touchFlag = true;
            // The pixel delta since touchX becomes a time delta: with viewWidth 800 and totalTime
            // 10000, a 40px drag is 500 ms.
            float value = (event.getX() - touchX) / viewWidth;
            double time = totalTime * value;
            if (moveThumb == 1) {
                //防止和其他的重叠
                if (0 <= startTime + time && startTime + time < endTime) {
                    startTime = (long) (startTime + time);
                    touchX = event.getX();
                    if (listener != null) {
                        listener.onChangeStart(startTime);
                    }
                }

            } else if (moveThumb == 2) {
                //防止和其他的重叠
                if (totalTime >= endTime + time && endTime + time > startTime) {
                    endTime = (long) (endTime + time);
                    touchX = event.getX();
                    if (listener != null) {
                        listener.onChangeEnd(endTime);
                    }
                }
            }
            // The view redraws on every move, even when the move was rejected.
            invalidate();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            touchFlag = false;
        }

        return touchFlag;
    }


    public void release() {
        if (sThumbBitmap != null && !sThumbBitmap.isRecycled()) {
            sThumbBitmap.recycle();
        }
        if (eThumbBitmap != null && !eThumbBitmap.isRecycled()) {
            eThumbBitmap.recycle();
        }
        sThumbBitmap = null;
        eThumbBitmap = null;
    }

    /**
     * setStartTime, setEndTime, setTotalTime and setViewWidth only store their values and do not
     * invalidate, so the change shows on the next redraw.
     */
    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setListener(TrimControlListener listener) {
        this.listener = listener;
    }

    /**
     * Stores the playback position and triggers a redraw, which also picks up any values set
     * through the other setters.
     */
    public void setPlayTime(long playTime) {
        this.playTime = playTime;
        invalidate();
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setTotalTime(long totalTime) {
        this.totalTime = totalTime;
    }

    public void setViewWidth(int viewWidth) {
        this.viewWidth = viewWidth;
    }

    /**
     * Called from onTouchEvent with the new start or end in milliseconds each time a drag step is
     * accepted.
     */
    public interface TrimControlListener {
        void onChangeStart(long start);

        void onChangeEnd(long end);
    }
}
