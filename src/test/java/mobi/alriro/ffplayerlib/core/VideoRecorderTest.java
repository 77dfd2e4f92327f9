package mobi.alriro.ffplayerlib.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.jcodec.api.FrameGrab;
import org.jcodec.common.DemuxerTrackMeta;
import org.jcodec.common.io.NIOUtils;
import org.jcodec.common.io.SeekableByteChannel;
import org.jcodec.common.model.Picture;
import org.jcodec.containers.mp4.demuxer.MP4Demuxer;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.TimeUnit;

import mobi.alriro.ffplayerlib.part.VideoPart;
import mobi.alriro.ffplayerlib.player.PlayerConfig;
import mobi.alriro.ffplayerlib.resource.BlurBackgroundRes;

/** Export as ShareActivity starts it: the project's parts written to an MP4 that jcodec reads back. */
@RunWith(RobolectricTestRunner.class)
public class VideoRecorderTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private volatile int progress;
    private volatile boolean stopped;

    /** Two clips of 10 frames at 10 fps; the second trimmed to its first 500 ms and played at the given speed. */
    private File export(float secondSpeed) throws Exception {
        File first = TestVideos.make(folder.getRoot(), "a.mp4", 10, 0);
        File second = TestVideos.make(folder.getRoot(), "b.mp4", 10, 50);
        ProjectState project = new ProjectState();
        TextureSource a = new TextureSource();
        a.setPath(first.getPath());
        project.addVideoPart(new VideoPart(a, 0, a.getDuration()));
        TextureSource b = new TextureSource();
        b.setPath(second.getPath());
        VideoPart trimmed = new VideoPart(b, 0, 500);
        trimmed.setSpeed(secondSpeed);
        project.addVideoPart(trimmed);
        project.setResolution(Resolution.DPI_480).setBackgroundRes(new BlurBackgroundRes());
        project.setVideoScale(a.getAspectRatio());
        PlayerConfig.videoDir = folder.newFolder("out").getPath();

        BaseRecorder recorder = new VideoRecorder(project);
        recorder.setRecorderListener(new RecorderListener() {
            @Override
            public void start() {
            }

            @Override
            public void codingProgress(int permille) {
                progress = permille;
            }

            @Override
            public void stop() {
                stopped = true;
            }

            @Override
            public void onError() {
            }
        });
        for (int i = 0; i < 600 && !stopped; i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        assertTrue(stopped);
        return new File(project.getSaveVideoPath());
    }

    private static DemuxerTrackMeta videoMeta(File file) throws Exception {
        try (SeekableByteChannel in = NIOUtils.readableChannel(file)) {
            return MP4Demuxer.createMP4Demuxer(in).getVideoTrack().getMeta();
        }
    }

    @Test
    public void writesTheClipsAtTheChosenSize() throws Exception {
        File out = export(1f);

        DemuxerTrackMeta meta = videoMeta(out);
        // 10 frames of the first clip, 5 of the trimmed one, 100 ms each
        assertEquals(15, meta.getTotalFrames());
        assertEquals(1.5, meta.getTotalDuration(), 0.001);
        assertEquals(1000, progress);
        try (SeekableByteChannel in = NIOUtils.readableChannel(out)) {
            FrameGrab grab = FrameGrab.createFrameGrab(in);
            Picture frame = grab.seekToFramePrecise(10).getNativeFrame();
            // DPI_480 at the 4:3 canvas scale
            assertEquals(640, frame.getCroppedWidth());
            assertEquals(480, frame.getCroppedHeight());
            // frame 10 is the second file's first frame (H.264 is lossy: near, not equal)
            File second = new File(folder.getRoot(), "b.mp4");
            assertEquals(TestVideos.luma(second, 0), frame.getPlaneData(0)[0] + 128, 3);
        }
    }

    @Test
    public void aFastPartWritesFewerFrames() throws Exception {
        File out = export(2f);

        // at twice the speed the second clip's frames are 50 ms; one in three outruns the 100 ms interval
        assertEquals(10 + 1, videoMeta(out).getTotalFrames());
        assertEquals(1000, progress);
    }
}
