/*
 * Draws a time ruler: evenly spaced tick marks along the top edge, with a taller mark and an mm:ss
 * label on every fourth tick, and label times spread linearly from 0 to totalTime across the
 * ticks. The caller sets totalTime and the width to cover, which are read only when drawing, and
 * may override the pixel tick spacing.
 */
package videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

import mobi.alriro.lib.sysutillib.DisplayUtil;

/**
 * 时间标尺view
 */
public class TickView extends View {
    private Paint paint;
    private Paint textPaint;

    private int tickWidth = 30;
    private int smallTick = 3;
    private int bigTick = 10;
    private int strokeWidth = 1;
    private int textSize = 9;
    private int textBase = 8;
    private int textOutWidth = 36;
    private int textOffset = 3;

    private long totalTime;
    private int viewWidth;
    private SimpleDateFormat formatter;

    /**
     * The default sizes are in dp and are converted to pixels once here; setTickWidth later takes
     * pixels as given.
     */
    public TickView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        tickWidth = DisplayUtil.dip2px(getContext(), tickWidth);
        smallTick = DisplayUtil.dip2px(getContext(), smallTick);
        bigTick = DisplayUtil.dip2px(getContext(), bigTick);
        strokeWidth = DisplayUtil.dip2px(getContext(), strokeWidth);
        textSize = DisplayUtil.dip2px(getContext(), textSize);
        textBase = DisplayUtil.dip2px(getContext(), textBase);
        textOutWidth = DisplayUtil.dip2px(getContext(), textOutWidth);
        textOffset = DisplayUtil.dip2px(getContext(), textOffset);

        paint = new Paint();
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.parseColor("#979797"));

        formatter = new SimpleDateFormat("mm:ss");
        // Formatting elapsed milliseconds in GMT keeps the local zone offset out of the minutes
        // and seconds.
        formatter.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));

        textPaint = new Paint();
        textPaint.setTextSize(textSize);
        textPaint.setColor(Color.parseColor("#979797"));
        textPaint.setAntiAlias(true);
    }

    public int getTextOutWidth() {
        return textOutWidth;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Tick count comes from the width: with a 600 px width and 30 px spacing, l is 20 and
        // ticks sit at 0, 30, up to 600.
        int l = viewWidth / tickWidth;
        for (int i = 0; i <= l; i++) {
            int x = i * tickWidth;
            if (i % 4 == 0) {
                canvas.drawLine(x, 0, x, bigTick, paint);
            } else {
                canvas.drawLine(x, 0, x, smallTick, paint);
            }
        }

        for (int i = 0; i <= l; i += 4) {
            int x = i * tickWidth + textOffset;
            // The label time is the tick's share of totalTime: with l at 20 and totalTime 40000
            // ms, tick 4 reads 8000 ms, shown as 00:08s. If the width is below one spacing, l is
            // 0, the division gives NaN and the cast yields 0, so the only label reads 00:00s.
            long t = (long) ((float) totalTime * i / l);
            canvas.drawText(formatter.format(t) + "s", x, textBase, textPaint);
        }

    }

    public void setTickWidth(int tickWidth) {
        this.tickWidth = tickWidth;
    }

    public void setTotalTime(long totalTime) {
        this.totalTime = totalTime;
    }

    public void setViewWidth(int viewWidth) {
        this.viewWidth = viewWidth;
    }
}
