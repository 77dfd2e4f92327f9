package mobi.alriro.ffplayerlib.touchsticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import lib.image.asset.util.AssetImages;

/**
 * A particle emitter: every touch point sends out {@code count} particles that fly off with their
 * own speed and direction, fall (gravity &gt; 0) or rise (gravity &lt; 0), and fade out over
 * {@code life} ms. A full-canvas part (emitInterval &gt; 0) emits at pseudo-random places of the
 * whole canvas every emitInterval ms between its start and end instead. Each particle is drawn
 * with the sprite image, or with the shape when the image cannot be read. Positions are a pure
 * function of the touch data and the play time.
 */
public class ParticleAnimPart extends AbsTouchAnimPart {

    public static final int CIRCLE = 0, HEART = 1, STAR = 2, RECT = 3, RAINBOW = 4;
    private static final int[] RAINBOW_COLORS = {0xffff3b30, 0xffff9500, 0xffffcc00, 0xff4cd964, 0xff5ac8fa, 0xff5856d6};

    private final String sprite;
    private final int shape, color, count;
    private final long life;
    /** Speed and size in canvas widths (per second); gravity in canvas widths per second². */
    private final float speed, gravity, size;
    private long emitInterval;
    private Bitmap spriteBitmap;
    private boolean spriteLoaded;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    protected ParticleAnimPart(Context context, String sprite, int shape, int color, int count,
                               long life, float speed, float gravity, float size) {
        super(context);
        this.sprite = sprite;
        this.shape = shape;
        this.color = color;
        this.count = count;
        this.life = life;
        this.speed = speed;
        this.gravity = gravity;
        this.size = size;
    }

    /** A full-canvas part emitting every emitInterval ms. */
    protected ParticleAnimPart(Context context, int shape, int color, int count, long life,
                               float speed, float gravity, float size, long emitInterval) {
        this(context, null, shape, color, count, life, speed, gravity, size);
        this.emitInterval = emitInterval;
    }

    /** A pseudo-random number in [0, 1) for n, the same on every run. */
    public static float rnd(int n) {
        n = (n << 13) ^ n;
        return ((n * (n * n * 15731 + 789221) + 1376312589) & 0x7fffffff) / 2147483648f;
    }

    @Override
    protected void onDraw(Canvas canvas, long t, int w, int h) {
        if (emitInterval > 0) {
            if (!contains(t)) return;
            long last = (t - startTime) / emitInterval;
            for (long i = Math.max(0, (t - startTime - life) / emitInterval); i <= last; i++) {
                emit(canvas, (int) i, rnd((int) i * 7 + 1) * w, rnd((int) i * 7 + 2) * h,
                        t - startTime - i * emitInterval, w);
            }
        } else {
            for (int i = 0; i < touchPoints.size(); i++) {
                emit(canvas, i, touchPoints.get(i)[0], touchPoints.get(i)[1], t - touchTimes.get(i), w);
            }
        }
    }

    private void emit(Canvas canvas, int index, float x, float y, long age, int w) {
        if (age < 0 || age >= life) return;
        float s = age / 1000f;
        paint.setAlpha(Math.round(255 * (1 - (float) age / life)));
        for (int k = 0; k < count; k++) {
            int seed = index * 31 + k * 5;
            double angle = rnd(seed) * 2 * Math.PI;
            float v = speed * w * (0.5f + 0.5f * rnd(seed + 1));
            float px = x + (float) Math.cos(angle) * v * s;
            float py = y + (float) Math.sin(angle) * v * s + 0.5f * gravity * w * s * s;
            float r = size * w * (0.6f + 0.4f * rnd(seed + 2));
            drawSprite(canvas, loadSprite(), shape, color, px, py, r, rnd(seed + 3) * 60 - 30, paint);
        }
    }

    private Bitmap loadSprite() {
        if (!spriteLoaded && sprite != null && context != null) {
            spriteBitmap = AssetImages.loadBitmap(context.getResources(), sprite);
        }
        spriteLoaded = true;
        return spriteBitmap;
    }

    /** Draws a bitmap (aspect kept) or, without one, a shape of radius r centred on (x, y). */
    public static void drawSprite(Canvas canvas, Bitmap bitmap, int shape, int color, float x, float y,
                                  float r, float rotate, Paint paint) {
        canvas.save();
        canvas.translate(x, y);
        canvas.rotate(rotate);
        if (bitmap != null && !bitmap.isRecycled()) {
            float k = r / Math.max(bitmap.getWidth(), bitmap.getHeight());
            canvas.drawBitmap(bitmap, null, new RectF(-bitmap.getWidth() * k, -bitmap.getHeight() * k,
                    bitmap.getWidth() * k, bitmap.getHeight() * k), paint);
        } else {
            int alpha = paint.getAlpha();
            paint.setColor(color);
            paint.setAlpha(alpha * Color.alpha(color) / 255);
            if (shape == HEART) {
                Path path = new Path();
                path.moveTo(0, r * 0.9f);
                path.cubicTo(-r * 1.6f, -r * 0.2f, -r * 0.6f, -r * 1.3f, 0, -r * 0.45f);
                path.cubicTo(r * 0.6f, -r * 1.3f, r * 1.6f, -r * 0.2f, 0, r * 0.9f);
                canvas.drawPath(path, paint);
            } else if (shape == STAR) {
                Path path = new Path();
                for (int i = 0; i < 10; i++) {
                    float d = i % 2 == 0 ? r : r * 0.45f;
                    double a = Math.PI * i / 5 - Math.PI / 2;
                    if (i == 0) path.moveTo(0, -d);
                    else path.lineTo((float) Math.cos(a) * d, (float) Math.sin(a) * d);
                }
                path.close();
                canvas.drawPath(path, paint);
            } else if (shape == RECT) {
                canvas.drawRect(-r * 0.4f, -r, r * 0.4f, r, paint);
            } else if (shape == RAINBOW) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(r / 10);
                for (int i = 0; i < RAINBOW_COLORS.length; i++) {
                    paint.setColor(RAINBOW_COLORS[i]);
                    paint.setAlpha(alpha);
                    float d = r - i * r / 10;
                    canvas.drawArc(new RectF(-d, -d, d, d), 180, 180, false, paint);
                }
                paint.setStyle(Paint.Style.FILL);
            } else {
                canvas.drawCircle(0, 0, r, paint);
            }
            paint.setAlpha(alpha);
        }
        canvas.restore();
    }
}
