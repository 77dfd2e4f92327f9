/*
 * Draws and edits one time range on a timeline: a coloured bar from startTime to endTime, a start
 * handle on the lower half, an end handle on the upper half and an optional icon, loaded from a
 * path, centred on the bar. onDraw maps times to x positions and stores each handle's hit
 * rectangle. onTouchEvent uses those rectangles to pick which part a drag moves, converts pixel
 * movement back to milliseconds and reports changes through TimeFxControlListener. Callers set
 * totalTime, viewWidth, startTime and endTime before drawing; those setters do not redraw by
 * themselves.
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

import videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.application.RightVideoApplication;

public class TimeFxControlView extends View {
    private Paint linePaint;

    private int moveThumb;//1,左 2,右 3,中
    private long totalTime;
    private long startTime;
    private long endTime;
    private int bgColor = Color.parseColor("#33000000");
    private int lifeColor = Color.parseColor("#4CC6FF");
    private int thumbHeight = 80;
    private int thumbWidth = 12;
    private int chumbWidth = 15;
    private int barHeight = 40;
    private int thumbCircleSize = 10;
    private int thumbStrokeWidth = 2;
    private float lineRadius = 2.0f;
    private float centIconHeight = 15.0f;
    /**
     * Derived from the icon's aspect ratio in loadCenterIcon; it stays 0 until an icon is loaded,
     * so until then the centre hit area is only the touch widening.
     */
    private float centIconWidth;
    /**
     * Pixel shift added to both range ends when drawing.
     */
    private float maginOffset = 4.0f;

    private int viewWidth;
    private float touchX;
    private Paint strokeCirclePaint;
    private Paint thumbPaint;
    private RectF sThumbRect;
    private RectF eThumbRect;
    private RectF cThumbRect;
    private RectF sTouchRect;
    private RectF eTouchRect;
    private RectF cTouchRect;
    private RectF lineRect;
    private boolean touchFlag;
    private TimeFxControlListener listener;
    private String centIconPath;
    private Rect timeTextRect;
    private SimpleDateFormat formatter;
    private Paint timePaint;
    private Bitmap cThumbBitmap;

    public TimeFxControlView(Context context) {
        super(context);
        iniView();
    }

    public TimeFxControlView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        iniView();
    }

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

        linePaint = new Paint();
        linePaint.setStyle(Paint.Style.FILL);
        linePaint.setColor(lifeColor);

        strokeCirclePaint = new Paint();
        strokeCirclePaint.setStrokeWidth(thumbStrokeWidth);
        strokeCirclePaint.setStyle(Paint.Style.STROKE);
        strokeCirclePaint.setColor(lifeColor);
        strokeCirclePaint.setAntiAlias(true);

        thumbPaint = new Paint();
        thumbPaint.setStyle(Paint.Style.FILL);
        thumbPaint.setColor(Color.WHITE);
        thumbPaint.setAntiAlias(true);

        sThumbRect = new RectF();
        eThumbRect = new RectF();
        cThumbRect = new RectF();
        lineRect = new RectF();
        sTouchRect = new RectF();
        eTouchRect = new RectF();
        cTouchRect = new RectF();

        timeTextRect = new Rect();

        // Runs before formatter and timePaint are created; it touches only the paints made above
        // and the icon path, which is still null here, so nothing is loaded.
        updateContent();

        formatter = new SimpleDateFormat("mm:ss", Locale.US);
        formatter.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));

        timePaint = new Paint();
        timePaint.setAntiAlias(true);
        timePaint.setColor(Color.WHITE);
        timePaint.setTextSize(DisplayUtil.dip2px(getContext(), 15));
        timePaint.setTypeface(RightVideoApplication.TextFont);

    }

    private void updateContent() {
        strokeCirclePaint.setColor(lifeColor);
        linePaint.setColor(lifeColor);
        loadCenterIcon(centIconPath);
    }


    /**
     * Recycles the previous bitmap before loading; with a null path nothing replaces it, and
     * onDraw then skips the recycled bitmap. A non-null path must yield a bitmap, because its size
     * is read right away.
     */
    public void loadCenterIcon(String iconPath) {
        this.centIconPath = iconPath;
        if (cThumbBitmap != null && !cThumbBitmap.isRecycled()) {
            cThumbBitmap.recycle();
        }
        if (centIconPath != null) {
            cThumbBitmap = AssetImages.getImageFromAsset(getResources(), centIconPath);
            // Keeps the icon's aspect ratio at the fixed height; a 60 by 30 bitmap at a 15 dp
            // height gets a 30 dp width.
            float iconAspect = cThumbBitmap.getWidth() / (float) cThumbBitmap.getHeight();
            centIconWidth = centIconHeight * iconAspect;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Times map linearly onto the width: with totalTime 10000 ms, startTime 2000, endTime 6000
        // and viewWidth 500 px, sX is 100 and eX is 300 before the margin shift.
        float sX = (float) (startTime / (double) totalTime) * viewWidth;
        float eX = (float) (endTime / (double) totalTime) * viewWidth;

        sX += maginOffset;
        eX += maginOffset;

        float centerY = thumbHeight / 2.0f;
        float cIconCenterX = (sX + eX) / 2.0f;
        float stroke = DisplayUtil.dip2px(TimeFxControlView.this.getContext(), 1);
        float r = (thumbCircleSize - DisplayUtil.dip2px(getContext(), 2)) / 2;
        float offsetY = DisplayUtil.dip2px(getContext(), 5);

        float l = sX + stroke;
        canvas.drawLine(l, thumbHeight / 2, l, (thumbHeight - (thumbCircleSize / 2) - offsetY), strokeCirclePaint);
        canvas.drawCircle(l, (thumbHeight - (thumbCircleSize / 2) - offsetY), thumbCircleSize / 2, thumbPaint);
        canvas.drawCircle(l, (thumbHeight - (thumbCircleSize / 2) - offsetY), r, strokeCirclePaint);
        // Hit area for the start handle: the lower half of the view, from the line to one circle
        // width to its right.
        sThumbRect.set(l, thumbHeight / 2, l + thumbCircleSize, thumbHeight);
        l = eX - stroke;
        canvas.drawLine(l, (thumbCircleSize / 2 + offsetY), l, thumbHeight / 2, strokeCirclePaint);
        canvas.drawCircle(l, (thumbCircleSize / 2 + offsetY), thumbCircleSize / 2, thumbPaint);
        canvas.drawCircle(l, (thumbCircleSize / 2 + offsetY), r, strokeCirclePaint);
        // Hit area for the end handle: the upper half of the view, with the same width as the
        // start's.
        eThumbRect.set(l, 0, l + thumbCircleSize, thumbHeight / 2);
        // The icon is centred between both ends and vertically in the view; this rectangle is also
        // the hit area for a centre drag.
        cThumbRect.set(cIconCenterX - centIconWidth / 2.0f, (thumbHeight - centIconHeight) / 2.0f,
                cIconCenterX + centIconWidth / 2.0f, (thumbHeight - centIconHeight) / 2.0f + centIconHeight);
        canvas.drawLine(sX, centerY, eX, centerY, linePaint);
        lineRect.set(sX, (thumbHeight - barHeight) / 2.0f, eX, (thumbHeight - barHeight) / 2.0f + barHeight);
        canvas.drawRoundRect(lineRect, lineRadius, lineRadius, linePaint);

        if (cThumbBitmap != null && !cThumbBitmap.isRecycled()) {
            canvas.drawBitmap(cThumbBitmap, new Rect(0, 0, cThumbBitmap.getWidth(), cThumbBitmap.getHeight()), cThumbRect, null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The returned flag decides whether this view keeps the gesture: returning false on
        // ACTION_DOWN means the platform sends no later events of that gesture here.
        touchFlag = false;
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Hit rectangles come from the last onDraw and are widened by 3 dp on each side,
            // horizontally only.
            int offset = DisplayUtil.dip2px(getContext(), 3);
            sTouchRect.set(sThumbRect);
            sTouchRect.left -= offset;
            sTouchRect.right += offset;
            eTouchRect.set(eThumbRect);
            eTouchRect.left -= offset;
            eTouchRect.right += offset;
            cTouchRect.set(cThumbRect);
            cTouchRect.left -= offset;
            cTouchRect.right += offset;
            // The end handle is tested first, then the start, then the centre icon, so a touch
            // where areas overlap favours the ends over the icon.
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
            // Pixel movement since the last accepted point becomes milliseconds: 50 px on a 500 px
            // width with totalTime 10000 ms is 1000 ms.
            double len = ((event.getX() - touchX) / viewWidth) * totalTime;

            if (moveThumb == 1) {
                // The start may reach 0 but must stay below endTime; a step that breaks this is
                // dropped and touchX is kept, so the next move is measured from the last accepted
                // point.
                if (0 <= startTime + len && startTime + len < endTime) {
                    startTime = (long) (startTime + len);
                    touchX = event.getX();

                    if (listener != null) {
                        listener.onChangeStart(startTime);
                    }
                }

            } else if (moveThumb == 2) {
                // The end may reach totalTime but must stay above startTime; a rejected step is
                // handled the same way as for the start.
                if (totalTime >= endTime + len && endTime + len > startTime) {
                    endTime = (long) (endTime + len);
                    touchX = event.getX();

                    if (listener != null) {
                        listener.onChangeEnd(endTime);
                    }

                }

            } else if (moveThumb == 3) {
                // A centre drag reports nothing while moving. The listener hears about it once, on
                // ACTION_UP. The shift stops where either end reaches 0 or totalTime.
                len = Math.max(-startTime, Math.min(totalTime - endTime, len));
                // For example, start 1000, end 3000, total 10000 and len -1500 is clamped to
                // -1000, giving 0 and 2000.
                startTime = (long) (startTime + len);
                endTime = (long) (endTime + len);
                touchX = event.getX();
            }
            invalidate();

        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            // Only a centre drag reports on release; handle drags have already reported during the
            // moves.
            if (moveThumb == 3 && listener != null) {
                listener.onMoveTime(startTime, endTime);
            }
            touchFlag = false;

        }
        return touchFlag;
    }

    public void setListener(TimeFxControlListener listener) {
        this.listener = listener;
    }

    public void setTotalTime(long totalTime) {
        this.totalTime = totalTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setViewWidth(int viewWidth) {
        this.viewWidth = viewWidth;
    }

    /**
     * Replaces both the colour and the icon at once, recycling the old icon bitmap, and redraws.
     */
    public void reSetData(int lifeColor, String centIconPath) {
        this.lifeColor = lifeColor;
        this.centIconPath = centIconPath;
        updateContent();
        invalidate();
    }


    /**
     * Changes only the colours and redraws, keeping the current icon.
     */
    public void setLifeColor(int lifeColor) {
        this.lifeColor = lifeColor;
        strokeCirclePaint.setColor(lifeColor);
        linePaint.setColor(lifeColor);
        invalidate();
    }

    public interface TimeFxControlListener {
        public void onChangeStart(long start);

        public void onChangeEnd(long end);

        public void onMoveTime(long s, long e);
    }
}
