/*
 * Renders the project's video parts frame by frame through a GPU renderer and encodes the frames
 * and their audio into the project's save path with a StreamWriter. The constructor (API 21+)
 * sizes the output, resets every part's source, pauses pausable filter parts and builds the
 * encoder. startRecording runs runRecording on a new thread. That thread starts a second thread
 * for audio and waits until it is running, then walks the clips: it switches sources, drives
 * transitions, draws each frame plus an overlay bitmap, and writes the result with a millisecond
 * timestamp. Both threads mark themselves done and call the synchronized finishRecording, which
 * cleans up once, after both have finished. Progress and lifecycle callbacks reach the listener
 * through a Handler.
 */
package mobi.alriro.ffplayerlib.core;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import androidx.annotation.RequiresApi;

import java.io.File;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import mobi.alriro.ffplayerlib.codec.CodecSupport;
import mobi.alriro.ffplayerlib.part.AudioPart;
import mobi.alriro.ffplayerlib.part.ClipCursor;
import mobi.alriro.ffplayerlib.part.FilterPart;
import mobi.alriro.ffplayerlib.part.VideoPart;
import mobi.alriro.ffplayerlib.player.PlayerController;
import mobi.alriro.ffplayerlib.resource.BlurBackgroundRes;
import mobi.alriro.lib.activity.EventLogger;
import mobi.alriro.lib.filter.gpu.blend.GPUImageNormalBlendFilter;
import mobi.alriro.lib.filter.gpu.core.GPUImageRenderer;
import mobi.alriro.lib.filter.gpu.father.GPUImageFilter;
import mobi.alriro.lib.filter.gpu.father.GPUImageFilterGroup;
import mobi.alriro.lib.filter.gpu.father.GPUImageTwoInputFilter;
import mobi.alriro.lib.filter.gpu.normal.GPUImageNoFilter;
import mobi.alriro.lib.filter.gpu.transitions.GPUImageTransitionFilter;
import mobi.alriro.lib.filter.gpu.util.Rotation;
import mobi.alriro.lib.filter.gpu.util.TextureRotationUtil;

/**
 * 逐帧渲染工程中的片段并编码成视频
 */

public class VideoRecorder extends BaseRecorder {
    /**
     * Shared by both threads. It is created in initRecording only on API 21+. The audio thread
     * closes it, the video thread calls finishVideo on it, and finishRecording drops the
     * reference.
     */
    private StreamWriter mediaEncoder;
    /**
     * Stays 44100 unless a source with an audio track overrides it in initRecording. The encoder
     * receives it as its audio rate.
     */
    private int sampleRate = 0;
    /**
     * Audio presentation time in microseconds. Only the audio thread advances it, and it is
     * divided by 1000 wherever it is compared with millisecond clip times.
     */
    private long sampleTime = 0;
    private Thread writeThread;
    private Thread startThread;
    /**
     * Each done flag starts true and is cleared by its own thread while that thread works.
     * finishRecording does nothing until both are true again.
     */
    private volatile boolean videoDone = true;
    private volatile boolean audioDone = true;
    /** Set by the audio thread under lock once it has cleared audioDone. */
    private boolean audioStarted;
    /** Set under the recorder's monitor by the one finishRecording call that cleans up. */
    private boolean finished;
    /**
     * The no-argument Handler binds to the constructing thread's Looper, so every listener
     * callback posted here runs on that thread.
     */
    private Handler handler = new Handler();
    /**
     * When true, frames arrive through a TextureSource's SurfaceTexture. When false, they are read
     * into yuvPlanes and uploaded as three planes.
     */
    private boolean textureMode = true;
    private int sourceWidth;
    private int sourceHeight;
    private int sourceStride;
    /**
     * Frame duration in milliseconds of the first clip's source. It is the threshold that sped-up
     * clips use to decide which frames to write.
     */
    private double frameInterval;
    /**
     * Y, U and V byte planes sized by allocateYuvPlanes from the current source's stride and
     * height.
     */
    private byte[][] yuvPlanes;
    /**
     * Milliseconds per rendered frame for the current clip. Each frame adds it to writeTime and
     * elapsedTime.
     */
    private double frameDuration;
    /**
     * textureId and surfaceTexture are filled in by the renderer's CreateTextureListener, and
     * applyTransition reuses them for mirrored projects.
     */
    private int textureId;
    private SurfaceTexture surfaceTexture;
    /**
     * The highest frame rate among the first source and all parts. It is rounded and passed to the
     * encoder.
     */
    private float maxFrameRate;
    private VideoPart currentClip;
    private MediaSource currentSource;
    /**
     * The part before the current one while its incoming transition is still running. It is null
     * when no transition is pending.
     */
    private VideoPart pendingClip = null;
    private GPUImageRenderer renderer;
    /**
     * Owns the offscreen framebuffer that the renderer draws into and blends the overlay bitmap
     * over each frame.
     */
    private OverlayRenderer overlayHelper;
    private Canvas overlayCanvas;


    RecorderListener listener;
    /**
     * Set true on the start thread and cleared by stop(), by a failed encoder prepare or by
     * finishRecording. Every loop in both threads checks it between steps.
     */
    private volatile boolean running;
    /**
     * Used only for the handshake in which startAudioWriter waits for the audio thread to start.
     */
    private final Object lock = new Object();

    /**
     * Below API 21 initRecording is skipped, so no encoder, output size or source reset exists.
     */
    public VideoRecorder(ProjectState project) {
        this.projectState = project;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            initRecording();
        }
    }

    /**
     * Writes 2048 zero bytes, which the timestamp step below counts as 1024 samples. A failed
     * write is only logged, and the timestamp advances anyway.
     */
    private void recordSilence() {
        byte[] samples = new byte[2048];
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (!this.mediaEncoder.writeAudio(samples, this.sampleTime)) {
                EventLogger activity_app = ProjectState.activityHost;
                if (activity_app != null) {
                    activity_app.logEvent("share", "recorder error", "sample image error");
                }
            }
        }
        // 1024 个采样，每个采样 1000000 / 44100 微秒
        this.sampleTime = (long) (this.sampleTime + 1024 * 22.675736961451246);
    }

    /**
     * Falls back to the YUV path and sizes the planes for the current source's stride and height.
     */
    private void disableTextureMode() {
        this.textureMode = false;
        allocateYuvPlanes();
    }

    /**
     * Starts the audio thread and returns only after that thread has cleared audioDone. Otherwise
     * finishRecording from the video side could see both flags true too early. The thread iterates
     * clone() results of the parts rather than the project's list entries.
     */
    private void startAudioWriter() {
        final List<VideoPart> clips = new ArrayList<>();
        for (VideoPart videoPart : this.projectState.getVideoParts()) {
            clips.add(videoPart.clone());
        }
        // The audio timeline restarts at zero on every recording. audioStarted is cleared so that
        // the wait below blocks again.
        this.sampleTime = 0;
        this.audioStarted = false;
        this.writeThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    VideoRecorder.this.audioDone = false;
                    Thread.sleep(100);
                    // audioStarted is set under the lock before notify(), so the starting thread
                    // returns whether it enters wait() below before or after this notify().
                    synchronized (VideoRecorder.this.lock) {
                        try {
                            VideoRecorder.this.audioStarted = true;
                            VideoRecorder.this.lock.notify();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Walks the cloned clips in order, producing audio for each one until its
                    // share of the timeline has been written.
                    int currentClipIndex = 0;
                    MediaSource lastReader = null;
                    while (VideoRecorder.this.running && currentClipIndex < clips.size()) {
                        VideoPart videoPart = clips.get(currentClipIndex);
                        MediaSource fr = videoPart.getSource();
                        // The clip's start on the audio timeline, in milliseconds.
                        long clipStartTime = VideoRecorder.this.sampleTime / 1000;
                        int frameCount = 0;
                        // Example: a clip of 3000 ms that starts at clipStartTime 5000 keeps this
                        // loop going while sampleTime / 1000 is at most 8000, which is just past
                        // the clip's end.
                        while (VideoRecorder.this.running && VideoRecorder.this.sampleTime / 1000 - clipStartTime <= videoPart.getDuration()) {
                            long lastSampleTime = VideoRecorder.this.sampleTime;
                            // For each audio part covering the current time, its frame is removed
                            // from this list if present, or added to the source if not. The frames
                            // still left in the list afterwards are the ones removed from the
                            // source below.
                            List<AudioFrame> audioFrames = fr.getAudioFrames();
                            AudioPart audioPart = null;
                            for (int i = 0; i < VideoRecorder.this.projectState.getAudioPartCount(); i++) {
                                AudioPart part = VideoRecorder.this.projectState.getAudioPart(i);
                                if (part != null && part.contains(VideoRecorder.this.sampleTime / 1000)) {
                                    part.reset();
                                    part.prepare();
                                    part.attach(videoPart);
                                    AudioFrame af = part.getAudioFrame();
                                    if (audioFrames.contains(af)) {
                                        audioFrames.remove(af);
                                    } else {
                                        fr.addAudioFrame(af);
                                    }
                                    // Remembers a part that covers the current time. When none
                                    // does and the source reports done, silence is written instead
                                    // of pumping samples.
                                    audioPart = part;
                                }
                            }
                            if (!VideoRecorder.this.running) {
                                break;
                            }
                            for (AudioFrame af : audioFrames) {
                                fr.removeAudioFrame(af);
                            }
                            // Every pass rewinds the part and its source, updates the volume and
                            // resets the source before seeking to the current audio time.
                            videoPart.reset();
                            videoPart.rewind();
                            videoPart.updateAudioVolume();
                            fr.resetSource();
                            if (!VideoRecorder.this.running) {
                                break;
                            }
                            // Brings every audio part that covers the current time up to that time
                            // before samples are pulled.
                            for (int i = 0; i < VideoRecorder.this.projectState.getAudioPartCount(); i++) {
                                AudioPart part = VideoRecorder.this.projectState.getAudioPart(i);
                                if (part != null && part.contains(VideoRecorder.this.sampleTime / 1000)) {
                                    part.update(VideoRecorder.this.sampleTime / 1000);
                                }
                            }
                            if (!VideoRecorder.this.running) {
                                break;
                            }
                            // Seeks the part to the current audio position in milliseconds.
                            videoPart.seekTo(VideoRecorder.this.sampleTime / 1000);
                            // The source is refreshed only when this pass uses a different source
                            // from the previous one.
                            if (fr != lastReader) {
                                fr.refresh();
                            }
                            if (videoPart.isFinished()) {
                                videoPart.advance();
                                fr.refresh();
                            }
                            if (fr.isDone() && audioPart == null) {
                                VideoRecorder.this.recordSilence();
                            } else {
                                VideoRecorder.this.pumpSamples(fr);
                            }
                            lastReader = fr;
                            if (!VideoRecorder.this.running) {
                                break;
                            }
                            // Counts consecutive passes in which no sample advanced the timestamp.
                            if (lastSampleTime == VideoRecorder.this.sampleTime) {
                                frameCount++;
                            } else {
                                frameCount = 0;
                            }
                            // 时间戳长时间没有前进时强制推进
                            if (frameCount > 20) {
                                VideoRecorder.this.sampleTime = (long) (VideoRecorder.this.sampleTime + 1024 * 22.675736961451246);
                                frameCount = 0;
                            }
                        }
                        currentClipIndex++;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        VideoRecorder.this.mediaEncoder.close();
                    }
                    Log.i("MyData", " finishAudioRecord ");
                    VideoRecorder.this.audioDone = true;
                    // Both threads call finishRecording, and the work inside runs once, for
                    // whichever thread finishes second.
                    VideoRecorder.this.finishRecording();
                }
            }
        });
        // The thread must be started before the wait, because only it sets audioStarted.
        this.writeThread.start();
        // Blocks until the audio thread has cleared audioDone and set audioStarted.
        synchronized (this.lock) {
            try {
                while (!this.audioStarted) {
                    this.lock.wait();
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Body of the recording thread. It prepares the encoder and renderer, renders every clip frame
     * by frame into the encoder, then releases GL resources and reports the video side as done.
     */
    private void runRecording() {
        if (ProjectState.activityHost != null) {
            ProjectState.activityHost.logEvent("Share", "recorder thread 2", "iniData");
        }
        if (this.listener != null) {
            this.handler.post(new Runnable() {
                @Override
                public void run() {
                    VideoRecorder.this.listener.start();
                }
            });
        }
        // Cleared before the audio thread starts, so the audio thread cannot run the final cleanup
        // while video is still being rendered.
        this.videoDone = false;
        // elapsedTime, inherited from BaseRecorder, is the recording position in milliseconds that
        // seekTextureSource measures against.
        this.elapsedTime = 0;

        startAudioWriter();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // If prepare fails, the audio thread is stopped and the recording is finished as a
            // stopped one, so sources and filters are restored. onError is posted after 300 ms.
            if (!this.mediaEncoder.prepare(this.projectState.getSaveVideoPath())) {
                // If the audio thread has not reached its finally yet, audioDone is still false,
                // so the cleanup waits for that thread's own finishRecording call. Because running
                // is false, the output file is deleted.
                this.running = false;
                this.mediaEncoder.release();
                this.videoDone = true;
                finishRecording();
                this.handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        VideoRecorder.this.listener.onError();
                    }
                }, 300);
                return;
            }
        }
        // The renderer is driven by direct calls instead of a view, with null GL arguments, and
        // sized to the output width and height.
        this.renderer = new GPUImageRenderer(new GPUImageNoFilter());
        this.renderer.onSurfaceCreated(null, null);
        this.renderer.onSurfaceChanged(null, this.width, this.height);
        // createFramebuffer also makes its framebuffer the renderer's default target, so later
        // draws go offscreen until the overlay pass.
        this.overlayHelper = new OverlayRenderer(this.renderer);
        this.overlayHelper.createFramebuffer(this.width, this.height);
        // If the current source is a TextureSource that cannot attach to the new texture,
        // recording switches to the YUV path for that source.
        this.renderer.setCreateTextureListener(new GPUImageRenderer.CreateTextureListener() {
            @Override
            public void onCreate(int textureId, SurfaceTexture surfaceTexture) {
                VideoRecorder.this.textureId = textureId;
                VideoRecorder.this.surfaceTexture = surfaceTexture;
                if (VideoRecorder.this.currentSource instanceof TextureSource && !((TextureSource) VideoRecorder.this.currentSource).attachTexture(surfaceTexture, textureId)) {
                    VideoRecorder.this.disableTextureMode();
                }
            }
        });
        this.playerController = new PlayerController(this.renderer, false, new PlayerController.FilterListener() {
            @Override
            public void onFilterChanged(GPUImageFilter filter) {
                VideoRecorder.this.renderer.setFilter(filter);
            }
        });
        // currentClip is still part 0 here, so the player is first configured from the first clip.
        int srcWidth = this.currentClip.getWidth();
        int srcHeight = this.currentClip.getHeight();
        if (this.projectState.getBackgroundRes() instanceof BlurBackgroundRes) {
            this.playerController.setBackgroundBlur(true);
        } else {
            this.playerController.setBackgroundBlur(false);
            this.playerController.setBackground(this.projectState.getBackgroundRes().getLocalImageBitmap());
        }
        this.playerController.configure(srcWidth, srcHeight, this.width, this.height, this.currentClip.getSource().getSourceKind(), this.currentClip.getRotation(), this.currentClip.isFlippedV(), this.currentClip.isFlippedH());
        // Creates the surface texture, prepares the player and draws two frames before the loop
        // starts.
        this.renderer.createSurfaceTexture();
        this.playerController.prepare();
        this.renderer.onDrawFrame(null);
        this.renderer.onDrawFrame(null);
        // Counts frames over all clips. It drives the progress callbacks and limits the texture
        // warm-up to the first clip.
        int frameCount = 0;
        // Timestamp in milliseconds for the encoder. It grows by frameDuration for every clip
        // frame, whether or not that frame was written.
        double writeTime = 0;
        for (int clipIndex = 0; this.running && clipIndex < this.projectState.getVideoPartCount(); clipIndex++) {
            VideoPart part = this.projectState.getVideoPart(clipIndex);
            VideoPart previousClip = this.currentClip;
            this.currentClip = part;

            int partIndex = this.projectState.indexOfVideoPart(part);
            // When this clip has a transition and none is pending, the previous part becomes
            // pendingClip and its out transition, if any, is set up on the renderer.
            if (partIndex > 0) {
                VideoPart beforeClip = this.projectState.getVideoPart(partIndex - 1);
                if (this.currentClip.getTransition() != null && this.pendingClip == null) {
                    this.pendingClip = beforeClip;
                    PartTransition outTransition = beforeClip.getOutTransition();
                    if (outTransition != null) {
                        applyTransition(outTransition, this.pendingClip);
                    }
                }
            }
            if (!running) break;
            // A new source needs switching and reconfiguring. With the same source, the player is
            // reconfigured only when rotation or either flip differs from the previous clip.
            if (this.currentSource != this.currentClip.getSource()) {
                setCurrentSource(this.currentClip.getSource());
                configurePlayer();
                if (this.textureMode) {
                    this.renderer.createSurfaceTexture();
                }
            } else if (this.textureMode && previousClip != null && !(previousClip.getRotation() == this.currentClip.getRotation() && previousClip.isFlippedH() == this.currentClip.isFlippedH() && previousClip.isFlippedV() == this.currentClip.isFlippedV())) {
                if ((this.currentSource instanceof TextureSource) && !this.currentSource.isReleased()) {
                    ((TextureSource) this.currentSource).updateTexture();
                }
                configurePlayer();
                this.renderer.createSurfaceTexture();
            }
            if (!running) break;
            // Applies the clip's crop and transform, uploads its first frame and draws one frame
            // with capturing enabled before per-frame rendering begins.
            this.playerController.setCrop(this.currentClip.getCropLeft(), this.currentClip.getCropTop(), this.currentClip.getCropRight(), this.currentClip.getCropBottom(), this.currentClip.getOffsetX(), this.currentClip.getOffsetY());
            this.playerController.setTransform(this.currentClip.getScaleX(), this.currentClip.getScaleY(), this.currentClip.getDisplayX(), this.currentClip.getDisplayY());
            this.playerController.uploadFrame();
            this.playerController.applyFilterParams();
            this.playerController.setCapturing(true);
            this.renderer.onDrawFrame(null);
            this.playerController.setCapturing(false);
            if (!running) break;
            ClipCursor cursor = this.currentClip.getCursor();
            cursor.reset();
            // Resets the clip's cursor and hands its matrix to BaseRecorder's setMatrix before the
            // frames are drawn.
            setMatrix(cursor.getMatrix());
            this.frameDuration = this.currentClip.getFrameDuration();
            if (!running) break;
            // Every source seeks to the clip's start offset. Texture sources also seek with a
            // callback that draws each delivered frame.
            this.currentSource.seekFrame(part.getStartOffset());
            if (!running) break;
            if (this.textureMode && (this.currentSource instanceof TextureSource) && !this.currentSource.isReleased()) {
                TextureSource tex = (TextureSource) this.currentSource;
                tex.seekFrame(this.currentClip.getStartOffset(), true, new TextureSource.FrameCallback() {
                    @Override
                    public void onFrame() {
                        VideoRecorder.this.renderer.onDrawFrame(null);
                    }
                });
                // Only before the very first frame of the recording: six reads of frame 0, each
                // drawn and followed by a 50 ms sleep, about 300 ms in all.
                if (frameCount == 0) {
                    for (int warmUp = 0; warmUp < 6; warmUp++) {
                        tex.readFrame(0);
                        this.renderer.onDrawFrame(null);
                        try {
                            Thread.sleep(50);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            if (!running) break;
            // totalFrames is the denominator for progress, and totalClipFrames bounds this clip's
            // loop.
            int totalFrames = this.projectState.getTotalFrameCount();
            int totalClipFrames = this.currentClip.getFrameCount();
            // Accumulated milliseconds since the last written frame, used only when the playback
            // rate is above 1.
            double skipTime = 0;
            for (int i = 0; running && i < totalClipFrames; i++) {
                try {
                    if (this.textureMode && (this.currentSource instanceof TextureSource) && !this.currentSource.isReleased()) {
                        // If seeking caused a fallback out of texture mode, this frame is skipped.
                        // The finally block still advances the counters.
                        seekTextureSource((TextureSource) this.currentSource, this.currentClip.getStartOffset() + i);
                        if (!this.textureMode) {
                            continue;
                        }
                    }
                    if (!running) break;
                    // On the YUV path each frame is read into the shared planes and uploaded with
                    // the source's line size and dimensions.
                    if (!this.textureMode && this.yuvPlanes != null) {
                        this.currentSource.readYuvFrame(this.yuvPlanes);
                        ByteBuffer planeY = ByteBuffer.wrap(this.yuvPlanes[0]);
                        ByteBuffer planeU = ByteBuffer.wrap(this.yuvPlanes[1]);
                        ByteBuffer planeV = ByteBuffer.wrap(this.yuvPlanes[2]);
                        this.playerController.uploadPlanes(new ByteBuffer[]{planeY, planeU, planeV}, this.currentSource.getLineSize(), this.sourceWidth, this.sourceHeight);
                    }
                    if (!running) break;
                    MediaSource image;
                    PartTransition vTransition = this.currentClip.getTransition();
                    if (vTransition != null) {
                        // Example: with frameDuration 33.33 and a 1000 ms transition, frames 0 to
                        // 29 round below 1000 and are blended from pendingClip. Frame 30 rounds to
                        // 1000, so it clears the transition.
                        if (Math.round(i * this.currentClip.getFrameDuration()) < vTransition.getDuration()) {
                            if (this.pendingClip != null) {
                                image = this.pendingClip.getSource();
                                if (this.projectState.isMirrored() && (image instanceof TextureSource) && !image.isReleased()) {
                                    ((TextureSource) image).readFrame(this.pendingClip.getFirstFrame() + i);
                                }
                                setTransitionTime((long) (i * this.currentClip.getFrameDuration()));
                            }
                        } else if (this.pendingClip != null) {
                            // Ends the transition, refreshes the outgoing source's texture when it
                            // differs from the current one, and clears pendingClip so no later
                            // transition starts mid-clip.
                            clearTransition(vTransition);
                            image = this.pendingClip.getSource();
                            if (!(this.currentSource == image || !(image instanceof TextureSource) || image.isReleased())) {
                                ((TextureSource) image).updateTexture();
                            }
                            this.pendingClip = null;
                        }
                    }
                    if (!running) break;
                    // Parts with a still frame are re-seeked and have their crop, transform and
                    // upload redone on every frame at time i × frameDuration.
                    if (part.hasStillFrame()) {
                        this.currentClip.seekFrame((long) (i * this.currentClip.getFrameDuration()));
                        this.playerController.setCrop(this.currentClip.getCropLeft(), this.currentClip.getCropTop(), this.currentClip.getCropRight(), this.currentClip.getCropBottom(), this.currentClip.getOffsetX(), this.currentClip.getOffsetY());
                        this.playerController.setTransform(this.currentClip.getScaleX(), this.currentClip.getScaleY(), this.currentClip.getDisplayX(), this.currentClip.getDisplayY());
                        this.playerController.uploadFrame();
                        this.playerController.applyFilterParams();
                    }
                    // Draws the clip frame, then draws the overlay bitmap over it through
                    // overlayHelper.
                    drawCurrentFrame();
                    drawOverlayFrame();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        boolean hasBufferBeenCaptured = false;
                        // Example: with frameDuration and frameInterval both 40, skipTime becomes
                        // 40 (not greater), then 80 (greater), so every second frame is written.
                        if (this.currentClip.getPlaybackRate() > 1.0f) {
                            // 加速播放时按原帧间隔跳帧写入
                            skipTime += this.frameDuration;
                            if (skipTime > this.frameInterval) {
                                hasBufferBeenCaptured = true;
                            }
                        } else {
                            hasBufferBeenCaptured = true;
                        }
                        if (hasBufferBeenCaptured) {
                            // The timestamp is truncated to whole milliseconds. A failed write is
                            // only logged.
                            if (!this.mediaEncoder.writeVideoFrame((long) writeTime)) {
                                EventLogger activity = ProjectState.activityHost;
                                if (activity != null) {
                                    activity.logEvent("share", "recorder error", "record image error");
                                }
                            }
                            if (this.currentClip.getPlaybackRate() > 1.0f) {
                                skipTime = 0;
                            }
                        }
                    }
                    if (!running) break;
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    frameCount++;
                    writeTime += this.frameDuration;
                    this.elapsedTime += this.frameDuration;
                    if (this.listener != null) {
                        final int progressFrame = frameCount;
                        final int progressTotal = totalFrames;
                        this.handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Progress in thousandths. Example: frame 150 of 600 posts 250.
                                VideoRecorder.this.listener.codingProgress(Math.round((((float) progressFrame) / progressTotal) * 1000.0f));
                            }
                        });
                    }
                }
            }
        }
        // Release happens on this thread after the loop, whether it ended normally or because
        // running went false.
        releaseRenderer();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            this.mediaEncoder.finishVideo();
        }
        this.videoDone = true;
        finishRecording();
    }

    /**
     * Sizes the Y plane as stride × height and each chroma plane as a quarter of that. Example:
     * stride 1280 and height 720 give 921600 and 230400 bytes.
     */
    private void allocateYuvPlanes() {
        if (this.yuvPlanes != null) {
            this.yuvPlanes = null;
        }
        int planeSize = this.sourceStride * this.sourceHeight;
        int chromaSize = Math.round(planeSize / 4.0f);
        this.yuvPlanes = new byte[3][];
        this.yuvPlanes[0] = new byte[planeSize];
        this.yuvPlanes[1] = new byte[chromaSize];
        this.yuvPlanes[2] = new byte[chromaSize];
    }

    /**
     * Uses the current source's dimensions but the current clip's source kind, rotation and flips.
     * Nothing happens while no player controller exists.
     */
    private void configurePlayer() {
        if (this.playerController != null) {
            this.playerController.configure(this.currentSource.getWidth(), this.currentSource.getHeight(), this.width, this.height, this.currentClip.getSource().getSourceKind(), this.currentClip.getRotation(), this.currentClip.isFlippedV(), this.currentClip.isFlippedH());
        }
    }

    /**
     * Deletes the renderer's image and surface texture, then the player's textures and filters,
     * then the overlay framebuffer and blend filter.
     */
    private void releaseRenderer() {
        if (this.renderer != null) {
            this.renderer.deleteImage();
            this.renderer.releaseSurfaceTexture();
        }
        this.playerController.releaseTextures();
        this.playerController.releaseFilters();
        if (this.overlayHelper != null) {
            this.overlayHelper.destroy();
        }
    }

    /**
     * Reuses one output-sized ARGB bitmap, recreating it only if it is missing or recycled. The
     * bitmap is cleared to transparent, painted by drawOverlay and blended over the frame.
     */
    private void drawOverlayFrame() {
        if (this.overlayBitmap == null || this.overlayBitmap.isRecycled()) {
            this.overlayBitmap = Bitmap.createBitmap(this.width, this.height, Bitmap.Config.ARGB_8888);
            this.overlayCanvas = new Canvas(this.overlayBitmap);
        }
        this.overlayCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
        drawOverlay(this.overlayCanvas);
        this.overlayHelper.setBitmap(this.overlayBitmap);
        this.overlayHelper.draw();
    }

    /**
     * Prepares a recording: output size, encoder fallback, source reset, filter pausing, frame
     * rates and the StreamWriter, all taken from the first part and the project settings.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void initRecording() {
        int bitRate;
        this.projectState.createProjectDirectory();
        this.currentClip = this.projectState.getVideoPart(0);
        computeOutputSize(this.projectState.getResolution(), this.projectState.getVideoScale());
        CodecSupport codecSupport = new CodecSupport();
        // If the encoder rejects the size, values() is scanned from its last entry, and the first
        // resolution smaller than the chosen one is used. That size is not checked again, and if
        // nothing is smaller the size stays as it was.
        if (!codecSupport.supports(this.width, this.height)) {
            // 编码器不支持时降到更低的分辨率
            Resolution userResolution = this.projectState.getResolution();
            int length = Resolution.values().length;
            for (int i = 0; i < length; i++) {
                Resolution lowerResolution = Resolution.values()[(length - 1) - i];
                if (lowerResolution.size < userResolution.size) {
                    computeOutputSize(lowerResolution, this.projectState.getVideoScale());
                    break;
                }
            }
        }
        codecSupport.release();
        // Collects each distinct source once, compared with indexOf, so sources shared by several
        // parts are reset only once.
        List<MediaSource> readers = new ArrayList<>();
        for (VideoPart part : this.projectState.getVideoParts()) {
            if (readers.indexOf(part.getSource()) < 0) {
                readers.add(part.getSource());
            }
        }
        this.sampleRate = 44100;
        for (MediaSource reader : readers) {
            reader.setState(0);
            reader.setPosition(0);
            // Texture sources get render mode 0 with true and a texture update, and byte-buffer
            // sources are flushed.
            if (this.textureMode && (reader instanceof TextureSource) && !reader.isReleased()) {
                TextureSource tex = (TextureSource) reader;
                tex.setRenderMode(0, true);
                tex.updateTexture();
            }
            if (reader instanceof ByteBufferSource) {
                reader.flush();
            }
            // Only sources whose track index is not -1 replace the rate, and the last such source
            // wins.
            if (reader.getTrackIndex() != -1) {
                this.sampleRate = reader.getSampleRate();
            }
        }
        // Pausable filter parts stay paused while recording, and finishRecording unpauses them.
        List<FilterPart> filterNodes = this.projectState.getFilterParts();
        if (filterNodes != null) {
            for (FilterPart node : filterNodes) {
                if (node instanceof Pausable) {
                    ((Pausable) node).setPaused(true);
                }
            }
        }
        this.currentSource = this.currentClip.getSource();
        this.maxFrameRate = this.currentSource.getFrameRate();
        // Example: a 30 fps first source gives frameDuration and frameInterval of 33.333 ms.
        this.frameDuration = 1000.0d / this.maxFrameRate;
        this.frameInterval = this.frameDuration;
        for (VideoPart part : this.projectState.getVideoParts()) {
            if (this.maxFrameRate < part.getSourceFrameRate()) {
                this.maxFrameRate = part.getSourceFrameRate();
            }
        }
        // The bit rate of the quality chosen in VideoQualityDialog, passed to StreamWriter as its
        // last argument.
        bitRate = this.projectState.getBitRate();
        // previousSource equals src here, so no source is set to state 0. The render mode or flush
        // step still runs on the first source.
        setCurrentSource(this.currentSource);
        configurePlayer();
        ClipCursor cursor = this.projectState.getVideoPart(0).getCursor();
        cursor.reset();
        setMatrix(cursor.getMatrix());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            this.mediaEncoder = new StreamWriter(this.width, this.height, Math.round(this.maxFrameRate), this.sampleRate, bitRate);
        }
    }

    /**
     * Both threads call this. The done flags and finished make the body run once, after both sides
     * are done. Being synchronized prevents the two callers from both passing the check.
     */
    public synchronized void finishRecording() {
        if (this.videoDone && this.audioDone && !this.finished) {
            this.finished = true;
            if (ProjectState.activityHost != null) {
                ProjectState.activityHost.logEvent("Share", "recorder thread 2", "finish");
            }
            if (this.mediaEncoder != null) {
                this.mediaEncoder = null;
            }
            List<MediaSource> readers = new ArrayList<>();
            for (VideoPart part : this.projectState.getVideoParts()) {
                if (readers.indexOf(part.getSource()) < 0) {
                    readers.add(part.getSource());
                }
            }
            // Every distinct source is put back to state 0, and the current texture source is
            // returned to render mode 0 with false.
            for (MediaSource reader : readers) {
                reader.setState(0);
            }
            if (this.textureMode && (this.currentSource instanceof TextureSource) && !this.currentSource.isReleased()) {
                ((TextureSource) this.currentSource).setRenderMode(0, false);
                ((TextureSource) this.currentSource).updateTexture();
            }
            List<FilterPart> filterNodes = this.projectState.getFilterParts();
            if (filterNodes != null) {
                for (FilterPart node : filterNodes) {
                    if (node instanceof Pausable) {
                        ((Pausable) node).setPaused(false);
                    }
                }
            }
            // A stopped or failed recording removes the partial output file. A completed one posts
            // stop to the listener.
            if (!this.running) {
                File f = new File(this.projectState.getSaveVideoPath());
                if (f.exists()) {
                    f.delete();
                }
            } else if (this.listener != null) {
                this.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        VideoRecorder.this.listener.stop();
                    }
                });
            }
            this.running = false;
        }
    }

    /**
     * A scale above 1 widens the output, and any other scale makes it taller. Example: size 720
     * and scale 0.5625 give 720 × 1280, and both sides are then floored to multiples of 16.
     */
    private void computeOutputSize(Resolution res, float scale) {
        if (scale > 1.0f) {
            this.width = (int) (res.size * scale);
            this.height = res.size;
        } else {
            this.height = (int) (res.size / scale);
            this.width = res.size;
        }
        // 宽高对齐到 16 的倍数
        if (this.width % 16 > 0) {
            this.width = ((int) Math.abs(this.width / 16.0f)) * 16;
        }
        if (this.height % 16 > 0) {
            this.height = ((int) Math.abs(this.height / 16.0f)) * 16;
        }
    }


    @Override
    public void startRecording(RecorderListener listener) {
        this.listener = listener;
        this.startThread = new Thread(new Runnable() {
            @Override
            public void run() {
                VideoRecorder.this.running = true;
                VideoRecorder.this.runRecording();
            }
        });
        // running is set on the new thread just before recording starts.
        this.startThread.setPriority(Thread.MAX_PRIORITY);
        this.startThread.start();
    }

    /**
     * The outgoing source is set to state 0 and has its render mode reset or is flushed. In a
     * mirrored project with a transition pending, that reset is skipped, since the transition may
     * still read pendingClip's source. Then the new source's size and mode are adopted.
     */
    private void setCurrentSource(MediaSource src) {
        MediaSource previousSource = this.currentSource;
        if (previousSource != null && previousSource != src) {
            this.currentSource.setState(0);
        }
        if (this.currentSource != null) {
            MediaSource mediaSource;
            if (!this.projectState.isMirrored()) {
                mediaSource = this.currentSource;
                if ((mediaSource instanceof TextureSource) && !mediaSource.isReleased()) {
                    ((TextureSource) this.currentSource).setRenderMode(0, false);
                    ((TextureSource) this.currentSource).updateTexture();
                } else {
                    mediaSource = this.currentSource;
                    if (mediaSource instanceof ByteBufferSource) {
                        mediaSource.flush();
                    }
                }
            } else if (this.pendingClip == null) {
                mediaSource = this.currentSource;
                if ((mediaSource instanceof TextureSource) && !mediaSource.isReleased()) {
                    ((TextureSource) this.currentSource).setRenderMode(0, false);
                    ((TextureSource) this.currentSource).updateTexture();
                } else {
                    mediaSource = this.currentSource;
                    if (mediaSource instanceof ByteBufferSource) {
                        mediaSource.flush();
                    }
                }
            }
        }
        this.currentSource = src;
        this.sourceWidth = this.currentSource.getWidth();
        this.sourceHeight = this.currentSource.getHeight();
        this.sourceStride = this.currentSource.getLineSize();
        if ((this.currentSource instanceof TextureSource) && !this.currentSource.isReleased()) {
            this.textureMode = true;
            // Switching from a non-texture source to a texture source re-prepares the player.
            if (previousSource != null && ((!(previousSource instanceof TextureSource) || previousSource.isReleased()) && this.playerController != null)) {
                this.playerController.prepare();
            }
        } else {
            this.textureMode = false;
        }
        // YUV planes are reallocated whenever the new source is not used in texture mode.
        if (!this.textureMode || !(this.currentSource instanceof TextureSource) || this.currentSource.isReleased()) {
            allocateYuvPlanes();
        }
    }

    /**
     * Builds the transition's second input from a clone of the player controller positioned for
     * the given clip. For byte-buffer sources it uploads one YUV frame through the shared
     * yuvPlanes, which must already be allocated.
     */
    public void applyTransition(PartTransition vt, VideoPart clip) {
        PlayerController pl = this.playerController.clone();
        ClipCursor cursor = clip.getCursor();
        cursor.reset();
        pl.setMatrix(cursor.getMatrix());
        pl.resetTransform();
        GPUImageFilterGroup fg = pl.getFilterGroup();
        MediaSource clipSource = clip.getSource();
        pl.prepare();
        if (clipSource instanceof ByteBufferSource) {
            ByteBufferSource b = (ByteBufferSource) clipSource;
            b.readYuvFrame(this.yuvPlanes);
            pl.uploadPlanes(new ByteBuffer[]{
                            ByteBuffer.wrap(this.yuvPlanes[0]),
                            ByteBuffer.wrap(this.yuvPlanes[1]),
                            ByteBuffer.wrap(this.yuvPlanes[2])},
                    b.getLineSize(),
                    b.getWidth(),
                    b.getHeight());
        }
        GPUImageTransitionFilter transitionFilter = vt.createFilter();
        transitionFilter.setSaveState(1);
        this.renderer.setTransition(transitionFilter, fg);
        // Mirrored projects give the renderer the recorder's texture and surface texture and skip
        // the two priming draws.
        if (this.projectState.isMirrored()) {
            this.renderer.setTransTextureId(this.textureId);
            this.renderer.setTransSurfaceTexture(this.surfaceTexture);
            return;
        }
        this.renderer.onDrawFrame(null);
        this.renderer.onDrawFrame(null);
    }

    /**
     * Calls setSaveState(0) on what createFilter returns, releases the transition from the
     * renderer and draws one frame without it.
     */
    public void clearTransition(PartTransition vt) {
        vt.createFilter().setSaveState(0);
        this.renderer.releaseTransition();
        this.renderer.releaseFromSurfaceTexture();
        this.renderer.onDrawFrame(null);
    }

    /**
     * Does nothing when the renderer has no transition filter.
     */
    public void setTransitionTime(long time) {
        GPUImageTransitionFilter transitionFilter = this.renderer.getTransitionFilter();
        if (transitionFilter != null) {
            transitionFilter.setTime(time);
        }
    }

    @Override
    public void stop() {
        this.running = false;
    }

    /**
     * Repeatedly calls readAudio(1024) and writes each chunk, cut to 4096 bytes, at the current
     * timestamp. Reading stops when the status is 3, 1, 4 or -1. A null read with status -2 writes
     * silence. The result is false only when the final status is 4.
     */
    private boolean pumpSamples(FrameReader fr) {
        while (true) {
            byte[] samples = fr.readAudio(1024);
            if (samples != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    if (samples.length > 4096) {
                        samples = Arrays.copyOf(samples, 4096);
                    }
                    if (!this.mediaEncoder.writeAudio(samples, this.sampleTime)) {
                        EventLogger activity_app = ProjectState.activityHost;
                        if (activity_app != null) {
                            activity_app.logEvent("share", "recorder error", "sample image error");
                        }
                    }
                }
                // Example: 1024 samples at 44100 Hz advance the timestamp by about 23219 µs, and
                // 1024 samples at 48000 Hz by about 21333 µs.
                this.sampleTime = (long) (this.sampleTime + fr.getSampleCount() * (1E06 / fr.getSampleRate()));
                int sts = fr.getStatus();
                if (sts != 3 && sts != 1 && sts != 4 && sts != -1) {
                    continue;
                }
            } else if (fr.getStatus() == -2) {
                recordSilence();
            }
            return fr.getStatus() != 4;
        }
    }

    /**
     * Reads frames from the texture source until one reaches the target computed from elapsedTime.
     * It gives up after 90 reads, on a -1 frame, or as soon as the source reports more available
     * frames than the target.
     */
    private void seekTextureSource(TextureSource src, int frame) {
        double frameduration = this.currentClip.getFrameDuration();
        int seekCount = 0;
        while (this.running) {
            if (seekCount >= 90) {
                return;
            }
            // The target is the clip frame at the current recording time relative to the clip's
            // start, minus playbackRate × frameDuration.
            double targetFrame = this.currentClip.getFrameAt((long) (this.elapsedTime - this.currentClip.getStartTime())) - (this.currentClip.getPlaybackRate() * frameduration);
            if (src.getAvailableFrames() <= targetFrame) {
                long currentFrame = src.readFrame(frame);
                if (currentFrame > 0) {
                    this.renderer.onDrawFrame(null);
                }
                if (currentFrame >= targetFrame || currentFrame == -1) {
                    return;
                }
                seekCount++;
            } else {
                return;
            }
        }
    }

    /**
     * Offscreen target plus a normal blend filter. The renderer draws into the framebuffer
     * texture, and the overlay bitmap is blended over that texture onto framebuffer 0.
     */
    private class OverlayRenderer {
        GPUImageTwoInputFilter blendFilter = new GPUImageNormalBlendFilter();
        /**
         * Direct native-order float buffers of 4 bytes per float, as GLES20 vertex attribute
         * pointers need.
         */
        private FloatBuffer cubeBuffer = ByteBuffer.allocateDirect(GPUImageRenderer.CUBE.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        private FloatBuffer textureBuffer;
        private final FloatBuffer rotationBuffer;
        private int[] textureIds;
        private int[] framebufferIds;

        OverlayRenderer(GPUImageRenderer renderer) {
            ((Buffer) this.cubeBuffer.put(GPUImageRenderer.CUBE)).position(0);
            this.textureBuffer = ByteBuffer.allocateDirect(TextureRotationUtil.TEXTURE_NO_ROTATION.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
            ((Buffer) this.textureBuffer.put(TextureRotationUtil.TEXTURE_NO_ROTATION)).position(0);
            // Texture coordinates with no rotation and a vertical flip. draw() passes them to the
            // blend filter.
            float[] flipTexture = TextureRotationUtil.getRotation(Rotation.NORMAL, false, true);
            this.rotationBuffer = ByteBuffer.allocateDirect(flipTexture.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
            ((Buffer) this.rotationBuffer.put(flipTexture)).position(0);
        }

        /**
         * Nulls the id arrays after deleting them, so a second call deletes nothing.
         */
        private void deleteBuffers() {
            if (this.textureIds != null) {
                GLES20.glDeleteTextures(this.textureIds.length, this.textureIds, 0);
                this.textureIds = null;
            }
            if (this.framebufferIds != null) {
                GLES20.glDeleteFramebuffers(this.framebufferIds.length, this.framebufferIds, 0);
                this.framebufferIds = null;
            }
        }

        /**
         * Allocates one RGBA texture of the given size with linear filtering and edge clamping,
         * and attaches it to a new framebuffer. Needs a current GL context on the calling thread.
         */
        void createFramebuffer(int width, int height) {
            this.framebufferIds = new int[1];
            this.textureIds = new int[1];
            GLES20.glGenFramebuffers(1, this.framebufferIds, 0);
            GLES20.glGenTextures(1, this.textureIds, 0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.textureIds[0]);
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.framebufferIds[0]);
            GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, this.textureIds[0], 0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            this.blendFilter.init();
            this.blendFilter.onOutputSizeChanged(width, height);
            // From here on the renderer's frames land in this texture rather than on framebuffer
            // 0.
            VideoRecorder.this.renderer.setDefaultFrameBuffer(this.framebufferIds[0]);
        }

        public void destroy() {
            deleteBuffers();
            this.blendFilter.destroy();
        }

        void setBitmap(Bitmap bitmap) {
            this.blendFilter.setBitmap(bitmap);
        }

        /**
         * Renders the scene into the offscreen texture, switches to framebuffer 0 and draws that
         * texture through the blend filter with the overlay bitmap as its second input.
         */
        void draw() {
            VideoRecorder.this.renderer.onDrawFrame(null);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            this.blendFilter.onDraw(this.textureIds[0], this.cubeBuffer, this.rotationBuffer);
        }
    }
}
