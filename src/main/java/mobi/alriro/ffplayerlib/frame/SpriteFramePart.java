package mobi.alriro.ffplayerlib.frame;

import android.graphics.Canvas;
import android.graphics.Paint;

import mobi.alriro.ffplayerlib.touchsticker.ParticleAnimPart;

/**
 * A sequence of sprites (shapes of ParticleAnimPart) that start at pseudo-random places and drift
 * with their own speed (vx, vy in canvas widths per second), wrapping round the canvas edges.
 */
public class SpriteFramePart extends FramePart {

    private final int shape, color, count;
    private final float vx, vy, size;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    protected SpriteFramePart(long startTime, long endTime, int width, int height,
                              int shape, int color, int count, float vx, float vy, float size) {
        super(startTime, endTime, width, height);
        this.shape = shape;
        this.color = color;
        this.count = count;
        this.vx = vx;
        this.vy = vy;
        this.size = size;
    }

    @Override
    protected void onDraw(Canvas canvas, long age, int w, int h) {
        float s = age / 1000f;
        for (int i = 0; i < count; i++) {
            float r = size * w * (0.7f + 0.6f * ParticleAnimPart.rnd(i * 4 + 3));
            float speed = 0.7f + 0.6f * ParticleAnimPart.rnd(i * 4 + 4);
            float x = wrap(ParticleAnimPart.rnd(i * 4 + 1) * w + vx * w * s * speed, w, r);
            float y = wrap(ParticleAnimPart.rnd(i * 4 + 2) * h + vy * w * s * speed, h, r);
            ParticleAnimPart.drawSprite(canvas, null, shape, color, x, y, r, ParticleAnimPart.rnd(i) * 60 - 30, paint);
        }
    }

    /** v wrapped into [-r, max + r), so a sprite leaves one edge whole before it enters the other. */
    private static float wrap(float v, int max, float r) {
        float span = max + 2 * r;
        return ((v + r) % span + span) % span - r;
    }
}
