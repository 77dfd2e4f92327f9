package mobi.alriro.ffplayerlib.resource;

import android.graphics.Matrix;

/** One pose of a sticker (scale and rotation) from startTime on; first marks the pose it was added with. */
public class StickerShowState {
    public Matrix matrix;
    public long startTime;
    public boolean first;
}
