/*
 * Implements a trim control for a time range: two handles mark startTime and endTime within
 * totalTime, translucent bars cover the time outside the range, and a center region drags the
 * whole range. onDraw converts the times to x positions and stores the handle rectangles, and
 * onTouchEvent uses those rectangles for hit testing, so touches act on the layout of the last
 * draw. Dragging a handle reports its new time to the listener right away, while a center drag is
 * reported only when the finger lifts. Callers set viewWidth, totalTime and both times, and those
 * setters do not redraw.
 */
package videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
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

import videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.application.RightVideoApplication;

public class TimeVideoCutControlView extends View {
    /**
     * onChangeStart and onChangeEnd fire on every accepted move of their handle, and onMoveTime
     * fires once, on release, after a center drag.
     */
    public interface TimeVideoCutControlListener {
        public void onChangeStart(long startTime);

        public void onMoveTime(long startTime, long endTime);

        public void onChangeEnd(long endTime);
    }

    private long totalTime;
    private long startTime;
    private long endTime;
    private int bgColor = Color.parseColor("#33000000");
    private int lifeColor = Color.parseColor("#33000000");
    private int viewWidth;

    private RectF sThumbRect;
    private RectF eThumbRect;
    private RectF cThumbRect;
    private RectF lineRect;
    private RectF lineLeftRect;
    private RectF lineRightRect;
    private RectF sTouchRect;
    private RectF eTouchRect;
    private RectF cTouchRect;

    private int thumbHeight = 80;
    private int thumbWidth = 12;
    private int chumbWidth = 15;
    private int barHeight = 40;
    private Paint linePaint;
    private Paint lineCutleftPaint;
    private Paint lineCutPaint;
    private Paint thumbPaint;
    private Paint timePaint;
    private Rect timeTextRect;
    private SimpleDateFormat formatter;
    private boolean touchFlag;
    private float touchX;
    private int moveThumb;//1-start;2-end;3-center
    private TimeVideoCutControlListener listener;
    private Bitmap leftBitmap;
    private Bitmap rightBitmap;
    private int thumbCircleSize = 10;
    private int thumbStrokeWidth = 1;
    private float lineRadius = 0;
    private float centIconWidth;
    private float centIconHeight = 15;
    /**
     * Added to every time-to-pixel position, so time 0 sits maginOffset px from the left edge.
     */
    private float maginOffset = 4;
    private int iconWidth = 13;

    private String leftPath = "time_fx/img_edit_trim_adjust.png";
    private String rightPath = "time_fx/img_edit_trim_adjust.png";

    public TimeVideoCutControlView(Context context) {
        super(context);
        iniView();
    }

    /**
     * Only this constructor, the one used when inflating from XML, puts the view on a software
     * layer.
     */
    public TimeVideoCutControlView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        iniView();
    }

    /**
     * The dp fields are converted to px in place before the paints are built, because lineCutPaint
     * reads thumbStrokeWidth. Since the conversion overwrites the fields, this must run only once
     * per instance.
     */
    private void iniView() {
        thumbWidth = DisplayUtil.dip2px(getContext(), thumbWidth);
        thumbHeight = DisplayUtil.dip2px(getContext(), thumbHeight);
        chumbWidth = DisplayUtil.dip2px(getContext(), chumbWidth);
        barHeight = DisplayUtil.dip2px(getContext(), barHeight);
        thumbCircleSize = DisplayUtil.dip2px(getContext(), thumbCircleSize);
        thumbStrokeWidth = DisplayUtil.dip2px(getContext(), thumbStrokeWidth);
        lineRadius = DisplayUtil.dip2px(getContext(), lineRadius);
        centIconHeight = DisplayUtil.dip2px(getContext(), centIconHeight);
        maginOffset = DisplayUtil.dip2px(getContext(), maginOffset);
        iconWidth = DisplayUtil.dip2px(getContext(), iconWidth);
        linePaint = new Paint();
        linePaint.setStyle(Paint.Style.FILL);
        linePaint.setColor(lifeColor);
        lineCutleftPaint = new Paint();
        lineCutleftPaint.setStyle(Paint.Style.FILL);
        lineCutleftPaint.setColor(lifeColor);

        lineCutPaint = new Paint();
        lineCutPaint.setStrokeWidth(thumbStrokeWidth);
        lineCutPaint.setStyle(Paint.Style.STROKE);
        lineCutPaint.setColor(lifeColor);
        lineCutPaint.setAntiAlias(true);
        lineCutPaint.setPathEffect(new DashPathEffect(
                new float[]{3, 3}, 0));


        thumbPaint = new Paint();
        thumbPaint.setStyle(Paint.Style.FILL);
        thumbPaint.setColor(Color.WHITE);
        thumbPaint.setAntiAlias(true);
        sThumbRect = new RectF();
        eThumbRect = new RectF();
        cThumbRect = new RectF();
        lineRect = new RectF();
        sTouchRect = new RectF();
        cTouchRect = new RectF();
        eTouchRect = new RectF();
        timeTextRect = new Rect();
        lineLeftRect = new RectF();
        lineRightRect = new RectF();
        updateContent();
        // The GMT zone lets a millisecond duration print as minutes and seconds with no zone
        // shift, so 75000 prints as 01:15.
        formatter = new SimpleDateFormat("mm:ss", Locale.US);
        formatter.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
        timePaint = new Paint();
        timePaint.setAntiAlias(true);
        timePaint.setColor(Color.WHITE);
        timePaint.setTextSize(DisplayUtil.dip2px(getContext(), 15));
        timePaint.setTypeface(RightVideoApplication.TextFont);
        // Both handles use the same asset image.
        leftBitmap = AssetImages.getImageFromAssets(getResources(), leftPath);
        rightBitmap = AssetImages.getImageFromAssets(getResources(), rightPath);
    }

    private void updateContent() {
        lineCutPaint.setColor(lifeColor);
        linePaint.setColor(lifeColor);
        lineCutleftPaint.setColor(lifeColor);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // A time maps to x = time / totalTime * viewWidth + maginOffset. With totalTime 60000,
        // viewWidth 600 and startTime 15000, start is 150 px plus the offset. The double cast
        // stops the division from truncating to 0.
        float start = (float) ((double) startTime / totalTime) * viewWidth + maginOffset;
        float end = (float) ((double) endTime / totalTime) * viewWidth + maginOffset;
        float centerStart = (start + end) / 2;
        float xOffset = DisplayUtil.dip2px(getContext(), 1);
        int strokeOffset = (thumbCircleSize - DisplayUtil.dip2px(getContext(), 2)) / 2;
        float leftIocnOffset = DisplayUtil.dip2px(getContext(), 5);
        float leftIconTop = DisplayUtil.dip2px(getContext(), 20);
        float startThumbLeft = start + xOffset;
        int startIconOffset = (thumbCircleSize) / 2;
        float leftIconLeft = startThumbLeft - iconWidth / 2f;
        // The center hit area is centered between the two handles horizontally and within the
        // thumb height vertically.
        cThumbRect.set(centerStart - centIconWidth / 2, (thumbHeight - centIconHeight) / 2, centerStart + centIconWidth / 2, (thumbHeight - centIconHeight) / 2 + centIconHeight);

        // The bars are centered vertically in the thumb height; the defaults of 80 dp and 40 dp
        // leave 20 dp above and below. The left bar covers 0 to start and the right bar covers end
        // to the right edge plus 3 dp, so only the selected range stays uncovered.
        float barOffset = (thumbHeight - barHeight) / 2f;
        int rOffset = DisplayUtil.dip2px(getContext(), 3);
        lineLeftRect.set(0, barOffset, start, barHeight + barOffset);
        canvas.drawRoundRect(lineLeftRect, lineRadius, lineRadius, lineCutleftPaint);
        lineRightRect.set(end, barOffset, viewWidth + maginOffset + rOffset, barHeight + barOffset);
        canvas.drawRoundRect(lineRightRect, lineRadius, lineRadius, lineCutleftPaint);

        //draw start icon
        Rect leftRect = new Rect(0, 0, leftBitmap.getWidth(), leftBitmap.getHeight());
        // Icons run vertically from 20 dp to three times that, 60 dp, and are centered
        // horizontally on the handle position.
        float iconBottom = 3 * leftIconTop;
        RectF leftIconRect = new RectF(leftIconLeft, leftIconTop, iconWidth + leftIconLeft, iconBottom);
        canvas.drawBitmap(leftBitmap, leftRect, leftIconRect, null);
        // The handle rectangles are saved here for hit testing in onTouchEvent, and they stay
        // empty until the first draw.
        sThumbRect.set(startThumbLeft, 0, thumbCircleSize + startThumbLeft, thumbHeight);

        //draw end icon
        float endThumbLeft = end - xOffset;
        int endIconOffset = (thumbCircleSize) / 2;
        float rightIconLeft = endThumbLeft - iconWidth / 2f;
        Rect rightRect = new Rect(0, 0, rightBitmap.getWidth(), rightBitmap.getHeight());
        RectF endIconRectF = new RectF(rightIconLeft, leftIconTop, iconWidth + rightIconLeft, iconBottom);
        canvas.drawBitmap(rightBitmap, rightRect, endIconRectF, null);

        eThumbRect.set(endThumbLeft, 0, thumbCircleSize + endThumbLeft, thumbHeight);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The return value decides whether this view keeps getting the gesture. ACTION_DOWN
        // returns true only when it hits a handle or the center, ACTION_MOVE always returns true,
        // and ACTION_UP returns false.
        touchFlag = false;
        if (event.getAction() == MotionEvent.ACTION_DOWN) {

            // Each hit area is the drawn rectangle widened by 3 dp on both sides. The end handle
            // is tested first, so it wins where the handles overlap.
            int touchWidth = DisplayUtil.dip2px(getContext(), 3);
            sTouchRect.set(sThumbRect);
            sTouchRect.left = sTouchRect.left - touchWidth;
            sTouchRect.right = sTouchRect.right + touchWidth;

            eTouchRect.set(eThumbRect);
            eTouchRect.left = eTouchRect.left - touchWidth;
            eTouchRect.right = eTouchRect.right + touchWidth;

            cTouchRect.set(cThumbRect);
            cTouchRect.left = cTouchRect.left - touchWidth;
            cTouchRect.right = cTouchRect.right + touchWidth;

            if (eTouchRect.contains(event.getX(), event.getY())) {
                touchFlag = true;
                touchX = event.getX();
                moveThumb = 2;
            } else if (sTouchRect.contains(event.getX(), event.getY())) {
                touchFlag = true;
                touchX = event.getX();
                moveThumb = 1;
            } else if (cTouchRect.contains(event.getX(), event.getY())) {
                touchFlag = true;
                touchX = event.getX();
                moveThumb = 3;
            } else {
                touchFlag = false;
            }
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            touchFlag = true;
            // Finger movement since the last accepted position is scaled to time; for example, 30
            // px on a 600 px view with totalTime 60000 gives 3000. touchX moves only when a change
            // is accepted, so the distance of a rejected move is counted again on the next event.
            double deltaT = (event.getX() - touchX) / viewWidth * totalTime;
            if (moveThumb == 1) {
                if (0 <= startTime + deltaT && startTime + deltaT < endTime) {
                    // The start must stay in [0, endTime), and the compound assignment truncates
                    // the sum back to a long.
                    startTime += deltaT;
                    touchX = event.getX();
                    if (listener != null) {
                        listener.onChangeStart(startTime);
                    }
                }
            } else if (moveThumb == 2) {
                // The end must stay in (startTime, totalTime], and like the start it is truncated
                // to a long.
                if (totalTime >= endTime + deltaT && endTime + deltaT > startTime) {
                    endTime += deltaT;
                    touchX = event.getX();
                    if (listener != null) {
                        listener.onChangeEnd(endTime);
                    }
                }
            } else if (moveThumb == 3) {
                // Both ends shift by the same delta, which keeps the selected length, and stop
                // where either end reaches 0 or totalTime. The listener hears of this only on
                // ACTION_UP.
                deltaT = Math.max(-startTime, Math.min(totalTime - endTime, deltaT));
                startTime += deltaT;
                endTime += deltaT;
                touchX = event.getX();
            }
            invalidate();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            // A center drag is reported only here, once, with the final range.
            if (moveThumb == 3) {
                if (listener != null) {
                    listener.onMoveTime(startTime, endTime);
                }
            }
            touchFlag = false;
        }
        return touchFlag;
    }

    /**
     * Like setStartTime and setTotalTime, this stores the value without redrawing.
     */
    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    /**
     * Recolors all three range paints and redraws, so the bars and the dashed stroke share one
     * color.
     */
    public void setLifeColor(int lifeColor) {
        this.lifeColor = lifeColor;
        lineCutPaint.setColor(lifeColor);
        linePaint.setColor(lifeColor);
        lineCutleftPaint.setColor(lifeColor);
        invalidate();
    }

    public void setListener(TimeVideoCutControlListener listener) {
        this.listener = listener;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setTotalTime(long totalTime) {
        this.totalTime = totalTime;
    }

    /**
     * This px width drives the time-to-pixel mapping and is kept apart from the measured view
     * width. The right bar reaches maginOffset plus 3 dp beyond it.
     */
    public void setViewWidth(int viewWidth) {
        this.viewWidth = viewWidth;
    }
}
