/*
 * Plays a timeline of video parts, with audio parts mixed in, on two worker threads. The video
 * thread walks the parts in order and swaps decoding sources. It paces frames against the wall
 * clock, serves queued scrub seeks and single jump seeks, and posts progress to a PlayListener
 * through a Handler. Hardware texture sources draw to the stored SurfaceTexture, and other sources
 * hand YUV planes to the FrameConsumers. The audio thread follows currentTime, rebuilds the audio
 * frames mixed into the part's source and feeds decoded bytes to an AudioDecoder ahead of that
 * clock. startWithSurface must run first: it binds part 0 and sets prepared, which start, pause
 * and stop require.
 */
package mobi.alriro.ffplayerlib.player;

import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.os.Handler;

import java.nio.ByteBuffer;
import java.util.Deque;
import java.util.LinkedList;
import java.util.List;

import mobi.alriro.ffplayerlib.part.AudioPart;
import mobi.alriro.ffplayerlib.core.PartChangeListener;
import mobi.alriro.ffplayerlib.part.VideoPart;
import mobi.alriro.ffplayerlib.core.AudioDecoder;
import mobi.alriro.ffplayerlib.core.AudioFrame;
import mobi.alriro.ffplayerlib.core.BasePlayer;
import mobi.alriro.ffplayerlib.core.ByteBufferSource;
import mobi.alriro.ffplayerlib.core.FrameReader;
import mobi.alriro.ffplayerlib.core.MediaSource;
import mobi.alriro.ffplayerlib.core.PartTransition;
import mobi.alriro.ffplayerlib.core.ProjectState;
import mobi.alriro.ffplayerlib.core.TextureSource;
import mobi.alriro.ffplayerlib.core.TransitionListener;

public class TimelinePlayer extends BasePlayer {
    private ProjectState project;
    private PartChangeListener transitionListener;
    private VideoPart currentPart;
    /**
     * Outgoing part of a transition into currentPart. While it is set, mirrored projects draw its
     * source alongside the current one and keep the old source open on a swap.
     */
    private VideoPart pendingPart;
    private TextureSource currentVideoSource;
    private MediaSource currentSource;

    /**
     * Bytes per row as reported by the source; the planes are sized by stride, not by width.
     */
    private int frameStride;
    private int frameHeight;
    private int frameWidth;
    /**
     * Y, U and V planes, reallocated on every source swap and locked by dispatchFrames while
     * consumers read them.
     */
    private byte[][] frameBuffers;
    private ByteBuffer frameByteBuffer;
    private byte[] rgbBuffer;

    private Bitmap frameBitmap;
    private boolean prepared = false;
    private Handler handler = new Handler();
    private boolean useYuvFrames = true;
    /**
     * True from the first scrub request until start(). While it is true, the frame loop serves
     * seekQueue instead of playing.
     */
    private boolean seeking;
    private VideoThread videoThread;
    private AudioThread audioThread;
    private PlayListener playListener;

    /**
     * Timeline ms that decoded audio has reached. Setting it back to the current position makes
     * the audio thread decode its lead again from there.
     */
    private double audioTime;
    private double frameDuration;
    private List<FrameConsumer> frameConsumers;
    private int surfaceId;
    private SurfaceTexture surfaceTexture;
    /**
     * Timeline position in ms: the part-local frame time plus accumulatedOffset. The audio thread
     * and the progress callbacks read it.
     */
    private double currentTime;
    /**
     * Frames still to play before the pause that resetAndPause asks for; counted only while
     * stopCountdownPending is set.
     */
    private int frameCountdown;
    private boolean stopCountdownPending;
    /**
     * Set by startSeek for a single jump and consumed by seekAndPlay, which clears it.
     */
    private boolean seekPending;
    private int seekTarget;
    /**
     * Scrub targets in timeline frames, guarded by the queue's own monitor, with the newest at the
     * head.
     */
    private Deque<Integer> seekQueue;
    private int startOffset;
    private boolean seekable = true;
    private boolean pendingPause = false;
    /**
     * Sum of the durations, in ms, of the parts before currentPart; it is added to part-local
     * time.
     */
    private double accumulatedOffset;
    private int sampleRate;

    /**
     * The consumers list is kept as given and used by both rendering paths. No threads exist until
     * startWithSurface.
     */
    public TimelinePlayer(ProjectState project, List<FrameConsumer> consumers) {
        super();
        this.project = project;
        this.frameConsumers = consumers;
        seekQueue = new LinkedList<>();
    }

    /**
     * frameInterval is the whole-ms sleep used for pacing; for example, a 33.37 ms frame gives 33.
     */
    private void updateFrameDuration() {
        frameDuration = currentPart.getFrameDuration();
        frameInterval = Math.round(frameDuration);
    }

    /**
     * Discards any old threads and builds new, unstarted ones. start() or startSeek starts the
     * video thread, and the video thread starts the audio thread. Requires currentSource, whose
     * sample rate sets up a two-channel AudioDecoder.
     */
    private void startThreads() {
        if (videoThread != null) {
            videoThread.stopRunning();
            videoThread = null;
        }
        if (audioThread != null) {
            audioThread.stopRunning();
            audioThread = null;
        }
        videoThread = new VideoThread();
        videoThread.setName("video");
        videoThread.setPriority(Thread.MAX_PRIORITY);
        audioThread = new AudioThread();
        audioThread.setName("audio");
        sampleRate = currentSource.getSampleRate();
        if (startOffset == -1) {
            startOffset = currentSource.getAudioStartOffset();
        }
        audioThread.configure(sampleRate, 2);
    }

    /**
     * Closes the outgoing part's hardware surface unless that part shares currentSource, whose
     * surface is still in use. In every case pendingPart ends up null.
     */
    private void releasePendingPart() {
        if (pendingPart != null) {
            MediaSource src = pendingPart.getSource();

            if (currentSource != src) {
                if (src instanceof TextureSource && !src.isSoftwareDecoding()) {
                    TextureSource tsrc = (TextureSource) src;
                    tsrc.releaseSurface();
                }
            }
        }
        pendingPart = null;
    }

    /**
     * Drives currentPart's in-transition frame by frame. Returns true only when it has requested a
     * seek, which makes the frame loop leave the part.
     */
    private boolean checkTransition() {
        PartTransition transition = currentPart.getInTransition();
        TransitionListener listener = (transitionListener instanceof TransitionListener) ? (TransitionListener) transitionListener : null;
        // Position inside the part in ms; for example, frame 12 at 40 ms is 480.
        long currentLoc = Math.round(frameIndex * currentPart.getFrameDuration());

        if (transition != null) {
            if (currentLoc < transition.getDuration()) {
                // No outgoing part yet, as after a jump into the window. Seeking to 100 ms before
                // the part begins replays the end of the previous part so the transition starts
                // from its beginning; with currentTime 5000 and currentLoc 200, the target is
                // 4700.
                if (pendingPart == null) {
                    seekToTimestamp((long)(currentTime - currentLoc - 100));
                    return true;
                } else {
                    MediaSource nearSrc = pendingPart.getSource();
                    // Mirrored projects draw the outgoing part's hardware source too, advancing it
                    // past its end frame by the incoming part's frame count.
                    if (project.isMirrored() && nearSrc instanceof TextureSource && !nearSrc.isSoftwareDecoding()) {
                        ((TextureSource) nearSrc).drawFrames(pendingPart.getEndFrame() + frameIndex);
                    }
                    // The listener gets the elapsed transition time in ms.
                    if (listener != null) {
                        listener.playTransition(((long) (frameIndex * currentPart.getFrameDuration())));
                    }
                }
            } else {
                // Past the window, the transition is closed once and the outgoing part is dropped.
                if (pendingPart != null) {
                    if (listener != null) {
                        listener.endTransition(transition);
                    }
                    releasePendingPart();
                }
            }
        }
        return false;
    }


    public void seekToPermille(int permille) {
        if (!seeking) {
            seeking = true;
            pause();
        }
        // Scales the total frame count by permille / 1000, so 250 with 4000 frames gives frame 1000.
        // addFirst pairs with the video thread taking the head of the queue, so the latest request
        // wins.
        int targetFrame = (int) (project.getTotalFrameCount() * ((float) permille / 1000));

        synchronized (seekQueue) {
            seekQueue.addFirst(targetFrame);
        }
    }

    /** The frames of the whole timeline, the range that seekTo and startSeek map onto. */
    public int getFrameCount() {
        return project.getTotalFrameCount();
    }

    /**
     * Formats the whole project duration, not the current position.
     */
    public String getTimeText() {
        return project.formatTime(project.getDuration());
    }

    public int getCurrentFrame() {
        return frameIndex;
    }

    public VideoPart getCurrentPart() {
        return currentPart;
    }

    public MediaSource getCurrentSource() {
        return currentSource;
    }

    public int getSourceHeight() {
        MediaSource vs = currentSource;
        // Returns 0 before any source is bound.
        return vs != null ? vs.getHeight() : 0;
    }

    public byte[][] getFrameBuffers() {
        return frameBuffers;
    }

    /**
     * Reports the autoPlay flag set by setAutoPlay.
     */
    public boolean isPlayable() {
        return autoPlay;
    }

    public boolean isPrepared() {
        return prepared;
    }

    public boolean isSeeking() {
        return seeking;
    }

    public void resetAndPause() {
        seekTo(0);
        // The frame loop decrements this after each frame and pauses once it drops below zero.
        // Counting 5, 4, 3, 2, 1, 0, -1, that is after six frames.
        frameCountdown = 5;
        stopCountdownPending = true;
    }

    /**
     * Stores the surface. When a part is already chosen, its source is rebound to the surface
     * under the player lock and placed at the part's first frame.
     */
    public void attachSurface(int surfId, SurfaceTexture srfTex) {
        surfaceId = surfId;
        surfaceTexture = srfTex;

        if (currentPart != null) {
            replaceSourceSync(currentPart.getSource());
            seekRelative(0);
        }
    }

    /**
     * Only records the surface; the next source swap applies it, because the swap passes
     * surfaceTexture to setSurface.
     */
    synchronized public void setSurfaceSync(int id, SurfaceTexture surface) {
        surfaceId = id;
        surfaceTexture = surface;
    }

    /**
     * Rebinds the current part's source to the new surface, seeks back to the current frame and
     * pushes one decoded frame, so consumers show the current picture at once. It holds the player
     * lock, as replaceSourceSync does, so renderFrame never sees a half-swapped source.
     */
    synchronized public void bindSurface(int id, SurfaceTexture srf) {
        surfaceId = id;
        surfaceTexture = srf;

        if (currentPart != null) {
            // Releases the old hardware surface first. currentPart's source then becomes
            // currentSource, even when it is the same object, and gets the new surface.
            if(currentSource != null && currentSource instanceof  TextureSource && !currentSource.isSoftwareDecoding()) {
                TextureSource tsrc = (TextureSource) currentSource;
                tsrc.releaseSurface();
            }

            currentSource = currentPart.getSource();

            if (currentSource instanceof TextureSource && !currentSource.isSoftwareDecoding()) {
                currentVideoSource = (TextureSource) currentSource;
                currentVideoSource.setSurface(srf, id);
            }
            frameWidth = currentSource.getWidth();
            frameHeight = currentSource.getHeight();
            frameStride = currentSource.getLineSize();

            // 4:2:0 layout: Y is stride × height, and U and V are each a quarter of that. For
            // example, 1280 × 720 gives 921600 bytes for Y and 230400 for each chroma plane.
            frameBuffers = new byte[3][];
            frameBuffers[0] = new byte[frameStride * frameHeight];
            frameBuffers[1] = new byte[Math.round(frameBuffers[0].length / 4.0f)];
            frameBuffers[2] = new byte[Math.round(frameBuffers[0].length / 4.0f)];
            seekRelative(frameIndex);
            currentSource.readYuvFrame(frameBuffers);


            // ByteBuffer.wrap shares the arrays, so consumers see bytes that the next decode
            // overwrites.
            ByteBuffer[] result = new ByteBuffer[]{ByteBuffer.wrap(frameBuffers[0]), ByteBuffer.wrap(frameBuffers[1]), ByteBuffer.wrap(frameBuffers[2])};
            for (FrameConsumer consumer : frameConsumers) {
                consumer.onYuvFrame(result, frameStride, frameWidth, frameHeight);
            }
        }
    }

    /**
     * Same swap as replaceSourceSync but without the player lock; the scrub path in the frame loop
     * uses it.
     */
    private void replaceSource(MediaSource videoSource) {
        if (currentSource != null) {
            // Outside mirrored projects the old source is always closed. Mirrored projects leave
            // it open while a transition's outgoing part is pending.
            if(!project.isMirrored()){
                if (currentSource instanceof TextureSource && !currentSource.isSoftwareDecoding()) {
                    ((TextureSource) currentSource).releaseSurface();
                } else if (currentSource instanceof ByteBufferSource) {
                    ((ByteBufferSource) currentSource).releaseDecoder();
                }
            } else {
                if (pendingPart == null) {
                    if (currentSource instanceof TextureSource && !currentSource.isSoftwareDecoding()) {
                        ((TextureSource) currentSource).releaseSurface();
                    } else if (currentSource instanceof ByteBufferSource) {
                        ((ByteBufferSource) currentSource).releaseDecoder();
                    }
                }
            }
        }
        currentSource = videoSource;

        // Only hardware texture sources receive the surface; software-decoded sources are read
        // into frameBuffers instead.
        if (currentSource instanceof TextureSource && !currentSource.isSoftwareDecoding()) {
            currentVideoSource = (TextureSource) currentSource;
            currentVideoSource.setSurface(surfaceTexture, surfaceId);
        }
        frameWidth = currentSource.getWidth();
        frameHeight = currentSource.getHeight();
        frameStride = currentSource.getLineSize();

        // New planes sized for the new source; the old arrays are dropped.
        frameBuffers = new byte[3][];
        frameBuffers[0] = new byte[frameStride * frameHeight];
        frameBuffers[1] = new byte[Math.round(frameBuffers[0].length / 4.0f)];
        frameBuffers[2] = new byte[Math.round(frameBuffers[0].length / 4.0f)];
    }

    public void startWithSurface(int id, SurfaceTexture srf) {
        // Part 0 becomes current. With no part, nothing is bound and prepared stays false, so
        // start, pause and stop do nothing. Playback starts here only when autoPlay is set.
        currentPart = project.getVideoPart(0);
        if (currentPart != null) {
            attachSurface(id, srf);
            startThreads();
            prepared = true;
            if (isPlayable()) {
                start();
            }
        }
    }

    @Override
    public void stop() {
        // Before startWithSurface the threads do not exist, so stopping is skipped.
        if (!prepared) {
            return;
        }
        super.stop();
        // Flags both threads to leave their loops at their next check; neither thread is joined.
        videoThread.stopRunning();
        audioThread.stopRunning();
        if(currentSource != null) {
            currentSource.stopDecoding();
        }
    }

    /**
     * Frees frame memory only; threads and sources are left to stop().
     */
    public void release() {
        if (frameBitmap != null && !frameBitmap.isRecycled()) {
            frameBitmap.recycle();
        }
        frameBitmap = null;
        rgbBuffer = null;
        frameBuffers = null;
        frameByteBuffer = null;
    }

    /**
     * Returns false only for a null bitmap.
     */
    private boolean dispatchBitmap(Bitmap frame) {
        if (frame == null) return false;
        if (frameConsumers != null) {
            for (FrameConsumer consumer : frameConsumers) {
                consumer.onBitmap(frame);
            }
        }
        return true;
    }

    /**
     * Scrub entry in timeline frames. The first request pauses playback and puts the frame loop
     * into seek mode; later requests are only queued.
     */
    public void enqueueSeekFrame(int frame) {
        if (!seeking) {
            seeking = true;
            pause();
        }
        synchronized (seekQueue) {
            seekQueue.addFirst(frame);
        }
    }

    /**
     * Holds the plane array's monitor while consumers are called, and always returns true.
     */
    private boolean dispatchFrames(byte[][] pixelBuffer) {
        if (frameConsumers != null) {
            if (pixelBuffer != null && pixelBuffer[0] != null && pixelBuffer[1] != null && pixelBuffer[2] != null) {
                synchronized (pixelBuffer) {
                    ByteBuffer[] result = new ByteBuffer[]{
                            ByteBuffer.wrap(pixelBuffer[0]),
                            ByteBuffer.wrap(pixelBuffer[1]),
                            ByteBuffer.wrap(pixelBuffer[2])
                    };
                    for (FrameConsumer consumer : frameConsumers) {
                        consumer.onYuvFrame(result, frameStride, frameWidth, frameHeight);
                    }
                }
            }

        }
        return true;
    }

    /**
     * Moves the audio decode position with the video clock, so after a seek the audio thread
     * decodes from the new time.
     */
    private void setCurrentTime(double ms) {
        currentTime = ms;
        audioTime = currentTime;
    }

    /**
     * Synchronized on the player, the same lock as replaceSourceSync, setSurfaceSync and
     * bindSurface, so the source and surface are not swapped in the middle of a draw.
     */
    private synchronized boolean renderFrame(MediaSource source) {
        // Limits the draw loop to 90 passes per frame.
        final int MAX_RENDER_TRIES = 90;
        boolean result = true;

        if (source instanceof TextureSource && !source.isSoftwareDecoding()) {
            TextureSource tsrc = (TextureSource) source;
            double frameLen = currentPart.getFrameDuration();
            double diff = 0;
            int panic = 0;
            long drawn = 0;
            while (videoThread != null && videoThread.running && panic++ < MAX_RENDER_TRIES) {
                long time = (long) (currentTime - currentPart.getStartTime());
                // diff is the part's frame time at currentTime minus the part's frame offset
                // converted to ms.
                diff = currentPart.getFrameTime(time) - (currentPart.getFrameOffset() * frameLen);

                // the decoder is already far enough ahead
                if (tsrc.getQueuedFrames() > 2 * frameLen + diff) {
                    break;
                }

                // Asks the source for the frame that matches frameIndex. A positive result tells
                // the consumers that something was drawn.
                drawn = tsrc.drawFrames(currentPart.getStartFrame() + frameIndex);

                if (drawn > 0) {
                    for (FrameConsumer consumer : frameConsumers) {
                        consumer.onFrameDrawn();
                    }
                }
                // Stops once the draw covers diff or the source reports -1.
                if (drawn >= diff || drawn == -1) {
                    break;
                }
            }

        } else {
            // Software-decoded sources are read into CPU-side buffers and pushed to the consumers.
            if (useYuvFrames) {
                if (frameBuffers != null && frameBuffers[0] != null && frameBuffers[1] != null && frameBuffers[2] != null) {
                    source.readYuvFrame(frameBuffers);
                    result = dispatchFrames(frameBuffers);
                }
            } else {
                if (rgbBuffer != null) {
                    source.readRgbFrame(rgbBuffer);
                    frameByteBuffer = ByteBuffer.wrap(rgbBuffer);
                }
                if (frameBitmap != null) {
                    synchronized (frameBitmap) {
                        if (frameBitmap.isRecycled()) {
                            // A recycled bitmap is replaced with a new RGB_565 bitmap of the frame
                            // size before the pixels are copied.
                            frameBitmap = Bitmap.createBitmap(frameWidth, frameHeight, Bitmap.Config.RGB_565);
                        }
                        frameBitmap.copyPixelsFromBuffer(frameByteBuffer);
                        result = dispatchBitmap(frameBitmap);
                    }
                }
            }
        }
        return result;
    }

    /**
     * Closes the previous source under the same mirrored rule as replaceSource, binds the new one
     * to the stored surface and reallocates the planes, all under the player lock.
     */
    synchronized private void replaceSourceSync(MediaSource source) {
        if (currentSource != null) {
            if(!project.isMirrored()){
                if (currentSource instanceof TextureSource && !currentSource.isSoftwareDecoding()) {
                    ((TextureSource) currentSource).releaseSurface();
                } else if (currentSource instanceof ByteBufferSource) {
                    ((ByteBufferSource) currentSource).releaseDecoder();
                }
            } else {
                if (pendingPart == null) {
                    if (currentSource instanceof TextureSource && !currentSource.isSoftwareDecoding()) {
                        ((TextureSource) currentSource).releaseSurface();
                    } else if (currentSource instanceof ByteBufferSource) {
                        ((ByteBufferSource) currentSource).releaseDecoder();
                    }
                }
            }
        }
        currentSource = source;

        if (currentSource instanceof TextureSource && !currentSource.isSoftwareDecoding()) {
            currentVideoSource = (TextureSource) currentSource;
            currentVideoSource.setSurface(surfaceTexture, surfaceId);
        }
        frameWidth = currentSource.getWidth();
        frameHeight = currentSource.getHeight();
        frameStride = currentSource.getLineSize();

        frameBuffers = new byte[3][];
        frameBuffers[0] = new byte[frameStride * frameHeight];
        frameBuffers[1] = new byte[Math.round(frameBuffers[0].length / 4.0f)];
        frameBuffers[2] = new byte[Math.round(frameBuffers[0].length / 4.0f)];
    }

    @Override
    public void start() {
        if (!prepared) {
            return;
        }
        super.start();
        // Resuming a live thread: resetting lastFrameTime keeps the paused span from being counted
        // as lateness by the pacing code.
        if (videoThread != null && videoThread.running) {
            videoThread.lastFrameTime = System.currentTimeMillis();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (playListener != null) {
                        playListener.resumePlay();
                    }
                }
            });
        } else if (videoThread != null && !videoThread.isRunning()) {
            // A Thread can be started only once, and a second start throws
            // IllegalThreadStateException, which is caught here. A thread that has finished is
            // replaced as a seek to the start does, so playback begins again from frame 0.
            if (videoThread.getState() == Thread.State.TERMINATED) {
                startSeek(0);
            } else {
                try {
                    videoThread.start();
                } catch (IllegalThreadStateException e) {
                    e.printStackTrace();
                }
            }
        }
        // Resuming ends scrubbing, and queued targets not yet served are dropped.
        if (seeking) {
            seeking = false;
            synchronized (seekQueue) {
                seekQueue.clear();
            }
        }
    }

    public void seekTo(int permille) {
        if (project != null && videoThread != null) {
            // Permille of the total frame count: 500 of 3000 frames is frame 1500. Ignored until
            // startWithSurface has built the threads.
            int targetFrame = (int) (project.getTotalFrameCount() * ((float) permille / 1000));
            startSeek(targetFrame);
        }
    }

    @Override
    public void seekRelative(int position) {
        if (currentSource != null) {
            super.seekRelative(position);
            // The position counts from the part's first frame; with a part start of 500, position
            // 20 seeks the source to 520.
            int pos = position + currentPart.getStartFrame();

            MediaSource source = currentSource;
            if (source instanceof TextureSource && !source.isSoftwareDecoding()) {
                TextureSource tsrc = (TextureSource) source;
                // Hardware sources also reposition their surface output before seekFrame moves the
                // decoder.
                tsrc.seekSurface(pos, true);
            }

            source.seekFrame(pos);

            // Restarting the pacing clocks keeps the jump from being read as drift.
            if (videoThread != null) {
                videoThread.lastFrameTime = System.currentTimeMillis();
                videoThread.frameClock = 0;
            }
        }
    }

    @Override
    public void pause() {
        if (!prepared) {
            return;
        }
        super.pause();
        // Listener calls go through the Handler, so they run on the thread whose looper the
        // Handler was created with.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (playListener != null) {
                    playListener.pause();
                }
            }
        });
    }

    public void startSeek(int frame) {
        // Single jump used by seekTo, seekToTimestamp and checkTransition. If the video thread is
        // not running, fresh threads are built and started first. The target is consumed the next
        // time the frame loop runs while playing.
        if (project == null || videoThread == null) {
            return;
        }
        if (!videoThread.running) {
            startThreads();
            videoThread.start();
        }
        seekTarget = frame;
        seekPending = true;
    }

    public void seekToTimestamp(long ts) {
        // ts is in timeline ms; ProjectState maps it to a timeline frame.
        int startFrame = project.getFrameIndexAtTime(ts);
        startSeek(startFrame);
    }

    public void setTransitionListener(PartChangeListener listener) {
        transitionListener = listener;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    /**
     * Keeps the audio mix of currentPart's source in step with currentTime and feeds decoded bytes
     * to the AudioDecoder.
     */
    private class AudioThread extends PlayerThread {
        /**
         * The source and part seen on the previous pass, kept to detect changes.
         */
        private MediaSource lastSource;
        private VideoPart lastPart;
        private AudioDecoder decoder;
        public AudioThread() {
            super();
        }

        /**
         * Must run before the thread starts, since run() writes to this decoder.
         */
        public void configure(int sampleRate, int channels) {
            decoder = new AudioDecoder(sampleRate, channels);
        }

        @Override
        public void stopRunning() {
            super.stopRunning();
            if(decoder != null) {
                decoder.release();
            }
        }

        /**
         * Writes chunks from the reader until it returns null or reports an ending status, and
         * returns the ms written. Each chunk adds sampleCount × 1000 / sampleRate; for example,
         * 1024 samples at 44100 Hz add about 23.2 ms.
         */
        private double decodeFrames(FrameReader af) {
            byte[] buffer = null;
            double ms = 0;
            while ((buffer = af.readAudio(1024)) != null) {
                decoder.write(buffer);
                int sampleCount = af.getSampleCount();
                // A chunk with no sample count adds no time.
                ms += sampleCount < 1 ? 0 : ((sampleCount * (1E06 / af.getSampleRate())) / 1000.0);
                int state = af.getStatus();
                // Statuses 3, 1 and -1 end the batch after the chunk just read has been written.
                if (state == 3 || state == 1 || state == -1) {
                    break;
                }
            }
            return ms;
        }

        @Override
        public void run() {
            super.run();
            long lastOffset = -1;
            sleepQuietly(frameInterval);

            while (running) {

                // Paused: the thread idles at the frame interval without touching the decoder.
                if (!playing) {
                    sleepQuietly(frameInterval);
                    continue;
                }
                long pos = Math.round(currentTime);

                // The video clock has not moved since the last pass, so there is nothing new to
                // decode.
                if (lastOffset == pos) {
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    continue;
                } else {
                    // A new part restarts the audio lead from the current position.
                    if (lastPart != currentPart) {
                        lastPart = currentPart;
                        audioTime = pos;
                    }
                    VideoPart part = lastPart;
                    if (part != null) {
                        MediaSource vs = part.getSource();
                        List<AudioFrame> frames = vs.getAudioFrames();
                        int emptyReads = 0;

                        // An audio part that covers pos is struck off the fetched list if its
                        // frame is already there; otherwise its frame is added to the source.
                        for (int i = 0; i < project.getAudioPartCount(); i++) {
                            final AudioPart ap = project.getAudioPart(i);
                            if (ap != null) {
                                if (ap.contains(pos)) {
                                    ap.updateFade();
                                    ap.updateVolume();
                                    ap.attachPart(lastPart);
                                    AudioFrame f = ap.getAudioFrame();
                                    if (frames.contains(f)) {
                                        frames.remove(f);
                                    } else {
                                        vs.addAudioFrame(f);
                                    }
                                }
                            }
                        }
                        // Frames still on the list belong to audio parts that no longer cover pos,
                        // so they are removed from the source.
                        for (AudioFrame f : frames) {
                            vs.removeAudioFrame(f);
                        }
                        // Remixes and reapplies volumes after the frame set has changed, then lets
                        // the source pick them up.
                        part.updateAudioMix();
                        part.updateAudioVolume();
                        vs.refreshAudio();

                        // An audio part that needs a seek at pos restarts the lead once the source
                        // reports changed audio.
                        for (int i = 0; i < project.getAudioPartCount(); i++) {
                            final AudioPart ap = project.getAudioPart(i);
                            if (ap != null) {
                                if (ap.contains(pos) && ap.needsSeek(pos)) {
                                    if (vs.hasAudioChanged()) {
                                        audioTime = pos;
                                    }
                                }
                            }
                        }
                        // While the part's audio is loading, the thread waits 100 ms and rereads
                        // the clock so the checks below use a current position.
                        if (part.isAudioLoading(pos)) {
                            try {
                                Thread.sleep(100);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            pos = Math.round(currentTime);
                        }
                        if (part.needsAudioSync(pos)) {
                            audioTime = pos;
                        }
                        // A change of source resets the new source's audio before decoding from
                        // it. A part-level reset request does the same once and then clears
                        // itself.
                        if(vs != lastSource){
                            vs.resetAudio();
                        }
                        lastSource = vs;
                        if(part.hasAudioReset()) {
                            part.clearAudioReset();
                            vs.resetAudio();
                        }
                        try {
                            // keep the decoded audio up to 100 ms ahead of the video clock
                            while (playing && audioTime <= pos + 100) {
                                double ms = decodeFrames(vs);
                                audioTime += ms;

                                // At speeds above 1, empty reads are tolerated up to ten times and
                                // the eleventh ends the batch. At normal speed or below, the first
                                // empty read ends it.
                                if (ms == 0) {
                                    if (vs.getPlaybackSpeed() > 1) {
                                        emptyReads++;
                                        if (emptyReads > 10) {
                                            break;
                                        }
                                    } else {
                                        break;
                                    }
                                }
                            }

                            // A short pause between batches. An error in a pass is printed and the
                            // loop carries on.
                            Thread.sleep(10);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Remembers the position just served, so an unchanged clock is skipped on the next
                // pass.
                lastOffset = pos;
            }
        }
    }

    /**
     * Plays the parts in order, pacing frames to the wall clock, and serves scrub and jump seeks.
     * At the end it notifies the listener and stops the audio thread.
     */
    private class VideoThread extends PlayerThread {
        /**
         * Wall-clock ms when pacing was last reset. frameClock holds the ms of frames played since
         * then, and the difference between them is the drift.
         */
        private long lastFrameTime = 0;
        private double frameClock = 0;

        private VideoThread() {
            super();
        }

        /**
         * Serves a pending jump. It scans the parts, adding up the frame counts and durations of
         * the ones it skips, then makes the holding part current with a part-relative target. It
         * seeks, sets currentTime and returns the part's index for the outer loop.
         */
        protected int seekAndPlay() {
            int startPart = 0;
            int startFrame = 0;

            seekPending = false;
            accumulatedOffset = 0;
            for (int index = startPart; index < project.getVideoPartCount(); index++) {
                VideoPart nextPart = project.getVideoPart(index);
                int relativeFrame = seekTarget - startFrame;
                // With parts of 100 and 150 frames and a target of 180, part 0 misses (relative
                // 180), so startFrame becomes 100 and part 1 gets relative frame 80.
                if (!nextPart.containsFrame(nextPart.getStartFrame() + relativeFrame)) {
                    startFrame += nextPart.getFrameCount();
                    accumulatedOffset += nextPart.getDuration();
                    continue;
                }
                startPart = index;
                currentPart = nextPart;
                flushTransition();

                MediaSource src = nextPart.getSource();
                if (currentSource != src) {
                    replaceSourceSync(src);
                } else if (src instanceof TextureSource && currentVideoSource != src) {
                    if (currentVideoSource != null) {
                        currentVideoSource.releaseSurface();
                    }
                    currentVideoSource = (TextureSource) currentSource;
                    currentVideoSource.setSurface(surfaceTexture, surfaceId);
                }
                startFrame = relativeFrame;
                seekTarget = startFrame;

                if (transitionListener != null) {
                    VideoPart previousPart = startPart == 0 ? null : project.getVideoPart(startPart - 1);
                    transitionListener.onChange(previousPart, currentPart);
                }
                break;
            }
            updateFrameDuration();
            seekRelative(seekTarget);
            seekTarget = 0;
            // Timeline ms: frame 80 at 40 ms plus 4000 ms of earlier parts gives 7200.
            setCurrentTime((frameIndex * frameDuration) + accumulatedOffset);
            sleepQuietly(frameInterval);
            return startPart;
        }

        /**
         * Ends a transition cut short by a seek. The outgoing part is released and cleared only
         * when the listener is a TransitionListener.
         */
        protected void flushTransition() {
            if (pendingPart != null) {
                if (transitionListener instanceof TransitionListener) {
                    final MediaSource pendingSource = pendingPart.getSource();
                    if (pendingSource instanceof TextureSource && !pendingSource.isSoftwareDecoding() && pendingSource != currentSource) {
                        ((TextureSource) pendingSource).releaseSurface();
                    }
                    TransitionListener listener = (transitionListener instanceof TransitionListener) ? (TransitionListener) transitionListener : null;
                    if (listener != null) {
                        listener.endTransition(pendingPart.getOutTransition());
                    }
                    pendingPart = null;
                }
            }
        }

        @Override
        public void run() {
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_DISPLAY);
            super.run();
            // With no project the thread ends at once, without the start notice.
            if (project == null) return;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (playListener != null) {
                        playListener.start();
                    }
                }
            });
            // Every run starts the timeline from zero; a jump requested earlier is applied inside
            // the loop.
            frameIndex = 0;
            accumulatedOffset = 0;
            setCurrentTime(0);
            // The audio thread is started here, once, when it is not yet running.
            if (audioThread != null && !audioThread.isRunning()) {
                try {
                    audioThread.start();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // One outer pass per part. Seeks and transitions can move i, and it is clamped at zero
            // below.
            for (int i = 0; running && i < project.getVideoPartCount(); i++) {
                VideoPart prevPart = currentPart;
                i = i < 0 ? 0 : i;
                if (!running) {
                    return;
                }
                currentPart = project.getVideoPart(i);

                // After a jump request the setup is skipped, and seekAndPlay picks the part
                // instead.
                if (!seekPending) {
                    if (i > 0) {
                        final VideoPart prev = project.getVideoPart(i - 1);
                        // When the incoming part has an in-transition, the previous part becomes
                        // the outgoing one and its out transition is announced.
                        if (currentPart.getInTransition() != null && pendingPart == null) {
                            pendingPart = prev;
                            PartTransition transition = prev.getOutTransition();
                            if (transition != null && transitionListener instanceof TransitionListener) {
                                ((TransitionListener) transitionListener).startTransition(transition, pendingPart);
                            }
                        }
                    }

                    if (!running) {
                        return;
                    }

                    // A new source starts at the part's first frame.
                    if (currentSource != currentPart.getSource()) {
                        replaceSourceSync(currentPart.getSource());
                        seekRelative(0);
                    } else {
                        // With the same source, a part whose start frame is within 5 frames of the
                        // previous part's end keeps decoding without a seek; for example, end 300
                        // and start 303. Only the pacing clocks restart.
                        if (prevPart != currentPart && Math.abs(prevPart.getEndFrame() - currentPart.getStartFrame()) > 5) {
                            seekRelative(0);
                        } else {
                            if (videoThread != null) {
                                videoThread.lastFrameTime = System.currentTimeMillis();
                                videoThread.frameClock = 0;
                            }
                        }
                    }
                    if (!running) {
                        return;
                    }
                    updateFrameDuration();

                    if (transitionListener != null) {
                        VideoPart previousPart = i == 0 ? null : project.getVideoPart(i - 1);
                        transitionListener.onChange(previousPart, currentPart);
                    }
                }

                // Each part starts at its own frame 0 with fresh pacing. linger (2) steps i back
                // on a transition seek and adds frames to a catch-up skip.
                lastFrameTime = System.currentTimeMillis();
                frameIndex = 0;
                int linger = 2;
                if (!running) {
                    return;
                }

                // Runs until the part's frames are done, and stays in the loop while scrubbing
                // even at the part's end.
                while ((running && frameIndex < currentPart.getFrameCount()) || (seekable && seeking)) {
                    if (seekable && seeking) {
                        // only the most recent seek request is handled, older ones are dropped
                        int nextFrame = 0;
                        boolean gotFrame = false;
                        synchronized (seekQueue) {
                            if (!seekQueue.isEmpty()) {
                                nextFrame = seekQueue.removeFirst();
                                if (!seekQueue.isEmpty()) {
                                    seekQueue.clear();
                                }
                                gotFrame = true;
                            }
                        }
                        if (gotFrame) {
                            // Same part scan as seekAndPlay. On the last part it stops scanning,
                            // and a different source is swapped in with replaceSource.
                            int startPart = 0;
                            int startFrame = 0;
                            seekPending = true;
                            seekTarget = nextFrame;
                            accumulatedOffset = 0;
                            VideoPart current = currentPart;
                            for (int index = startPart; index < project.getVideoPartCount(); index++) {
                                VideoPart nextPart = project.getVideoPart(index);
                                int relativeFrame = seekTarget - startFrame;
                                if (!nextPart.containsFrame(nextPart.getStartFrame() + relativeFrame)) {
                                    if (!running) {
                                        return;
                                    }
                                    if (index == project.getVideoPartCount() - 1) {
                                        break;
                                    }
                                    startFrame += nextPart.getFrameCount();
                                    accumulatedOffset += nextPart.getDuration();
                                    continue;
                                }
                                // The outer loop resumes from the part found once scrubbing ends.
                                i = index;
                                nextFrame = relativeFrame;
                                currentPart = nextPart;
                                flushTransition();
                                if (currentSource != currentPart.getSource()) {
                                    replaceSource(currentPart.getSource());
                                }
                                updateFrameDuration();
                                break;
                            }
                            if (!running) {
                                return;
                            }
                            // Decodes and pushes the sought frame at once, so the picture follows
                            // the scrub while paused.
                            currentSource.seekFrame(currentPart.getStartFrame() + nextFrame);
                            frameIndex = nextFrame;
                            setCurrentTime((frameIndex * frameDuration) + accumulatedOffset);
                            if (frameBuffers != null && frameBuffers[0] != null && frameBuffers[1] != null && frameBuffers[2] != null) {
                                currentSource.readYuvFrame(frameBuffers);
                                dispatchFrames(frameBuffers);
                            }
                            if (!running) {
                                return;
                            }
                            if (current != currentPart && transitionListener != null) {
                                VideoPart previousPart = i == 0 ? null : project.getVideoPart(i - 1);
                                transitionListener.onChange(previousPart, currentPart);
                            }
                            if (playListener != null) {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        double ms = TimelinePlayer.this.currentTime;
                                        // Times past the project's end are not reported.
                                        if (ms > project.getDuration()) {
                                            return;
                                        }
                                        String timeCode = project.formatTime(ms);
                                        playListener.playTime(Math.round(ms), timeCode);
                                    }
                                });
                            }
                            if (!running) {
                                return;
                            }
                        }
                        // Idles one frame interval between queue checks.
                        sleepQuietly(frameInterval);
                        continue;
                    }

                    // Paused: the pacing clocks restart on every pass, so the paused span never
                    // counts as lateness.
                    if (!playing) {
                        sleepQuietly(frameInterval);
                        frameClock = 0;
                        lastFrameTime = System.currentTimeMillis();
                        continue;
                    } else if (seekPending) {
                        i = seekAndPlay();
                        continue;
                    }

                    if (!running) {
                        return;
                    }
                    long startTime = System.currentTimeMillis();
                    if (!playing) {
                        continue;
                    }
                    // A transition seek was issued. i steps back by linger and this part is left;
                    // the next pass sees seekPending, and seekAndPlay picks the part.
                    if (checkTransition()) {
                        i -= linger;
                        break;
                    }
                    double timestamp = 0;

                    if (currentPart != null) {
                        // Animations follow the part-local time of the frame about to be drawn.
                        if (currentPart.hasAnims()) {
                            timestamp = frameIndex * frameDuration;
                            currentPart.updateAnims((long) timestamp);
                            if (playListener != null) {
                                playListener.updatePartAnims(currentPart);
                            }
                        }
                    }
                    boolean didRender = renderFrame(currentSource);
                    timestamp = frameIndex * frameDuration;
                    // currentTime follows the frame just drawn: part-local ms plus the earlier
                    // parts.
                    currentTime = timestamp + accumulatedOffset;
                    if (6 <= frameIndex && frameIndex <= 12 && pendingPause) {
                        pendingPause = false;
                        pause();
                    }
                    // Progress is posted only for drawn frames, and the posted task skips it if a
                    // jump is pending by then.
                    if (didRender) {
                        final double timecode = frameIndex * frameDuration;
                        final int part = i;
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (!seekPending) {
                                    if (playListener != null) {
                                        double ms = TimelinePlayer.this.currentTime;
                                        playListener.playTimeInPart(part, timecode);
                                        // Progress in permille; 7200 of 36000 ms is 200.
                                        playListener.playProgress((int) ((ms / project.getDuration()) * 1000));
                                        String timeCode = project.formatTime(ms);
                                        playListener.playTime(Math.round(ms), timeCode);
                                    }
                                }
                            }
                        });
                        frameIndex++;
                        frameClock += frameDuration;
                        long endTime = System.currentTimeMillis();
                        // Sleeps for what remains of the frame interval after this frame's work;
                        // for example, 33 − 10 = 23 ms.
                        long waitTime = frameInterval - endTime + startTime;
                        waitTime = waitTime < 0 ? 0 : waitTime;

                        // Positive when the wall clock is ahead of the frames played since
                        // lastFrameTime (playback behind), negative when playback is ahead.
                        long wallClockDiff = System.currentTimeMillis() - lastFrameTime - (long) frameClock;

                        // Slightly behind, by up to one frame: the sleep is shortened by the lag.
                        if (wallClockDiff > 0 && wallClockDiff <= frameDuration) {
                            waitTime -= wallClockDiff;
                            waitTime = waitTime < 0 ? 0 : waitTime;
                        } else if (wallClockDiff > frameDuration) {
                            // behind the wall clock: skip frames to catch up
                            int drift = Math.round((float) (wallClockDiff / frameDuration));
                            // Skips drift + linger frames. A 130 ms lag at 40 ms frames gives
                            // drift 3 and 5 skipped frames, each one advancing both frameIndex and
                            // frameClock.
                            for (int j = 0; j <= drift + linger - 1; j++) {
                                currentSource.skipFrame();
                                frameClock += frameDuration;
                                frameIndex++;
                            }
                            waitTime = 0;
                        } else if (wallClockDiff < 0) {
                            // Ahead: the sleep is lengthened by the lead.
                            waitTime += Math.abs(wallClockDiff);
                        }

                        if (waitTime != 0) {
                            sleepQuietly(waitTime);
                        }
                    } else {
                        // Nothing was rendered, so the loop moves on and repositions the source at
                        // the next frame without pacing.
                        frameIndex++;
                        seekRelative(frameIndex);
                    }
                    if (stopCountdownPending) {
                        frameCountdown--;
                        if (frameCountdown < 0) {
                            stopCountdownPending = false;
                            pause();
                        }
                    }

                }

                // The finished part's duration carries currentTime into the next part.
                accumulatedOffset += currentPart.getDuration();
            }
            // Stopped, not at the end: no end notice (its listener would start playback again).
            if (!running) return;

            // The end of the last part was reached, and the stop notice is posted 200 ms later.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (playListener != null) {
                        playListener.stop();
                    }
                }
            }, 200);

            // Both loops end. Once this thread has terminated, start() replays from frame 0
            // through startSeek.
            running = false;
            if (audioThread != null) {
                audioThread.running = false;
            }

        }
    }


    public void setPlayListener(PlayListener listener) {
        this.playListener = listener;
    }

    /**
     * Base for both workers: a volatile running flag that the loops poll and stopRunning clears.
     */
    private class PlayerThread extends Thread {
        protected volatile boolean running = false;

        protected void sleepQuietly(long delay) {
            // Non-positive delays return at once; an interrupt is printed and ends the sleep
            // early.
            if (delay <= 0) return;
            try {
                Thread.sleep(delay);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        public void stopRunning() {
            this.running = false;
        }

        /**
         * running turns true only when run() begins, so isRunning reports false until the thread
         * runs. start() relies on this to start a built but unstarted thread.
         */
        @Override
        public void run() {
            super.run();
            this.running = true;
        }

        public boolean isRunning() {
            return running;
        }
    }
}
