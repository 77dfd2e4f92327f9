package mobi.alriro.ffplayerlib.resource;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.rastermill.FrameSequenceHolder;

import java.io.IOException;
import java.io.InputStream;

import mobi.alriro.lib.resource.WBRes;

/** A sticker playing an animated WebP asset in a loop from its start time. */
public class TouchWebpVideoSticker extends TouchVideoSticker {

    private final FrameSequenceHolder frameSequenceHolder;

    public TouchWebpVideoSticker(Context context, String webpPath) {
        super(context);
        setSrcFilePath(webpPath);
        setImageType(WBRes.LocationType.ASSERT);
        frameSequenceHolder = open(context, webpPath);
    }

    private static FrameSequenceHolder open(Context context, String webpPath) {
        try (InputStream in = context.getAssets().open(webpPath)) {
            return new FrameSequenceHolder(in);
        } catch (IOException e) {
            return null;
        }
    }

    /** The decoded animation, or null when the file could not be read. */
    public FrameSequenceHolder getFrameSequenceHolder() {
        return frameSequenceHolder;
    }

    /** One loop of the animation in ms (0 when unreadable). */
    public long getGifDuration() {
        return frameSequenceHolder == null ? 0 : frameSequenceHolder.getDuration();
    }

    @Override
    protected Bitmap getFrame(long t) {
        if (frameSequenceHolder == null) return null;
        long time = loopTime(t, frameSequenceHolder.getDuration());
        int i = 0;
        while (i < frameSequenceHolder.getFrameCount() - 1 && (time -= frameSequenceHolder.getFrameDuration(i)) >= 0) i++;
        return frameSequenceHolder.getFrame(i);
    }
}
