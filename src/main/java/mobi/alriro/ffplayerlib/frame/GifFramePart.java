package mobi.alriro.ffplayerlib.frame;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.rastermill.FrameSequenceHolder;

import java.io.IOException;
import java.io.InputStream;

import lib.image.asset.util.AssetImages;

/**
 * The image at framePath (an asset) stretched over the video: an animated WebP plays its frames in
 * a loop from the part's start, any other image is shown still.
 */
public class GifFramePart extends FramePart {

    private final int phoneWidth;
    private final Context context;
    private FrameSequenceHolder sequence;
    private Bitmap still;
    private boolean loaded;
    protected final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    /** The image drops in from the top during this many ms (0: none). */
    protected long dropTime;
    /** The image beats by this fraction of its size (0: none). */
    protected float pulse;

    public GifFramePart(int phoneWidth, Context context, String framePath, long startTime, long endTime, int width, int height) {
        super(startTime, endTime, width, height);
        this.phoneWidth = phoneWidth;
        this.context = context;
        this.framePath = framePath;
    }

    @Override
    protected void onDraw(Canvas canvas, long age, int w, int h) {
        Bitmap frame = frameAt(age);
        if (frame == null) return;
        float drop = dropTime > 0 ? Math.max(0f, 1 - age / (float) dropTime) : 0;
        float k = 1 + pulse * (float) Math.sin(age / 150.0);
        canvas.save();
        canvas.translate(0, -drop * h);
        canvas.scale(k, k, w / 2f, h / 2f);
        canvas.drawBitmap(frame, null, new RectF(0, 0, w, h), paint);
        canvas.restore();
    }

    private Bitmap frameAt(long age) {
        if (!loaded && framePath != null && context != null) {
            loaded = true;
            try (InputStream in = context.getAssets().open(framePath)) {
                sequence = new FrameSequenceHolder(in);
            } catch (IOException e) {
                still = AssetImages.loadBitmap(context.getResources(), framePath, phoneWidth > 0 && phoneWidth < 720 ? 2 : 1);
            }
        }
        if (sequence == null || sequence.getFrameCount() == 0) return still;
        long t = age % sequence.getDuration();
        int i = 0;
        while (i < sequence.getFrameCount() - 1 && (t -= sequence.getFrameDuration(i)) >= 0) i++;
        return sequence.getFrame(i);
    }

    @Override
    public void release() {
        if (still != null) still.recycle();
        still = null;
        sequence = null;
        loaded = false;
    }
}
