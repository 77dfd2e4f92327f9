// Stand-in for the maker's native FFmpeg frame grabber: decodes the video track of an MP4 with jcodec (H.264 up to Main profile).
package mobi.alriro.ffplayerlib.core;

import com.libyuv.util.YuvUtil;

import org.jcodec.api.FrameGrab;
import org.jcodec.common.DemuxerTrackMeta;
import org.jcodec.common.io.NIOUtils;
import org.jcodec.common.io.SeekableByteChannel;
import org.jcodec.common.model.Picture;

import java.io.File;
import java.io.IOException;

/**
 * Frames of one video file by index, as I420 planes (stride = even width) or RGB565.
 */
public class VideoGrabber {
    private final SeekableByteChannel channel;
    private final FrameGrab grab;
    private final int width, height, lineSize, rotate, frameCount;
    private final double duration;
    private Picture picture;
    /** Index of the frame in picture, and of the frame the next grab serves. */
    private int decoded = -1, next;

    public VideoGrabber(String path) throws IOException {
        channel = NIOUtils.readableChannel(new File(path));
        try {
            grab = FrameGrab.createFrameGrab(channel);
            DemuxerTrackMeta meta = grab.getVideoTrack().getMeta();
            frameCount = meta.getTotalFrames();
            duration = meta.getTotalDuration();
            rotate = meta.getOrientation() == null ? 0 : Integer.parseInt(meta.getOrientation().name().substring(2));
            picture = grab.getNativeFrame();
            decoded = 0;
            next = 0;
            width = picture.getCroppedWidth();
            height = picture.getCroppedHeight();
            lineSize = (width + 1) & ~1;
        } catch (Exception e) {
            channel.close();
            throw new IOException("not a decodable video: " + path, e);
        }
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getLineSize() {
        return lineSize;
    }

    public int getFrameCount() {
        return frameCount;
    }

    /** In seconds. */
    public double getDuration() {
        return duration;
    }

    public int getRotate() {
        return rotate;
    }

    public int getRotation() {
        return rotate;
    }

    public synchronized void seekFrame(int frame) {
        next = Math.max(0, Math.min(frame, frameCount - 1));
    }

    public void seekTo(long ms) {
        seekFrame((int) (ms * frameCount / (duration * 1000)));
    }

    /** True once a grab asked for a frame past the last one. */
    public synchronized boolean isEnded() {
        return next >= frameCount;
    }

    /** Copies the next frame into I420 planes of getLineSize() stride; null planes only decode. */
    public synchronized void grabFrame(byte[][] planes) {
        if (next != decoded && next < frameCount) {
            try {
                if (next != decoded + 1) {
                    grab.seekToFramePrecise(next);
                }
                Picture p = grab.getNativeFrame();
                if (p != null) {
                    picture = p;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            decoded = next;
        }
        next++;
        if (planes == null) {
            return;
        }
        for (int i = 0; i < 3; i++) {
            int shift = i == 0 ? 0 : 1;
            int w = (width + shift) >> shift, h = (height + shift) >> shift, stride = lineSize >> shift;
            int srcStride = picture.getPlaneWidth(i);
            int x0 = picture.getStartX() >> shift, y0 = picture.getStartY() >> shift;
            byte[] src = picture.getPlaneData(i);
            for (int row = 0; row < h; row++) {
                for (int col = 0; col < w; col++) {
                    // jcodec keeps samples as value - 128
                    planes[i][row * stride + col] = (byte) (src[(y0 + row) * srcStride + x0 + col] ^ 0x80);
                }
            }
        }
    }

    /** The next frame as RGB565, width x height x 2 bytes. */
    public void grabFrame(byte[] rgb565) {
        byte[][] planes = {new byte[lineSize * height], new byte[lineSize * height / 4], new byte[lineSize * height / 4]};
        grabFrame(planes);
        byte[] i420 = new byte[width * height * 3 / 2];
        YuvUtil.compressI420(planes[0], planes[1], planes[2], lineSize, height, i420, width, height, 0);
        YuvUtil.I420Torgb565(i420, rgb565, width, height);
    }

    public void release() {
        try {
            channel.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
