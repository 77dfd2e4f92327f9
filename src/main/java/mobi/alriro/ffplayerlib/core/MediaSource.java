package mobi.alriro.ffplayerlib.core;

import com.libyuv.util.YuvUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * One decodable source (a video file or a still image): its probe values, the I420 frames it
 * serves, and its own audio mixed with the audio files attached to it, as 16-bit stereo PCM.
 */
public abstract class MediaSource implements FrameReader {
    protected String path;
    protected int width;
    protected int height;
    protected int lineSize;
    protected int sourceRotate;
    protected float frameRate = 30;
    protected int sampleRate = 44100;
    protected int trackIndex = -1;
    /** The source's own audio track, null without one. */
    protected AudioFrame ownAudio;
    protected boolean released;
    /** The source frame the next read serves. */
    protected int state;

    private int status = -2;
    private int sampleCount;
    private final List<AudioFrame> audioFrames = new ArrayList<>();
    private boolean audioPending;
    private boolean audioChanged;

    public abstract void seekFrame(int frame);

    public abstract void skipFrame();

    /** Fills I420 planes sized stride·h, stride·h/4, stride·h/4 with the next frame. */
    public abstract void readYuvFrame(byte[][] planes);

    /** Fills an RGB565 buffer of width·height·2 bytes with the next frame. */
    public void readRgbFrame(byte[] rgb) {
        byte[][] planes = {new byte[lineSize * height], new byte[lineSize * height / 4], new byte[lineSize * height / 4]};
        readYuvFrame(planes);
        byte[] i420 = new byte[width * height * 3 / 2];
        YuvUtil.compressI420(planes[0], planes[1], planes[2], lineSize, height, i420, width, height, 0);
        YuvUtil.I420Torgb565(i420, rgb, width, height);
    }

    public VideoGrabber getGrabber() {
        return null;
    }

    public String getPath() {
        return path;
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

    public int getSourceRotate() {
        return sourceRotate;
    }

    /** Width over height as shown, that is after the source rotation. */
    public float getAspectRatio() {
        return sourceRotate % 180 == 0 ? (float) width / height : (float) height / width;
    }

    public float getFrameRate() {
        return frameRate;
    }

    /** Milliseconds between two frames. */
    public long getFrameInterval() {
        return Math.round(1000 / frameRate);
    }

    @Override
    public int getSampleRate() {
        return sampleRate;
    }

    public int getTrackIndex() {
        return trackIndex;
    }

    public int getAudioStartOffset() {
        return 0;
    }

    /** 0 for a video, 1 for a still image. */
    public int getSourceKind() {
        return this instanceof ByteBufferSource ? 1 : 0;
    }

    public float getPlaybackSpeed() {
        return 1f;
    }

    /** Resets the audio reads to the time of the given source frame (0: the start). */
    public void setState(int frame) {
        setPosition(Math.round(frame * 1000 / frameRate));
        status = 0;
    }

    /** Sets the own audio's read position, in ms. */
    public void setPosition(int ms) {
        if (ownAudio != null) {
            ownAudio.seekTo(ms);
        }
    }

    /** The level of the own audio track (0 silences it); attached audio files keep theirs. */
    public void setVolume(float volume) {
        if (ownAudio != null) {
            ownAudio.setVolume(volume);
        }
    }

    public void resetSource() {
        status = 0;
    }

    public void refresh() {
        status = 0;
    }

    /** True once the own audio is used up, or when there is none. */
    public boolean isDone() {
        return ownAudio == null || ownAudio.isEnded();
    }

    public boolean isReleased() {
        return released;
    }

    public void flush() {
        // frames are decoded on demand: nothing is queued
    }

    public void stopDecoding() {
        // frames are decoded on demand: no decoding runs in the background
    }

    public boolean isSoftwareDecoding() {
        return true;
    }

    public void release() {
        released = true;
        if (ownAudio != null) {
            ownAudio.release();
        }
    }

    /** A copy, so callers may remove frames while they walk it. */
    public synchronized List<AudioFrame> getAudioFrames() {
        return new ArrayList<>(audioFrames);
    }

    public synchronized void addAudioFrame(AudioFrame frame) {
        audioFrames.add(frame);
        audioPending = true;
    }

    public synchronized void removeAudioFrame(AudioFrame frame) {
        audioPending |= audioFrames.remove(frame);
    }

    /** Takes in the attach and detach calls made since the last refresh. */
    public synchronized void refreshAudio() {
        audioChanged = audioPending;
        audioPending = false;
    }

    /** Whether the last refreshAudio took in a change. */
    public synchronized boolean hasAudioChanged() {
        return audioChanged;
    }

    /** Realigns the own audio with the frame the next read serves. */
    public void resetAudio() {
        setPosition(Math.round(state * 1000 / frameRate));
    }

    /**
     * Mixes the next samples (per channel) of the own audio and the attached audio files.
     * Returns null with status 4 once the own audio is used up and nothing is attached, or -2
     * when the source has no audio at all.
     */
    @Override
    public synchronized byte[] readAudio(int samples) {
        boolean own = ownAudio != null && !ownAudio.isEnded();
        if (!own && audioFrames.isEmpty()) {
            status = ownAudio == null ? -2 : 4;
            sampleCount = 0;
            return null;
        }
        int[] mix = new int[samples * 2];
        if (own) {
            ownAudio.mix(mix, sampleRate);
        }
        for (AudioFrame frame : audioFrames) {
            frame.mix(mix, sampleRate);
        }
        byte[] out = new byte[mix.length * 2];
        for (int i = 0; i < mix.length; i++) {
            int v = Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, mix[i]));
            out[2 * i] = (byte) v;
            out[2 * i + 1] = (byte) (v >> 8);
        }
        sampleCount = samples;
        status = 1;
        return out;
    }

    @Override
    public int getSampleCount() {
        return sampleCount;
    }

    @Override
    public int getStatus() {
        return status;
    }
}
