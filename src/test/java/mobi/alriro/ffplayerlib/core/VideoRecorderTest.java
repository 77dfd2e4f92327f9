package mobi.alriro.ffplayerlib.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.jcodec.api.FrameGrab;
import org.jcodec.common.DemuxerTrack;
import org.jcodec.common.DemuxerTrackMeta;
import org.jcodec.common.io.NIOUtils;
import org.jcodec.common.io.SeekableByteChannel;
import org.jcodec.common.model.Packet;
import org.jcodec.common.model.Picture;
import org.jcodec.containers.mp4.demuxer.MP4Demuxer;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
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

    /**
     * Two clips of 10 frames at 10 fps; the second trimmed to its first 500 ms and played at the given speed.
     * The first carries 1 s of a 440 Hz tone in AAC, made with: ffmpeg -f lavfi -i color=c=gray:size=64x48:rate=10
     * -f lavfi -i sine=frequency=440 -t 1 -c:v libx264 -profile:v baseline -pix_fmt yuv420p -c:a aac -b:a 24k tone440.mp4
     */
    private File export(float secondSpeed) throws Exception {
        File first = new File(getClass().getResource("tone440.mp4").toURI());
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
        // the tone over the first clip's whole second and not past it, at its pitch (16-bit stereo PCM at 44100 Hz)
        ByteBuffer pcm = ByteBuffer.allocate(1 << 20).order(ByteOrder.LITTLE_ENDIAN);
        try (SeekableByteChannel in = NIOUtils.readableChannel(out)) {
            DemuxerTrack audio = MP4Demuxer.createMP4Demuxer(in).getAudioTracks().get(0);
            for (Packet packet; (packet = audio.nextFrame()) != null; ) {
                pcm.put(packet.getData());
            }
        }
        for (int w = 0; w < 150; w++) {
            int peak = 0;
            for (int i = w * 441; i < (w + 1) * 441; i++) {
                peak = Math.max(peak, Math.abs(pcm.getShort(4 * i)));
            }
            assertTrue("10 ms window " + w, w < 100 ? peak > 1000 : w < 105 || peak == 0);
        }
        int crossings = 0, first = 0, last = 0;
        for (int i = 1; i < 44100; i++) {
            if (pcm.getShort(4 * i - 4) < 0 && pcm.getShort(4 * i) >= 0) {
                first = crossings++ == 0 ? i : first;
                last = i;
            }
        }
        assertEquals(440, (crossings - 1) * 44100.0 / (last - first), 440 * 0.005);
    }

    @Test
    public void aFastPartWritesFewerFrames() throws Exception {
        File out = export(2f);

        // at twice the speed the second clip's frames are 50 ms; one in three outruns the 100 ms interval
        assertEquals(10 + 1, videoMeta(out).getTotalFrames());
        assertEquals(1000, progress);
    }
}
