// Stand-in for the maker's MediaCodec/FFmpeg MP4 writer: encodes H.264 (baseline) with jcodec and muxes an MP4 with jcodec.
// Video: each writeVideoFrame encodes the I420 frame last uploaded to PlayerController on the calling thread (no GL
// composition: no filters, overlays or transitions), scaled to the output size, at its timestamp.
// Audio: jcodec has no AAC encoder, so the PCM is stored uncompressed (16-bit stereo, 'sowt') in a second track.
package mobi.alriro.ffplayerlib.core;

import com.libyuv.util.YuvUtil;

import org.jcodec.codecs.h264.H264Encoder;
import org.jcodec.common.AudioFormat;
import org.jcodec.common.Codec;
import org.jcodec.common.MuxerTrack;
import org.jcodec.common.VideoCodecMeta;
import org.jcodec.common.VideoEncoder;
import org.jcodec.common.io.NIOUtils;
import org.jcodec.common.io.SeekableByteChannel;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Packet;
import org.jcodec.common.model.Picture;
import org.jcodec.common.model.Size;
import org.jcodec.containers.mp4.muxer.MP4Muxer;
import org.jcodec.containers.mp4.muxer.PCMMP4MuxerTrack;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

import mobi.alriro.ffplayerlib.player.PlayerController;

public class StreamWriter {
    private final int width, height, fps, sampleRate;
    private final H264Encoder encoder = H264Encoder.createH264Encoder();
    private SeekableByteChannel channel;
    private MP4Muxer muxer;
    private MuxerTrack videoTrack;
    private PCMMP4MuxerTrack audioTrack;
    /** Audio written before prepare(). */
    private final ByteArrayOutputStream pendingAudio = new ByteArrayOutputStream();
    private long audioSamples;
    /** A frame waits for the next one's timestamp to know its duration. */
    private Packet pending;
    private int frameNo;
    private boolean videoFinished, audioClosed;

    public StreamWriter(int width, int height, int fps, int sampleRate, int bitRate) {
        this.width = width;
        this.height = height;
        this.fps = fps > 0 ? fps : 30;
        this.sampleRate = sampleRate;
    }

    public synchronized boolean prepare(String path) {
        try {
            channel = NIOUtils.writableChannel(new File(path));
            muxer = MP4Muxer.createMP4MuxerToChannel(channel);
            videoTrack = muxer.addVideoTrack(Codec.H264, VideoCodecMeta.createSimpleVideoCodecMeta(new Size(width, height), ColorSpace.YUV420J));
            audioTrack = muxer.addPCMAudioTrack(AudioFormat.STEREO_S16_LE(sampleRate));
            audioTrack.addSamples(ByteBuffer.wrap(pendingAudio.toByteArray()));
            pendingAudio.reset();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /** @param ptsMs the frame's time in the output, in ms */
    public synchronized boolean writeVideoFrame(long ptsMs) {
        PlayerController.Frame frame = PlayerController.getUploadedFrame();
        if (videoTrack == null || frame == null) {
            return false;
        }
        byte[][] planes = new byte[3][];
        for (int i = 0; i < 3; i++) {
            ByteBuffer buffer = frame.planes[i].duplicate();
            buffer.rewind();
            planes[i] = new byte[buffer.remaining()];
            buffer.get(planes[i]);
        }
        byte[] i420 = new byte[width * height * 3 / 2];
        YuvUtil.compressI420(planes[0], planes[1], planes[2], frame.stride, frame.height, i420, width, height, 0);
        Picture picture = Picture.create(width, height, ColorSpace.YUV420J);
        int offset = 0;
        for (int i = 0; i < 3; i++) {
            byte[] data = picture.getPlaneData(i);
            for (int j = 0; j < data.length; j++) {
                // jcodec keeps samples as value - 128
                data[j] = (byte) (i420[offset + j] ^ 0x80);
            }
            offset += data.length;
        }
        VideoEncoder.EncodedFrame encoded = encoder.encodeFrame(picture, ByteBuffer.allocate(width * height * 3));
        try {
            flushPending(ptsMs);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        pending = Packet.createPacket(encoded.getData(), ptsMs, 1000, 1000 / fps, frameNo++,
                encoded.isKeyFrame() ? Packet.FrameType.KEY : Packet.FrameType.INTER, null);
        return true;
    }

    private void flushPending(long nextPtsMs) throws IOException {
        if (pending != null) {
            pending.setDuration(Math.max(1, nextPtsMs - pending.getPts()));
            videoTrack.addFrame(pending);
            pending = null;
        }
    }

    /** 16-bit stereo PCM placed at its time: a gap before it is filled with silence. */
    public synchronized boolean writeAudio(byte[] pcm, long ptsUs) {
        long gap = ptsUs * sampleRate / 1000000 - audioSamples;
        byte[] silence = new byte[(int) Math.max(0, gap) * 4];
        audioSamples += silence.length / 4 + pcm.length / 4;
        try {
            if (audioTrack == null) {
                pendingAudio.write(silence);
                pendingAudio.write(pcm);
            } else {
                audioTrack.addSamples(ByteBuffer.wrap(silence));
                audioTrack.addSamples(ByteBuffer.wrap(pcm));
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public synchronized void finishVideo() {
        try {
            if (pending != null) {
                flushPending(pending.getPts() + 1000 / fps);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        videoFinished = true;
        finishFile();
    }

    /** The audio side is done. */
    public synchronized void close() {
        audioClosed = true;
        finishFile();
    }

    /** The file is finished once both sides are done. */
    private void finishFile() {
        if (videoFinished && audioClosed && muxer != null) {
            try {
                muxer.finish();
            } catch (IOException e) {
                e.printStackTrace();
            }
            release();
        }
    }

    public synchronized void release() {
        muxer = null;
        videoTrack = null;
        audioTrack = null;
        if (channel != null) {
            NIOUtils.closeQuietly(channel);
            channel = null;
        }
    }
}
