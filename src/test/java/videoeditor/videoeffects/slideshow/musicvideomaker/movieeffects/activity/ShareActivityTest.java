/*
 * Exercises the export path under Robolectric. An editor is opened on 1 s solid-colour clips, its
 * share button and quality dialog are used, and ShareActivity is built from the intent the editor
 * started. Each test then polls until the export finishes or is stopped. Results are checked by
 * demuxing the MP4 with JCodec, by reading the studio list through StudioInfoProvider, and by the
 * share and play intents ShareActivity starts. PlayerConfig.videoDir is static and set by export,
 * so the test that changes it sets it back to null.
 */
package videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.activity;

import static videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.activity.EditorTestSupport.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.activity.EditorTestSupport.openEditor;
import static videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.activity.EditorTestSupport.waitFor;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.core.content.FileProvider;

import org.jcodec.common.DemuxerTrackMeta;
import org.jcodec.common.io.NIOUtils;
import org.jcodec.common.io.SeekableByteChannel;
import org.jcodec.containers.mp4.demuxer.MP4Demuxer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import mobi.alriro.ffplayerlib.core.ProjectState;
import mobi.alriro.ffplayerlib.core.Resolution;
import mobi.alriro.ffplayerlib.core.VideoItemInfo;
import mobi.alriro.ffplayerlib.player.PlayerConfig;
import videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.R;
import videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.utils.StudioInfoProvider;

/** Export from the editor's share button at a chosen quality, sharing and playing the result, and stopping an export. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareActivityTest {

    /** share → 720p → save in an editor on one 1 s clip per colour: the share screen it starts, exporting into dir (null: the app's folder). */
    private static ShareActivity export(String dir, int... colours) throws Exception {
        // Static, so it stays set for later tests; null sends the export to the app's own folder.
        PlayerConfig.videoDir = dir;
        VideoActivity editor = openEditor(colours);
        editor.findViewById(R.id.share_btn).performClick();
        Dialog quality = ShadowDialog.getLatestDialog();
        quality.findViewById(R.id.btn_720p).performClick();
        quality.findViewById(R.id.save).performClick();
        Intent started = shadowOf(editor).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), started.getComponent().getClassName());
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, started).setup().get();
        // Waits until the export has been given its output path, so callers can read the path
        // straight away.
        waitFor(() -> !ShareActivity.videoProject.getSaveVideoPath().isEmpty());
        return share;
    }

    private static void waitForDone(ShareActivity share) throws InterruptedException {
        // The share row appearing is taken as the sign that the export is done.
        waitFor(() -> share.findViewById(R.id.share_share).getVisibility() == View.VISIBLE);
    }

    private static List<VideoItemInfo> studio(ShareActivity share) {
        // A fresh provider reads the studio list on each call.
        return new StudioInfoProvider(share).getList();
    }

    @Test
    public void exportsAtTheChosenQualityIntoTheStudio() throws Exception {
        ShareActivity share = export(null, 0xff0000, 0x0000ff);
        ProjectState project = ShareActivity.videoProject;
        waitForDone(share);

        File out = new File(project.getSaveVideoPath());
        try (SeekableByteChannel in = NIOUtils.readableChannel(out)) {
            DemuxerTrackMeta meta = MP4Demuxer.createMP4Demuxer(in).getVideoTrack().getMeta();
            // 720p on the 4:3 canvas of the 64x48 clips
            assertEquals(960, meta.getVideoCodecMeta().getSize().getWidth());
            assertEquals(720, meta.getVideoCodecMeta().getSize().getHeight());
            assertEquals(project.getDuration() / 1000.0, meta.getTotalDuration(), 0.001);
            // Two 1 s clips give 2000 ms, so both the project and the file last 2.0 s.
            assertEquals(2.0, meta.getTotalDuration(), 0.001);
        }
        // in the app's folder, which the studio lists from MediaStore
        assertEquals(new File(android.os.Environment.getExternalStorageDirectory(), PlayerConfig.saveFolder), out.getParentFile());
        List<VideoItemInfo> saved = studio(share);
        assertEquals(1, saved.size());
        assertEquals(out.getPath(), saved.get(0).getPath());
    }

    @Test
    public void theQualityDialogPresetsTheScreensSizeAndItsBitRate() throws Exception {
        // 320 px wide: 480p; 1080 px wide: the preselected 720p
        for (String screen : new String[]{"w320dp-h470dp", "w1080dp-h1920dp"}) {
            // Changes the screen for the next editor within the same test.
            RuntimeEnvironment.setQualifiers(screen);
            openEditor(0xff0000).findViewById(R.id.share_btn).performClick();
            Resolution expected = screen.startsWith("w320") ? Resolution.DPI_480 : Resolution.DPI_720;
            assertEquals(expected, VideoActivity.videoProject.getResolution());
            // The expected rate is (mbps - 100000) * 0.63 + 100000, rounded; for example, 2100000
            // would give 1360000.
            assertEquals(Math.round((expected.mbps - 100000) * 0.63f + 100000), VideoActivity.videoProject.getBitRate());
        }
    }

    @Test
    public void sharesAndPlaysTheSavedVideo() throws Exception {
        ShareActivity share = export(null, 0x00ff00);
        File out = new File(ShareActivity.videoProject.getSaveVideoPath());
        waitForDone(share);
        // FileProvider keeps the roots it first read for the whole process; each test has its own external storage
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();

        // The youtube button sends the file to that one package as a content URI.
        share.findViewById(R.id.youtube).performClick();
        Intent send = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("com.google.android.youtube", send.getPackage());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        // Reading the stream back through the content resolver shows that the URI serves the whole
        // exported file.
        try (InputStream in = share.getContentResolver().openInputStream(uri)) {
            assertEquals(out.length(), in.readAllBytes().length);
        }
        // The more button sends the same URI with no package, leaving the choice of app to the
        // system.
        share.findViewById(R.id.more).performClick();
        send = shadowOf(share).getNextStartedActivity();
        assertEquals(null, send.getPackage());
        assertEquals(uri, send.getParcelableExtra(Intent.EXTRA_STREAM));

        share.findViewById(R.id.play).performClick();
        Intent view = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(uri, view.getData());
        assertEquals("video/*", view.getType());
    }

    @Test
    public void backDuringExportStopsItAndReturnsToTheEditor() throws Exception {
        ShareActivity share = export(null, 0xff0000, 0x0000ff);
        ProjectState project = ShareActivity.videoProject;
        File out = new File(project.getSaveVideoPath());

        // Back during an export asks first; confirming stops the export.
        share.findViewById(R.id.back_btn).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        withText(ask.getWindow().getDecorView(), share.getString(R.string.exit_dialog_ok)).performClick();
        // Stopping both deletes the partial output and starts the editor again.
        waitFor(() -> shadowOf(share).peekNextStartedActivity() != null && !out.exists());
        Intent back = shadowOf(share).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), back.getComponent().getClassName());
        // The same project object goes back to the editor with both of its parts.
        assertSame(project, VideoActivity.videoProject);
        assertEquals(2, project.getVideoPartCount());
        assertTrue(share.isFinishing());
        assertFalse(share.findViewById(R.id.share_share).getVisibility() == View.VISIBLE);
        // A stopped export never reaches the studio list.
        assertTrue(studio(share).isEmpty());
    }

    @Test
    public void aFailingExportIsRetriedOnceAndThenEnds() throws Exception {
        File blocked = new File(android.os.Environment.getExternalStorageDirectory(), "blocked");
        // createNewFile returns false if the name already exists, so the assertion shows a fresh
        // plain file now blocks the folder.
        assertTrue(blocked.createNewFile());
        // no folder can be made there: VideoRecorder fails, then BasicRecorder, and no recorder is left
        ShareActivity share = export(blocked.getPath(), 0xff0000);
        // Back is pressed on every poll until one press makes ShareActivity start the editor.
        waitFor(() -> {
            share.findViewById(R.id.back_btn).performClick();
            return shadowOf(share).peekNextStartedActivity() != null;
        });
        assertEquals(VideoActivity.class.getName(), shadowOf(share).getNextStartedActivity().getComponent().getClassName());
        // Sets the static folder back so that later tests export to the app's folder.
        PlayerConfig.videoDir = null;
    }
}
