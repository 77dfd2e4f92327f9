/*
 * Drives the video editor activity under Robolectric with native graphics. Each test opens a
 * one-clip project through EditorTestSupport.openEditor and taps panel buttons by id. It then
 * reads the outcome from the static VideoActivity.videoProject, its first VideoPart, the player
 * view or the dialogs Robolectric records. Every tap goes through click, which idles the main
 * looper so work the tap schedules has run before any assertion. The tests cover rotation and
 * canvas ratio, background choice, mute checked through decoded audio, watermark removal, the exit
 * dialog, and the rating dialog with the swipe hints.
 */
package videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.activity;

import static videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.activity.EditorTestSupport.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.activity.EditorTestSupport.find;
import static videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.activity.EditorTestSupport.openEditor;
import static videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.activity.EditorTestSupport.waitFor;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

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
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.concurrent.TimeUnit;

import mobi.alriro.ffplayerlib.core.MediaSource;
import mobi.alriro.ffplayerlib.core.ProjectState;
import mobi.alriro.ffplayerlib.core.TextureSource;
import mobi.alriro.ffplayerlib.part.VideoPart;
import mobi.alriro.ffplayerlib.resource.BackgroundRes;
import mobi.alriro.ffplayerlib.resource.BlurBackgroundRes;
import mobi.alriro.lib.rate.dialog.RateDialog;
import videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.R;
import videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.resources.BgImageManager;
import videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.view.VideoPlayView;
import videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.widgets.CancelWatermarkDialog;
import videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.widgets.ExitDialog;
import videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.widgets.TouchMagicSwipeWarnView;

/** The editor's edit panels and dialogs, from a project loaded as the gallery loads it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VideoActivityPanelsTest {

    /**
     * Runs before each test; the handler is made on a separate bare activity built through setup,
     * not on the editor, with three short string arguments.
     */
    @Before
    public void startAds() {
        // as the home screen does before the editor can run
        RewardedHandler.CreateAD(Robolectric.buildActivity(Activity.class).setup().get(), "r", "f", "a");
    }

    /**
     * Clicks the view with that id, then runs main-looper tasks due within the next 100 ms of the
     * paused clock, so panels opened or closed by the click are in place when the caller asserts;
     * an id absent from the current layout throws NullPointerException.
     */
    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    /** The item at pos of a list, brought into view and laid out. */
    private static View item(RecyclerView list, int pos) {
        // scrollToPosition only asks for a scroll; the idle lets the list lay out, otherwise
        // findViewHolderForAdapterPosition returns null for a position not yet bound and .itemView
        // throws.
        list.scrollToPosition(pos);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        return list.findViewHolderForAdapterPosition(pos).itemView;
    }

    @Test
    public void rotateAndMirror() throws Exception {
        VideoActivity editor = openEditor(0xff0000);
        ProjectState project = VideoActivity.videoProject;
        VideoPart part = project.getVideoPart(0);
        // The canvas starts out following the video, so its scale is width over height: 64 / 48 ≈
        // 1.333.
        assertEquals(64 / 48f, project.getVideoScale(), 1e-3);
        click(editor, R.id.edit_btn);
        click(editor, R.id.bottom_button_direction);
        // Absolute angles; a quarter turn from the present angle inverts the canvas that follows the video.
        click(editor, R.id.btn_rotate_90);
        assertEquals(90, part.getRotate());
        // A quarter turn swaps width and height: 48 / 64 = 0.75.
        assertEquals(48 / 64f, project.getVideoScale(), 1e-3);
        // From 90 to 270 is a half turn, so the ratio stays at 0.75; going back to 0 below
        // restores 1.333.
        click(editor, R.id.btn_rotate_270);
        assertEquals(270, part.getRotate());
        assertEquals(48 / 64f, project.getVideoScale(), 1e-3);
        click(editor, R.id.btn_rotate_0);
        assertEquals(0, part.getRotate());
        assertEquals(64 / 48f, project.getVideoScale(), 1e-3);
        // flip toggles the horizontal mirror, as its second tap below clears it; flip_tv is tapped
        // once, so after both taps both mirrors are on.
        click(editor, R.id.flip);
        click(editor, R.id.flip_tv);
        assertTrue(part.isFlipHorizontal() && part.isFlipVertical());
        click(editor, R.id.flip);
        assertFalse(part.isFlipHorizontal());
        // OK closes the direction panel, so its buttons leave the view tree and the lookup gives
        // null.
        click(editor, R.id.text_btn_ok);
        assertNull(editor.findViewById(R.id.btn_rotate_0));
    }

    @Test
    public void canvasAspect() throws Exception {
        VideoActivity editor = openEditor(0xff0000);
        ProjectState project = VideoActivity.videoProject;
        click(editor, R.id.edit_btn);
        click(editor, R.id.bottom_button_scale);
        // A fixed ratio stops the canvas following the video, and the scale is that ratio's width
        // over height: 1:1 gives 1, 4:5 gives 0.8, 9:16 gives 0.5625.
        click(editor, R.id.btn_1v1);
        assertEquals(1f, project.getVideoScale(), 1e-3);
        assertFalse(project.isCanvasScaleFollowVideo());
        click(editor, R.id.btn_4v5);
        assertEquals(0.8f, project.getVideoScale(), 1e-3);
        click(editor, R.id.btn_9v16);
        assertEquals(9 / 16f, project.getVideoScale(), 1e-3);
        click(editor, R.id.btn_16v9);
        // only the last ratio tapped shows as selected
        assertTrue(editor.findViewById(R.id.btn_16v9).isSelected());
        assertFalse(editor.findViewById(R.id.btn_9v16).isSelected());
        click(editor, R.id.text_btn_ok);
        // OK keeps the choice and closes the panel
        assertEquals(16 / 9f, project.getVideoScale(), 1e-3);
        assertNull(editor.findViewById(R.id.btn_1v1));
        // cancel goes back to the video's own ratio
        click(editor, R.id.bottom_button_scale);
        click(editor, R.id.btn_1v1);
        // Cancel resets even though 16:9 was confirmed with OK earlier, so the scale is 64 / 48
        // rather than 16 / 9.
        click(editor, R.id.text_btn_cancle);
        assertEquals(64 / 48f, project.getVideoScale(), 1e-3);
        assertTrue(project.isCanvasScaleFollowVideo());
        assertNull(editor.findViewById(R.id.btn_1v1));
        click(editor, R.id.bottom_button_scale);
        // The original-ratio button also gives the video's 64 / 48.
        click(editor, R.id.btn_ori);
        assertEquals(64 / 48f, project.getVideoScale(), 1e-3);
    }

    @Test
    public void backgroundChoiceIsWhatThePlayerReads() throws Exception {
        VideoActivity editor = openEditor(0xff0000);
        ProjectState project = VideoActivity.videoProject;
        VideoPlayView playView = editor.findViewById(R.id.vpv_player);
        // Before any choice the player draws a blurred background.
        assertTrue(playView.getBackgroundRes() instanceof BlurBackgroundRes);
        BgImageManager manager = BgImageManager.getInstance(editor);
        click(editor, R.id.edit_btn);
        click(editor, R.id.bottom_button_bg);
        RecyclerView list = editor.findViewById(R.id.bg_recyclerview);
        // white, a tile, a gradient
        for (int pos : new int[]{1, 3, 20}) {
            // A tap on an item's icon sets that same manager instance, checked by identity, on
            // both the project and the player, and the item's bitmap is loaded by then.
            item(list, pos).findViewById(R.id.icon_image).performClick();
            assertSame(manager.getRes(pos), project.getBackgroundRes());
            assertSame(manager.getRes(pos), playView.getBackgroundRes());
            assertNotNull(((BackgroundRes) manager.getRes(pos)).getLocalImageBitmap());
        }
        // Cancel leaves the project on the manager's entry 0, not on the last item tapped, and
        // removes the list from the view tree.
        click(editor, R.id.text_btn_cancle);
        assertSame(manager.getRes(0), project.getBackgroundRes());
        assertNull(editor.findViewById(R.id.bg_recyclerview));
        click(editor, R.id.bottom_button_bg);
        list = editor.findViewById(R.id.bg_recyclerview);
        // Entry 2 confirmed with OK is still what the player holds once the panel closes.
        item(list, 2).findViewById(R.id.icon_image).performClick();
        click(editor, R.id.text_btn_ok);
        assertSame(manager.getRes(2), playView.getBackgroundRes());
    }

    /** A 1 s 64x48 MP4 whose own track is a steady tone. */
    private static File videoWithSound() throws Exception {
        // Written under the external storage directory so a TextureSource can open it by path.
        File file = new File(Environment.getExternalStorageDirectory(), "DCIM/tone.mp4");
        try (SeekableByteChannel channel = NIOUtils.writableChannel(file)) {
            MP4Muxer muxer = MP4Muxer.createMP4MuxerToChannel(channel);
            // One 64x48 H.264 track and one 16-bit stereo PCM track at 44100 Hz share the muxer.
            MuxerTrack video = muxer.addVideoTrack(Codec.H264, VideoCodecMeta.createSimpleVideoCodecMeta(new Size(64, 48), ColorSpace.YUV420J));
            PCMMP4MuxerTrack audio = muxer.addPCMAudioTrack(AudioFormat.STEREO_S16_LE(44100));
            H264Encoder encoder = H264Encoder.createH264Encoder();
            Picture picture = Picture.create(64, 48, ColorSpace.YUV420J);
            for (int i = 0; i < 10; i++) {
                VideoEncoder.EncodedFrame frame = encoder.encodeFrame(picture, ByteBuffer.allocate(64 * 48 * 3));
                // Timestamps are i × 100 on a timescale of 1000 with duration 100, so the ten
                // frames sit at 0, 100 … 900 ms and span 1 s; each frame's key flag comes from the
                // encoder.
                video.addFrame(Packet.createPacket(frame.getData(), i * 100, 1000, 100, i,
                        frame.isKeyFrame() ? Packet.FrameType.KEY : Packet.FrameType.INTER, null));
            }
            // 44100 frames × 2 channels × 2 bytes = 176400 bytes, one second; every sample is
            // 8000, just above the 7000 bound the mute test checks.
            ByteBuffer pcm = ByteBuffer.allocate(44100 * 4).order(ByteOrder.LITTLE_ENDIAN);
            while (pcm.hasRemaining()) pcm.putShort((short) 8000);
            // flip sets the limit to the bytes written and the position to 0, so addSamples takes
            // the whole second.
            pcm.flip();
            audio.addSamples(pcm);
            // finish writes the MP4 track tables before try-with-resources closes the channel.
            muxer.finish();
        }
        return file;
    }

    /** The loudest sample the source's mix serves from its start. */
    private static int level(MediaSource source) {
        // Seeks to 0 first, so each call reads the same opening samples whatever playback did
        // before.
        source.setState(0);
        // A null result skips the loop and the method returns 0, the same as silence.
        byte[] pcm = source.readAudio(256);
        int max = 0;
        for (int i = 0; pcm != null && i < pcm.length; i += 2) {
            // Samples are 16-bit little-endian: the low byte is masked to 0..255 and the high byte
            // keeps its sign when shifted. For 8000 the bytes 0x40, 0x1F give 0x40 | 0x1F00 =
            // 8000.
            max = Math.max(max, Math.abs((short) ((pcm[i] & 0xff) | (pcm[i + 1] << 8))));
        }
        return max;
    }

    @Test
    public void muteSilencesTheClipsOwnSound() throws Exception {
        VideoActivity editor = openEditor(0xff0000);
        ProjectState project = VideoActivity.videoProject;
        VideoPart part = project.getVideoPart(0);
        // Replaces the clip's source with the tone file so there is sound to mute.
        TextureSource source = new TextureSource();
        source.setPath(videoWithSound().getPath());
        part.setMediaSource(source);
        // At full volume, before muting, the mix peaks above 7000.
        assertTrue(level(source) > 7000);
        click(editor, R.id.edit_btn);
        // The mute button sets the part's volume to 0; its second tap below sets it back to 1.
        click(editor, R.id.bottom_button_mute);
        assertEquals(0f, part.getVolume(), 0f);
        // the player hands the level to the source as it plays
        editor.play();
        // The part's volume is already 0, so the level is polled until playback has carried it to
        // the source; pausing before the next tap keeps the two plays apart.
        waitFor(() -> level(source) == 0);
        editor.pause();
        click(editor, R.id.bottom_button_mute);
        assertEquals(1f, part.getVolume(), 0f);
        editor.play();
        waitFor(() -> level(source) > 7000);
        editor.pause();
    }

    @Test
    public void removeTheWatermarkForGood() throws Exception {
        VideoActivity editor = openEditor(0xff0000);
        ProjectState project = VideoActivity.videoProject;
        // A new project carries a background param for the watermark; its absence later marks
        // removal.
        assertNotNull(project.getBackgroundParam());
        click(editor, R.id.ll_watermark);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof CancelWatermarkDialog && dialog.isShowing());
        // Back only dismisses the dialog and leaves the param in place.
        dialog.findViewById(R.id.btn_back).performClick();
        assertFalse(dialog.isShowing());
        assertNotNull(project.getBackgroundParam());
        click(editor, R.id.ll_watermark);
        // The go button on the newest dialog removes the param, and ShadowToast then holds the
        // watermark_cancle string.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_go).performClick();
        // no ad fills: removed at once
        assertNull(project.getBackgroundParam());
        assertEquals(editor.getString(R.string.watermark_cancle), ShadowToast.getTextOfLatestToast());
        // back from the share screen the project loads again without it
        VideoActivity again = Robolectric.buildActivity(VideoActivity.class, new Intent()
                .putExtra(VideoActivity.PROJECT_TYPE_KEY, VideoActivity.PROJECT_FROM_NEW)).setup().get();
        // Idling lets the second editor, started as PROJECT_FROM_NEW, finish loading before its
        // watermark area is checked; INVISIBLE keeps that area's space in the layout.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertNull(project.getBackgroundParam());
        assertEquals(View.INVISIBLE, again.findViewById(R.id.ll_watermark).getVisibility());
    }

    @Test
    public void exitContinuesOrDiscardsToTheGallery() throws Exception {
        VideoActivity editor = openEditor(0xff0000);
        // The cancel button asks through an ExitDialog instead of leaving at once.
        click(editor, R.id.cancel_btn);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ExitDialog && dialog.isShowing());
        // Cancel in the dialog dismisses it and leaves the editor and its static project as they
        // were.
        dialog.findViewById(R.id.btn_exit_cancel).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(editor.isFinishing());
        assertNotNull(VideoActivity.videoProject);
        click(editor, R.id.cancel_btn);
        // Confirming finishes the editor, polled with waitFor because the finish need not happen
        // within the click's idle. The next started activity is the gallery, and the static
        // project is cleared to null.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_exit_ok).performClick();
        waitFor(editor::isFinishing);
        Intent next = shadowOf(editor).getNextStartedActivity();
        assertEquals(GalleryActivity.class.getName(), next.getComponent().getClassName());
        assertNull(VideoActivity.videoProject);
    }

    @Test
    public void rateOnceWithFeedbackMailAndHintsOnce() throws Exception {
        VideoActivity first = openEditor(0xff0000);
        View root = first.findViewById(R.id.root_view);
        // The first project opened shows no RateDialog.
        for (Dialog d : ShadowDialog.getShownDialogs()) assertFalse(d instanceof RateDialog);
        // the effects panel opens on load with its hint; a tap hides it
        View hint = find(root, TouchMagicSwipeWarnView.class::isInstance);
        hint.performClick();
        assertNull(find(root, TouchMagicSwipeWarnView.class::isInstance));
        // Reopening the frames panel shows its hint once more. After that hint is tapped, leaving
        // for effects and coming back shows none, so a dismissed hint stays away when its panel
        // reopens.
        click(first, R.id.frame_btn);
        find(root, TouchMagicSwipeWarnView.class::isInstance).performClick();
        click(first, R.id.effect_btn);
        click(first, R.id.frame_btn);
        assertNull(find(root, TouchMagicSwipeWarnView.class::isInstance));
        // the second new project asks for a rating
        VideoActivity second = openEditor(0x0000ff);
        // The second editor shows neither hint; among the shown dialogs the loop keeps the last
        // RateDialog found.
        assertNull(find(second.findViewById(R.id.root_view), TouchMagicSwipeWarnView.class::isInstance));
        RateDialog rate = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d instanceof RateDialog) rate = (RateDialog) d;
        withText(rate.getWindow().getDecorView(), "Feedback").performClick();
        // The Feedback tap starts a chooser whose EXTRA_INTENT is an ACTION_SEND_MULTIPLE mail of
        // type message/rfc822.
        Intent chooser = shadowOf(second).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, mail.getAction());
        assertEquals("message/rfc822", mail.getType());
    }
}
