/*
 * Draws a white ring arc whose sweep follows a progress value while the whole canvas keeps
 * spinning. start launches a thread that, every 20 ms, posts a step to the view's Handler, which
 * adds 2 degrees and redraws. stop clears the flag, so the loop ends after its current sleep.
 * setProgress only stores the value, and the arc catches up on the next spin frame.
 */
package videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import mobi.alriro.lib.sysutillib.DisplayUtil;

public class SaveProgressWidget extends View {
    private Paint paint;
    private int strokeWidth;
    private float canvasAngle;
    private boolean isRun;
    private int progress;
    /**
     * Created with the view, so it is bound to the looper of the thread that builds the view, and
     * the posted steps run there.
     */
    private Handler handler = new Handler();

    public SaveProgressWidget(Context context) {
        super(context);
        iniView();
    }

    public SaveProgressWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        iniView();
    }

    private void iniView() {
        paint = new Paint();
        strokeWidth = DisplayUtil.dip2px(getContext(), 3);
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(Color.parseColor("#FFFFFF"));
        paint.setStyle(Paint.Style.STROKE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.rotate(canvasAngle, getWidth() / 2, getHeight() / 2);
        // Progress is in thousandths of a turn: 250 gives round(0.25 * 360) = 90 degrees, and 1000
        // a full circle.
        int angle = Math.round((progress / 1000f) * 360);
        // Insetting the oval by strokeWidth keeps the stroke from being clipped at the view edges.
        canvas.drawArc(new RectF(strokeWidth, strokeWidth, getWidth() - strokeWidth, getHeight() - strokeWidth), 0f, angle, false, paint);
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void start() {
        isRun = true;
        new Thread() {
            @Override
            public void run() {
                while (isRun) {
                    try {
                        sleep(20);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // 2 degrees per 20 ms is about one turn every 3.6 s, not counting
                            // posting delay; the angle wraps to 0 past 360.
                            canvasAngle += 2;
                            if (canvasAngle > 360) {
                                canvasAngle = 0;
                            }
                            invalidate();
                        }
                    });
                }
            }
        }.start();
    }

    public void stop() {
        isRun = false;
    }
}
