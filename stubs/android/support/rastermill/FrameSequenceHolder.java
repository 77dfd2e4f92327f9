// Stand-in for the rastermill frame sequence (android.support.rastermill) that plays animated WebP stickers.
// It reads the WebP RIFF container itself: a still WebP is one frame; in an animated one (VP8X, ANMF chunks) each
// frame's image (ALPH + VP8, or VP8L) is rewrapped as a still WebP, decoded with BitmapFactory and drawn at its
// offset onto the canvas (replacing the rectangle when the frame says "do not blend"); after the frame is taken,
// its rectangle is cleared when it says "dispose to background". All frames are composed once and held; a frame
// time of 10 ms or less is taken as 100 ms, as browsers do.
package android.support.rastermill;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

public class FrameSequenceHolder {
    private static final int RIFF = 0x46464952, WEBP = 0x50424557, VP8X = 0x58385056, ANMF = 0x464d4e41;

    private final List<Bitmap> frames = new ArrayList<>();
    private final List<Integer> durations = new ArrayList<>();
    private int width, height, duration;

    public FrameSequenceHolder(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        byte[] data = out.toByteArray();
        ByteBuffer b = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
        if (data.length < 12 || b.getInt(0) != RIFF || b.getInt(8) != WEBP) {
            throw new IOException("not a WebP");
        }
        Bitmap screen = null;
        Canvas canvas = null;
        Paint replace = new Paint();
        replace.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        Paint clear = new Paint();
        clear.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        for (int pos = 12, size; pos + 8 <= data.length; pos += 8 + ((size + 1) & ~1)) {
            int fourcc = b.getInt(pos);
            size = b.getInt(pos + 4);
            if (fourcc == VP8X) {
                width = 1 + u24(b, pos + 12);
                height = 1 + u24(b, pos + 15);
            } else if (fourcc == ANMF) {
                if (screen == null) {
                    screen = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                    canvas = new Canvas(screen);
                }
                int x = 2 * u24(b, pos + 8), y = 2 * u24(b, pos + 11);
                int w = 1 + u24(b, pos + 14), h = 1 + u24(b, pos + 17);
                int flags = data[pos + 23];
                Bitmap frame = decodeStill(data, pos + 24, size - 16, w, h);
                canvas.drawBitmap(frame, x, y, (flags & 2) != 0 ? replace : null);
                frame.recycle();
                add(screen.copy(Bitmap.Config.ARGB_8888, false), u24(b, pos + 20));
                if ((flags & 1) != 0) {
                    canvas.drawRect(x, y, x + w, y + h, clear);
                }
            }
        }
        if (screen == null) {
            Bitmap still = BitmapFactory.decodeByteArray(data, 0, data.length);
            if (still == null) {
                throw new IOException("undecodable WebP");
            }
            width = still.getWidth();
            height = still.getHeight();
            add(still, 0);
        } else {
            screen.recycle();
        }
    }

    private void add(Bitmap frame, int ms) {
        ms = ms <= 10 ? 100 : ms;
        frames.add(frame);
        durations.add(ms);
        duration += ms;
    }

    /** Wraps one ANMF frame's chunks (ALPH + VP8, or VP8L) as a still extended WebP and decodes it. */
    private static Bitmap decodeStill(byte[] data, int offset, int length, int w, int h) throws IOException {
        ByteBuffer still = ByteBuffer.allocate(30 + length).order(ByteOrder.LITTLE_ENDIAN);
        still.putInt(RIFF).putInt(22 + length).putInt(WEBP).putInt(VP8X).putInt(10).putInt(0x10);
        still.put((byte) (w - 1)).put((byte) ((w - 1) >> 8)).put((byte) ((w - 1) >> 16));
        still.put((byte) (h - 1)).put((byte) ((h - 1) >> 8)).put((byte) ((h - 1) >> 16));
        still.put(data, offset, length);
        Bitmap frame = BitmapFactory.decodeByteArray(still.array(), 0, still.capacity());
        if (frame == null) {
            throw new IOException("undecodable WebP frame");
        }
        return frame;
    }

    private static int u24(ByteBuffer b, int pos) {
        return (b.get(pos) & 0xff) | (b.get(pos + 1) & 0xff) << 8 | (b.get(pos + 2) & 0xff) << 16;
    }

    public int getWidth() {
        return width;
    }

    public int getFrameCount() {
        return frames.size();
    }

    /** Display time of frame {@code index} in ms. */
    public int getFrameDuration(int index) {
        return durations.get(index);
    }

    /** One loop in ms. */
    public int getDuration() {
        return duration;
    }

    /** Frame {@code index} as shown (earlier frames composed); held by this object, not to be recycled. */
    public Bitmap getFrame(int index) {
        return frames.get(index);
    }
}
