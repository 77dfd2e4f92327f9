package mobi.alriro.ffplayerlib.core;

import org.jcodec.api.FrameGrab;
import org.jcodec.api.SequenceEncoder;
import org.jcodec.common.io.NIOUtils;
import org.jcodec.common.io.SeekableByteChannel;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;
import org.jcodec.common.model.Rational;

import java.io.File;
import java.util.Arrays;

/** Real H.264 MP4 files for the tests, made and read with jcodec alone. */
public class TestVideos {
    /** A 64x48 file at 10 fps whose frame i is plain grey (first + 20 * i). */
    public static File make(File dir, String name, int frames, int first) throws Exception {
        File file = new File(dir, name);
        try (SeekableByteChannel out = NIOUtils.writableChannel(file)) {
            SequenceEncoder encoder = SequenceEncoder.createWithFps(out, Rational.R(10, 1));
            for (int i = 0; i < frames; i++) {
                Picture picture = Picture.create(64, 48, ColorSpace.RGB);
                Arrays.fill(picture.getPlaneData(0), (byte) (first + 20 * i - 128));
                encoder.encodeNativeFrame(picture);
            }
            encoder.finish();
        }
        return file;
    }

    /** Luma of the top-left pixel of frame n of the file, 0..255. */
    public static int luma(File file, int n) throws Exception {
        try (SeekableByteChannel in = NIOUtils.readableChannel(file)) {
            Picture picture = FrameGrab.createFrameGrab(in).seekToFramePrecise(n).getNativeFrame();
            return picture.getPlaneData(0)[0] + 128;
        }
    }
}
