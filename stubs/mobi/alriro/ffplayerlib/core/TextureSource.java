// Stand-in for the maker's native FFmpeg video source: probes and decodes the file with jcodec (VideoGrabber for frames,
// AudioFrame for its audio track). It decodes in software, so its Surface/texture members are harmless no-ops.
package mobi.alriro.ffplayerlib.core;

import android.graphics.SurfaceTexture;

import java.io.IOException;

public class TextureSource extends MediaSource {
    public interface FrameCallback {
        void onFrame();
    }

    private VideoGrabber grabber;
    private boolean highResolution;
    private long duration;
    private int frameCount;

    /** jcodec always decodes at the file's size; kept for clone(). */
    public void setHighResolution(boolean highResolution) {
        this.highResolution = highResolution;
    }

    /** Opens and probes the file; on failure the source stays empty (0 x 0, no frames). */
    public void setPath(String path) {
        this.path = path;
        try {
            grabber = new VideoGrabber(path);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        width = grabber.getWidth();
        height = grabber.getHeight();
        lineSize = grabber.getLineSize();
        sourceRotate = grabber.getRotate();
        frameCount = grabber.getFrameCount();
        duration = Math.round(grabber.getDuration() * 1000);
        frameRate = duration > 0 ? frameCount * 1000f / duration : 30;
        AudioFrame audio = new AudioFrame();
        audio.setPath(path);
        if (audio.getTotalTime() > 0) {
            ownAudio = audio;
            trackIndex = 0;
            sampleRate = audio.getSampleRate();
        }
    }

    /** In ms. */
    public long getDuration() {
        return duration;
    }

    public int getFrameCount() {
        return frameCount;
    }

    @Override
    public VideoGrabber getGrabber() {
        return grabber;
    }

    /** The same file with its own decoder. */
    @Override
    public TextureSource clone() {
        TextureSource source = new TextureSource();
        source.setHighResolution(highResolution);
        source.setPath(path);
        return source;
    }

    @Override
    public void seekFrame(int frame) {
        state = frame;
        if (grabber != null) {
            grabber.seekFrame(frame);
        }
    }

    public void seekFrame(int frame, boolean exact) {
        seekFrame(frame);
    }

    public void seekFrame(int frame, boolean exact, FrameCallback callback) {
        seekFrame(frame);
        callback.onFrame();
    }

    @Override
    public void skipFrame() {
        if (grabber != null) {
            grabber.grabFrame((byte[][]) null);
        }
        state++;
    }

    @Override
    public void readYuvFrame(byte[][] planes) {
        if (grabber != null) {
            grabber.grabFrame(planes);
        }
        state++;
    }

    @Override
    public void release() {
        super.release();
        if (grabber != null) {
            grabber.release();
        }
    }

    /** Software decoding draws into no texture: the recorder reads planes instead. */
    public boolean attachTexture(SurfaceTexture surfaceTexture, int textureId) {
        return false;
    }

    public void setSurface(SurfaceTexture surfaceTexture, int textureId) {
    }

    public void releaseSurface() {
    }

    public void releaseTexture() {
    }

    public void updateTexture() {
    }

    public void setRenderMode(int mode, boolean recording) {
    }

    public void seekSurface(int frame, boolean exact) {
    }

    /** Nothing is drawn to a surface: -1. */
    public long drawFrames(int frame) {
        return -1;
    }

    public long readFrame(int frame) {
        return -1;
    }

    public long getQueuedFrames() {
        return 0;
    }

    public long getAvailableFrames() {
        return 0;
    }
}
