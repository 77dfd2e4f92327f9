/*
 * Plays projects built from small generated H.264 files through TimelinePlayer under Robolectric
 * and checks what reaches a frame consumer and a play listener. startPlayer wires a consumer that
 * records the top-left luma of each YUV frame into the shared frames list, and a listener that
 * records the latest play time and the stop. Playback then starts on a new SurfaceTexture. await
 * alternately runs due main-looper messages and sleeps until a condition holds. The tests compare
 * the recorded luma values with those jcodec reads back from the same files. The fields are
 * volatile or a synchronized list so that writes made from the player's callbacks are seen by the
 * polling test thread.
 */
package mobi.alriro.ffplayerlib.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import mobi.alriro.ffplayerlib.core.ProjectState;
import mobi.alriro.ffplayerlib.core.TestVideos;
import mobi.alriro.ffplayerlib.core.TextureSource;
import mobi.alriro.ffplayerlib.part.FilterPart;
import mobi.alriro.ffplayerlib.part.VideoPart;
import mobi.alriro.lib.filter.gpu.GPUFilterType;

/** The preview as VideoPlayView joins it: the project's parts played from their files, and seeks. */
@RunWith(RobolectricTestRunner.class)
public class TimelinePlayerTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Top-left luma of each delivered frame, 0..255, in arrival order; cleared before a replay.
     */
    private final List<Integer> frames = Collections.synchronizedList(new ArrayList<>());
    /**
     * Latest time the listener reported, in ms; it stays at -1 until the first report, or for good
     * when no listener is set.
     */
    private volatile long playTime = -1;
    private volatile boolean stopped;

    /** @param listen whether a play listener is set, as VideoPlayView sets one */
    private TimelinePlayer startPlayer(ProjectState project, boolean listen) {
        FrameConsumer consumer = new FrameConsumer() {
            @Override
            public void onYuvFrame(ByteBuffer[] planes, int stride, int width, int height) {
                // Masking with 0xff turns the signed byte into 0..255, the same range
                // TestVideos.luma returns, so the two compare directly.
                frames.add(planes[0].get(0) & 0xff);
            }

            @Override
            public void onBitmap(Bitmap bitmap) {
            }

            @Override
            public void onFrameDrawn() {
            }
        };
        TimelinePlayer player = new TimelinePlayer(project, Collections.singletonList(consumer));
        player.setAutoPlay(true);
        // With listen false no listener is set, so playTime and stopped keep their defaults and a
        // test must wait on frames instead.
        player.setPlayListener(!listen ? null : new VideoPlayListener() {
            @Override
            public void playTime(long ms, String text) {
                playTime = ms;
            }

            @Override
            public void stop() {
                stopped = true;
            }
        });
        player.startWithSurface(1, new SurfaceTexture(1));
        return player;
    }

    private static VideoPart addVideo(ProjectState project, File file) {
        TextureSource source = new TextureSource();
        source.setPath(file.getPath());
        // The part spans the whole file, from 0 to the source's duration in ms.
        VideoPart part = new VideoPart(source, 0, source.getDuration());
        project.addVideoPart(part);
        return part;
    }

    /**
     * Polls at most 400 rounds of 25 ms, about 10 s, and then returns quietly so that the caller's
     * own assertions report the failure; each round runs the main-looper messages that are due and
     * then sleeps so the other threads can progress.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(25, TimeUnit.MILLISECONDS);
            Thread.sleep(25);
        }
        // One more idle after the loop, so messages posted in the round that met the condition are
        // also delivered before the assertions run.
        ShadowLooper.idleMainLooper(25, TimeUnit.MILLISECONDS);
    }

    @Test
    public void playsTheFramesOfTheFileToItsEnd() throws Exception {
        // Ten frames at 10 fps with greys 0, 20, ..., 180, so the clip lasts 1 s.
        File file = TestVideos.make(folder.getRoot(), "a.mp4", 10, 0);
        ProjectState project = new ProjectState();
        addVideo(project, file);
        TimelinePlayer player = startPlayer(project, true);

        await(() -> stopped);

        assertTrue(stopped);
        assertEquals(TestVideos.luma(file, 0), (int) frames.get(0));
        // frames come in file order; late ones may be skipped, never repeated out of order
        for (int i = 1; i < frames.size(); i++) {
            assertTrue(frames.get(i) >= frames.get(i - 1));
        }
        // At least half of the ten frames must arrive, even though late ones may be dropped.
        assertTrue(frames.size() >= 5);
        // The last reported time falls in the last frame's slot: frame 9 starts at 900 ms and the
        // file ends at 1000.
        assertTrue("play time " + playTime, playTime >= 900 && playTime <= 1000);

        // play once more after the end: from the first frame to the end again
        frames.clear();
        stopped = false;
        // start() after the end must replay from frame 0, which the next check confirms.
        player.start();
        await(() -> stopped);
        assertTrue(stopped);
        assertEquals(TestVideos.luma(file, 0), (int) frames.get(0));
    }

    @Test
    public void aPartWithAnimationsPlaysWithoutAPlayListener() throws Exception {
        File file = TestVideos.make(folder.getRoot(), "a.mp4", 10, 0);
        ProjectState project = new ProjectState();
        addVideo(project, file);
        // A filter part from 0 to Long.MAX_VALUE, added and attached, so every play time lies
        // inside it.
        FilterPart filter = new FilterPart(GPUFilterType.NOFILTER, 0, Long.MAX_VALUE);
        project.addFilterPart(filter);
        project.attachPart(filter);
        startPlayer(project, false);

        // With no listener there is no stop flag, so the test waits for five frames instead.
        await(() -> frames.size() >= 5);
        assertTrue(frames.size() >= 5);
    }

    @Test
    public void aSeekInsideTheSecondPartShowsItsFrame() throws Exception {
        File first = TestVideos.make(folder.getRoot(), "a.mp4", 10, 0);
        File second = TestVideos.make(folder.getRoot(), "b.mp4", 10, 50);
        ProjectState project = new ProjectState();
        addVideo(project, first);
        addVideo(project, second);
        TimelinePlayer player = startPlayer(project, true);
        await(() -> !frames.isEmpty());

        // scrubbing as VideoActivity does: the time to a project frame, then a paused seek
        player.enqueueSeekFrame(project.getFrameIndexAtTime(1420));
        // Frames delivered before the seek are counted so the wait below needs a newer one.
        int seen = frames.size();
        // The seek has landed once the listener reports 1400, the start of frame 14, and a new
        // frame has arrived.
        await(() -> playTime == 1400 && frames.size() > seen);
        player.stop();

        assertEquals(10 + 4, project.getFrameIndexAtTime(1420));
        assertEquals(project.getVideoPart(1), player.getCurrentPart());
        // The last frame matches frame 4 of the second file, grey 50 + 20 * 4 = 130.
        assertEquals(TestVideos.luma(second, 4), (int) frames.get(frames.size() - 1));
        assertEquals(1400, playTime);
    }
}
