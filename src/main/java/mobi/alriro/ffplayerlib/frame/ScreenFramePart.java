/*
 * Draws black bars over the video from its style and from age, the ms since the part began. The
 * closing styles grow each bar from nothing to half the canvas over the first MOVE_TIME ms. The
 * opening styles run that sweep backwards. FILM draws fixed top and bottom bands with white holes
 * that scroll to the right.
 */
package mobi.alriro.ffplayerlib.frame;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * Black screen effects: bars that close (or open) from the top and bottom or from the sides over
 * the first second, or a film strip with moving sprocket holes.
 */
public class ScreenFramePart extends FramePart {

    /**
     * Any style other than FILM, CLOSE or OPEN falls through to the side bars.
     */
    protected static final int CLOSE = 0, CLOSE_SIDES = 1, OPEN = 2, OPEN_SIDES = 3, FILM = 4;
    private static final float MOVE_TIME = 1000f;
    private final int style;
    private final Paint paint = new Paint();

    protected ScreenFramePart(long startTime, long endTime, int width, int height, int style) {
        super(startTime, endTime, width, height);
        this.style = style;
    }

    @Override
    protected void onDraw(Canvas canvas, long age, int w, int h) {
        paint.setColor(Color.BLACK);
        if (style == FILM) {
            // Bands are a tenth of the height and holes half a band. The offset moves w/2 px per
            // second and wraps every step. For w=1200 the step is 100, and at age 250 the offset
            // is 150 % 100 = 50.
            float band = h / 10f, hole = band / 2, step = w / 12f, offset = (age * w / 2000f) % step;
            canvas.drawRect(0, 0, w, band, paint);
            canvas.drawRect(0, h - band, w, h, paint);
            paint.setColor(Color.WHITE);
            // Starting one step left of the offset fills the left edge while the holes slide
            // right.
            for (float x = offset - step; x < w; x += step) {
                canvas.drawRect(x, band / 4, x + hole, band / 4 + hole, paint);
                canvas.drawRect(x, h - band / 4 - hole, x + hole, h - band / 4, paint);
            }
            return;
        }
        // p goes from 0 to 1 over the first second, then holds at 1; age 500 gives 0.5.
        float p = Math.min(1f, age / MOVE_TIME);
        // Opening styles reverse p, so the bars start covering the screen and then shrink away.
        if (style == OPEN || style == OPEN_SIDES) p = 1 - p;
        // At p=1 each bar covers half the canvas, so the pair blacks it out completely.
        if (style == CLOSE || style == OPEN) {
            canvas.drawRect(0, 0, w, p * h / 2, paint);
            canvas.drawRect(0, h - p * h / 2, w, h, paint);
        } else {
            canvas.drawRect(0, 0, p * w / 2, h, paint);
            canvas.drawRect(w - p * w / 2, 0, w, h, paint);
        }
    }
}
