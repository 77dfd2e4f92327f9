package mobi.alriro.ffplayerlib.player;

import android.graphics.Bitmap;

import java.nio.ByteBuffer;

/** Receives the frames the player decodes. The planes are valid only during the call. */
public interface FrameConsumer {
    void onYuvFrame(ByteBuffer[] planes, int stride, int width, int height);

    void onBitmap(Bitmap bitmap);

    void onFrameDrawn();
}
