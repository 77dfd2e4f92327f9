package mobi.alriro.ffplayerlib.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * A still image served as a video: every frame is the image, as I420.
 */
public class ByteBufferSource extends MediaSource {
    /** The image as packed I420 (stride = width), null when the file did not decode. */
    private byte[] imageData;

    public void setPath(String path) {
        this.path = path;
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            return;
        }
        // I420 needs even sides
        width = bitmap.getWidth() & ~1;
        height = bitmap.getHeight() & ~1;
        lineSize = width;
        int[] argb = new int[width * height];
        bitmap.getPixels(argb, 0, width, 0, 0, width, height);
        bitmap.recycle();
        imageData = new byte[width * height * 3 / 2];
        int uOffset = width * height;
        int vOffset = uOffset + uOffset / 4;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int c = argb[y * width + x];
                int r = (c >> 16) & 0xff, g = (c >> 8) & 0xff, b = c & 0xff;
                imageData[y * width + x] = (byte) (((66 * r + 129 * g + 25 * b + 128) >> 8) + 16);
                if ((x & 1) == 0 && (y & 1) == 0) {
                    int i = (y / 2) * (width / 2) + x / 2;
                    imageData[uOffset + i] = (byte) (((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128);
                    imageData[vOffset + i] = (byte) (((112 * r - 94 * g - 18 * b + 128) >> 8) + 128);
                }
            }
        }
    }

    public byte[] getImageData() {
        return imageData;
    }

    @Override
    public void seekFrame(int frame) {
        state = frame;
    }

    @Override
    public void skipFrame() {
        state++;
    }

    @Override
    public void readYuvFrame(byte[][] planes) {
        if (imageData == null) {
            return;
        }
        int ySize = width * height;
        System.arraycopy(imageData, 0, planes[0], 0, ySize);
        System.arraycopy(imageData, ySize, planes[1], 0, ySize / 4);
        System.arraycopy(imageData, ySize + ySize / 4, planes[2], 0, ySize / 4);
        state++;
    }

    public void releaseDecoder() {
        // the image stays decoded: a part that comes back to it reads it again
    }
}
