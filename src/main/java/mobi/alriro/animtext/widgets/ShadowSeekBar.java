/*
 * Custom-drawn slider with nine snap positions along a horizontal bar, picking a value from 0 to
 * 8. onDraw paints the bar, 17 ticks and a thumb marker at thumbCenterX. onTouchEvent snaps a drag
 * to the position within half a step, records it, posts the change to the OnChangeListener and
 * starts animateTo, which steps thumbCenterX toward the target with cubic easing. setNowPosition
 * jumps straight to a position without notifying anyone, and onSizeChanged uses it to recompute
 * the thumb after a resize. The dimension fields hold dp values until initDimens converts them to
 * pixels in the constructor.
 */
package mobi.alriro.animtext.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import it.sephiroth.android.library.easing.Cubic;
import it.sephiroth.android.library.easing.Easing;

import mobi.alriro.animtext.R;
import mobi.alriro.lib.sysutillib.DisplayUtil;

public class ShadowSeekBar extends View {
    public interface OnChangeListener {
        void onChanged(int position);
    }

    private boolean pressed;
    private Handler handler = new Handler();

    private Easing easing = new Cubic();
    private int tickCount = 17;
    private int trackWidth = 3;
    private int trackHeight = 30;
    private int tallTickHeight = 15;
    private int shortTickHeight = 8;
    private int tickStrokeWidth = 1;
    private int lineStrokeWidth = 2;
    private int barHeight = 30;
    private int horizontalPadding = 30;
    private int thumbHeight = 23;
    private int topPadding = 30;
    private int touchX;
    private Paint linePaint = new Paint();
    private Paint thumbPaint = new Paint();
    private PointF startPoint;
    private PointF endPoint;
    private RectF trackRect;
    private RectF thumbRect;
    private int index = 0;
    private int position = 0;
    private int thumbCenterX = 0;
    private int positionCount = 9;
    private boolean animating;
    private OnChangeListener changeListener;
    private Handler uiHandler = new Handler();

    public ShadowSeekBar(Context context) {
        this(context, null);
    }

    private int getBarWidth() {
        return getWidth() - horizontalPadding;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Shifts the origin right by half the padding, so x = 0 is the bar's left end. All x
        // values below, including thumbCenterX, are therefore bar coordinates, and the bar spans
        // getWidth() minus the padding.
        canvas.translate(horizontalPadding / 2.0f, 0);
        startPoint.x = 0;
        startPoint.y = topPadding + barHeight / 2.0f;

        endPoint.x = getBarWidth();
        endPoint.y = topPadding + barHeight / 2.0f;
        linePaint.setStrokeWidth(lineStrokeWidth);
        canvas.drawLine(startPoint.x, startPoint.y, endPoint.x, endPoint.y, linePaint);

        linePaint.setStrokeWidth(tickStrokeWidth);
        for (int i = 0; i < tickCount; i++) {
            // Tick i sits at barWidth / 16 * i; on an 800 bar, tick 4 lands at 200, which is
            // position 2 at 800 / 8 * 2. The even ticks therefore mark the nine positions and are
            // drawn tall and opaque, while the odd ticks between them are short at alpha 178.
            float tickX = getBarWidth() / (float) (tickCount - 1) * i;
            if (i % 2 == 0) {
                startPoint.y = topPadding + ((barHeight - tallTickHeight) / 2f);
                endPoint.y = startPoint.y + tallTickHeight;
                linePaint.setAlpha(255);
            } else {
                startPoint.y = topPadding + ((barHeight - shortTickHeight) / 2f);
                endPoint.y = startPoint.y + shortTickHeight;
                linePaint.setAlpha(178);
            }

            startPoint.x = tickX;
            endPoint.x = tickX;
            canvas.drawLine(startPoint.x, startPoint.y, tickX, endPoint.y, linePaint);
        }

        // Vertical rounded marker centred on thumbCenterX, reaching from topPadding down
        // trackHeight pixels across the bar.
        trackRect.set(thumbCenterX - trackWidth / 2f, topPadding, thumbCenterX + trackWidth / 2f, topPadding + trackHeight);
        canvas.drawRoundRect(trackRect, trackWidth / 2f, trackWidth / 2f, thumbPaint);

        // The thumb image is drawn above the bar, centred on thumbCenterX, and chosen by the
        // current position; no step images are loaded, so the marker above stands alone.
        thumbRect.set(thumbCenterX - horizontalPadding / 2f, 0, thumbCenterX + horizontalPadding / 2f, thumbHeight);
        Bitmap bitmapTmp = stepBitmaps == null ? null : stepBitmaps[position];
        if (bitmapTmp != null && !bitmapTmp.isRecycled()) {
            Rect src = new Rect(0, 0, bitmapTmp.getWidth(), bitmapTmp.getHeight());
            canvas.drawBitmap(bitmapTmp, src, thumbRect, null);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Re-places the thumb at the stored position after 100 ms, so its pixel offset follows the
        // new bar width.
        uiHandler.postDelayed(() -> {
            setNowPosition(position);
        }, 100);
    }

    private Bitmap[] stepBitmaps;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true after ACTION_DOWN, through pressed, keeps the following move and up
        // events coming to this view; after ACTION_UP the method returns false.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            pressed = true;
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            pressed = false;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // onDraw shifts the bar by half the padding, so the touch is shifted the same way.
            touchX = Math.round(event.getX() - horizontalPadding / 2f);
            float touchedPoint = -1;
            index = 0;
            // snap to the position whose tick lies within half a step of the touch
            while (index < positionCount) {
                touchedPoint = getBarWidth() / 8f * index;
                if (Math.abs(touchX - touchedPoint) < getBarWidth() / 8f / 2f) {
                    break;
                }
                index++;
            }
            // No match occurs when the touch is off either end, or when touchX is 250 on an 800
            // bar, exactly 50 from both 200 and 300 while the test needs less than 50. In that
            // case touchedPoint becomes -1 and the move is ignored.
            if (index >= positionCount) {
                touchedPoint = -1;
            }
            // A new position is taken only when no animation is running and it differs from the
            // current one, so moves during the 80 ms glide are dropped.
            if (!animating && touchedPoint != -1 && index != position) {
                position = index;
                // The listener is notified on a later pass of the message loop, not inside touch
                // dispatch, with the index selected now, not whatever a later move leaves in index.
                final int selected = index;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (changeListener != null) {
                            changeListener.onChanged(selected);
                        }
                    }
                });
                // Glides over 80 ms by the distance from the current thumb to the target tick;
                // animateTo then snaps the thumb to the rounded target.
                animateTo(touchedPoint - thumbCenterX, 0, 80, Math.round(touchedPoint));
            }
        }
        return pressed;
    }

    public void setListener(OnChangeListener listener) {
        this.changeListener = listener;
    }

    /**
     * Sets position and thumb at once, with no animation or listener call; position 3 on an 800
     * bar puts the thumb at 300. Callers keep position within 0 to 8, since onDraw indexes
     * stepBitmaps with it whenever they exist.
     */
    public void setNowPosition(int position) {
        this.position = position;
        thumbCenterX = Math.round(getBarWidth() / 8f * position);
        invalidate();
    }

    public ShadowSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Converts each dp field to pixels in place, so it must run only once; a second call would
     * scale the values again. It also sets both paint colours and allocates the point and rect
     * objects that onDraw reuses every frame.
     */
    private void initDimens() {
        trackWidth = DisplayUtil.dip2px(getContext(), trackWidth);
        trackHeight = DisplayUtil.dip2px(getContext(), trackHeight);
        tallTickHeight = DisplayUtil.dip2px(getContext(), tallTickHeight);
        shortTickHeight = DisplayUtil.dip2px(getContext(), shortTickHeight);
        tickStrokeWidth = DisplayUtil.dip2px(getContext(), tickStrokeWidth);
        lineStrokeWidth = DisplayUtil.dip2px(getContext(), lineStrokeWidth);
        barHeight = DisplayUtil.dip2px(getContext(), barHeight);
        horizontalPadding = DisplayUtil.dip2px(getContext(), horizontalPadding);
        thumbHeight = DisplayUtil.dip2px(getContext(), thumbHeight);
        topPadding = DisplayUtil.dip2px(getContext(), topPadding);

        linePaint.setStyle(Paint.Style.FILL);
        linePaint.setColor(getContext().getResources().getColor(R.color.edit_shadow_seekbar_color_new));
        thumbPaint.setStyle(Paint.Style.FILL);
        thumbPaint.setColor(getContext().getResources().getColor(R.color.edit_shadow_seekbar_thumb_colornew));

        startPoint = new PointF();
        endPoint = new PointF();
        trackRect = new RectF();
        thumbRect = new RectF();
    }

    public ShadowSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDimens();
    }

    /**
     * Steps the thumb once per message loop pass until duration milliseconds have passed. Each
     * step moves it by the difference between successive eased values, so the offsets add up to
     * distanceX.
     */
    protected void animateTo(final float distanceX, final float distanceY, final double duration, int endPosition) {
        final long startTime = System.currentTimeMillis();

        animating = true;
        handler.post(new Runnable() {
            double lastX = 0;
            double lastY = 0;

            @Override
            public void run() {
                long t = System.currentTimeMillis();
                // Elapsed time is capped at duration, so the last step evaluates the easing at its
                // end, where the running total reaches distanceX.
                double x = Math.min(duration, t - startTime);
                double newX = easing.easeOut(x, 0, distanceX, duration);
                double newY = easing.easeOut(x, 0, distanceY, duration);

                // Moves by the difference from the previous eased value rather than to an absolute
                // point, so the thumb travels from wherever it started.
                moveThumb(newX - lastX, newY - lastY);
                lastX = newX;
                lastY = newY;

                if (x < duration) {
                    handler.post(this);
                } else {
                    animating = false;
                    // Snaps to the exact target, because moveThumb truncates each step to an int
                    // and the sum of the steps can fall a few pixels short.
                    thumbCenterX = endPosition;
                    invalidate();
                }
            }
        });
    }

    private void moveThumb(double dx, double dy) {
        thumbCenterX = (int) (thumbCenterX + dx);
        invalidate();
    }
}
