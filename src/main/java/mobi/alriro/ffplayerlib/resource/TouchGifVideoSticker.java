/*
 * Plays a GIF sticker by turning the play time into a position within one loop. It walks the
 * per-frame durations to find the frame index, then decodes that frame on first use and keeps it.
 * release recycles every decoded frame and empties the cache.
 */
package mobi.alriro.ffplayerlib.resource;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.Arrays;

import pl.droidsonroids.gif.GifDrawable;

/** A sticker playing a GIF in a loop from its start time. */
public class TouchGifVideoSticker extends TouchVideoSticker {

    private final GifDrawable gifDrawable;
    private final Bitmap[] frames;

    public TouchGifVideoSticker(Context context, GifDrawable gifDrawable) {
        super(context);
        this.gifDrawable = gifDrawable;
        // One slot per GIF frame, filled lazily by getFrame.
        frames = new Bitmap[gifDrawable.getNumberOfFrames()];
    }

    /** One loop of the GIF in ms. */
    public long getGifDuration() {
        return gifDrawable.getDuration();
    }

    @Override
    protected Bitmap getFrame(long t) {
        long time = loopTime(t, gifDrawable.getDuration());
        int i = 0;
        while (i < frames.length - 1 && (time -= gifDrawable.getFrameDuration(i)) >= 0) i++;
        // Each frame is decoded only the first time it is needed.
        if (frames[i] == null) frames[i] = gifDrawable.seekToFrameAndGet(i);
        return frames[i];
    }

    @Override
    public void release() {
        for (Bitmap frame : frames) {
            if (frame != null) frame.recycle();
        }
        // Emptied slots make a later getFrame decode afresh instead of returning a recycled
        // bitmap.
        Arrays.fill(frames, null);
    }
}
