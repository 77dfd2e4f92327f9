package mobi.alriro.ffplayerlib.frame;

import android.content.Context;

/** The image at framePath, dropping in from the top. */
public class DropGifFramePart extends GifFramePart {
    public DropGifFramePart(int phoneWidth, Context context, String framePath, long startTime, long endTime, int width, int height) {
        super(phoneWidth, context, framePath, startTime, endTime, width, height);
        dropTime = 500;
    }
}
