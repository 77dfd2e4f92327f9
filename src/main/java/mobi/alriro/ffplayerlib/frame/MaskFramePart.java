/*
 * Paints a radial mask that is clear in the middle and reaches maskColor at the corners, then lets
 * SpriteFramePart draw its drifting sprites over it. The gradient is rebuilt on each draw from the
 * current w and h, so it fits any canvas size.
 */
package mobi.alriro.ffplayerlib.frame;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;

/** A coloured mask darkening the edges of the video round a clear centre, with sprites over it. */
public class MaskFramePart extends SpriteFramePart {

    private final int maskColor;
    private final Paint maskPaint = new Paint();

    protected MaskFramePart(long startTime, long endTime, int width, int height, int maskColor,
                            int shape, int color, int count, float vx, float vy, float size) {
        super(startTime, endTime, width, height, shape, color, count, vx, vy, size);
        this.maskColor = maskColor;
    }

    @Override
    protected void onDraw(Canvas canvas, long age, int w, int h) {
        // The radius is half the diagonal, so the last stop lands on the corners; for 1080x1920 it
        // is about 1101. Colour 0 up to 0.55 keeps the centre clear.
        maskPaint.setShader(new RadialGradient(w / 2f, h / 2f, (float) Math.hypot(w, h) / 2,
                new int[]{0, 0, maskColor}, new float[]{0, 0.55f, 1}, Shader.TileMode.CLAMP));
        canvas.drawRect(0, 0, w, h, maskPaint);
        // Drawn after the mask, so the sprites stay on top of it.
        super.onDraw(canvas, age, w, h);
    }
}
