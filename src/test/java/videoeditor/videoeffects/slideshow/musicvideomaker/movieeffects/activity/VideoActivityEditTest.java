/*
 * Robolectric tests drive the editor activity, opened by openEditor with generated clips, through
 * simulated clicks, taps, drags and holds, and then check the project held in
 * VideoActivity.videoProject. touch builds MotionEvents with one or more pointers and dispatches
 * them straight to a view; tap, hold and the drags are built from it. at maps a sticker's corner
 * or centre to screen points through its show matrix at a given time. pick walks the effect list
 * until the selected resource has the wanted type, and pickFirstSticker clicks the first icon on
 * the sticker pager's visible page. Conditions on decoded frames or delayed visibility are polled
 * with waitFor rather than asserted at once; native graphics mode makes bitmaps hold real pixels.
 */
package videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.activity;

import static videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.activity.EditorTestSupport.find;
import static videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.activity.EditorTestSupport.shownColour;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.activity.EditorTestSupport.openEditor;
import static videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.activity.EditorTestSupport.waitFor;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.TimeUnit;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import mobi.alriro.ffplayerlib.core.Part;
import mobi.alriro.ffplayerlib.core.ProjectState;
import mobi.alriro.ffplayerlib.core.TestVideos;
import mobi.alriro.ffplayerlib.frame.FramePart;
import mobi.alriro.ffplayerlib.part.FilterPart;
import mobi.alriro.ffplayerlib.part.VideoPart;
import mobi.alriro.ffplayerlib.player.OESPlayView;
import mobi.alriro.ffplayerlib.player.PlayerController;
import mobi.alriro.ffplayerlib.resource.FilterRes;
import mobi.alriro.ffplayerlib.touchfilter.TouchFilterPart;
import mobi.alriro.ffplayerlib.touchsticker.AbsTouchAnimPart;
import mobi.alriro.ffplayerlib.touchsticker.TouchAnimView;
import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.ffplayerlib.resource.TouchVideoSticker;
import videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.R;
import videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.resources.GifFrameRes;
import videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.resources.TouchAnimRes;
import videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.view.TouchEventView;
import videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.view.TouchStickerView;
import videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.view.VideoPlayView;
import videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.widgets.EditorStickerView;
import videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.widgets.FilterEffectBar;
import videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.widgets.TimeVideoCutControlView;
import videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.widgets.TouchAnimListView;
import videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.widgets.VideoCutView;
import videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.widgets.adapters.TouchListAdapter;

/** The editor's panels, from a project loaded as the gallery loads it: play and seek, stickers, effects, touch animations, delete, cut. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VideoActivityEditTest {

    /**
     * The Robolectric shadow gives the resource id the ImageView's drawable was made from; it
     * tells the play icon from the pause icon.
     */
    private static int drawable(View image) {
        return shadowOf(((ImageView) image).getDrawable()).getCreatedFromResId();
    }

    /** Tap (down and up) at x, y in view coordinates, as the framework dispatches it. */
    private static void tap(View view, float x, float y) {
        // No MOVE is sent in between, so the view sees a press and release at one point.
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        touch(view, MotionEvent.ACTION_UP, x, y);
    }

    @Test
    public void playPauseAndSeekWithTheSeekBar() throws Exception {
        // Two one-colour clips, red then blue, as the colour checks below assume.
        VideoActivity editor = openEditor(0xff0000, 0x0000ff);
        ProjectState project = VideoActivity.videoProject;
        VideoPlayView playView = editor.findViewById(R.id.vpv_player);
        // the 64x48 clips are laid out at their own aspect
        PlayerController shown = ((OESPlayView) find(playView, OESPlayView.class::isInstance)).getShowVideoHandler();
        // 64 / 48 is about 1.333; the shown size must keep that ratio within 0.01.
        assertEquals(64 / 48f, shown.getVideoWidth() / shown.getVideoHeight(), 0.01f);
        View play = editor.findViewById(R.id.play_btn);
        assertEquals(R.drawable.bt_play, drawable(play));
        // Each click toggles playback, and the icon follows: pause while playing, play while
        // paused.
        play.performClick();
        assertEquals(R.drawable.pause, drawable(play));
        play.performClick();
        assertEquals(R.drawable.bt_play, drawable(play));

        // A tap at three quarters of the seek bar shows the second (blue) clip, paused.
        View seek = editor.findViewById(R.id.seek);
        // With two clips of equal length, three quarters of the bar falls in the second clip; a
        // tap (press and release) is enough to seek.
        tap(seek, seek.getWidth() * 0.75f, seek.getHeight() / 2f);
        waitFor(() -> playView.getNowPart() == project.getVideoPart(1));
        waitFor(() -> Color.blue(shownColour(playView)) > 200 && Color.red(shownColour(playView)) < 50);
        // The seek does not start playback; the button still shows the play icon.
        assertEquals(R.drawable.bt_play, drawable(play));
        // A fifth of the way falls in the first clip, so red returns.
        tap(seek, seek.getWidth() * 0.2f, seek.getHeight() / 2f);
        waitFor(() -> Color.red(shownColour(playView)) > 200 && Color.blue(shownColour(playView)) < 50);
    }

    /** The first icon of the sticker picker's page in view. */
    private static void pickFirstSticker(VideoActivity editor) {
        // Pending layout and adapter work runs first, so the pager's children and their positions
        // are current.
        ShadowLooper.idleMainLooper();
        ViewPager pager = (ViewPager) find(editor.findViewById(R.id.bottom_layout2), ViewPager.class::isInstance);
        RecyclerView page = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            // The page in view is the child whose left edge equals the pager's scroll offset; the
            // other children are neighbouring pages kept off screen. If no child matches, page
            // stays null and the click below throws.
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) page = (RecyclerView) find(pager.getChildAt(i), RecyclerView.class::isInstance);
        }
        page.getChildAt(0).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static void touch(View view, int action, float... xy) {
        long t = SystemClock.uptimeMillis();
        // xy holds x, y pairs, one per pointer; an odd trailing value is dropped by the integer
        // division.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // Down and event time are the same instant; the event goes to this view's
        // dispatchTouchEvent, so coordinates are in the view's own space, not the screen's.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    /** The sticker's corner (0 top left, 2 bottom right) or centre (1) on the screen at t. */
    private static float[] at(TouchVideoSticker sticker, int corner, long t) {
        // In the sticker's own space, corner 0 gives (0, 0), 1 gives (w/2, h/2) and 2 gives (w,
        // h); the show matrix at time t maps the point to the sticker layer.
        float[] p = {corner * sticker.getWidth() / 2f, corner * sticker.getHeight() / 2f};
        sticker.getShowMatrix(t).mapPoints(p);
        return p;
    }

    @Test
    public void addAStickerFromTheCatalogueAndEditIt() throws Exception {
        VideoActivity editor = openEditor(0xff0000, 0x0000ff);
        ProjectState project = VideoActivity.videoProject;
        VideoPlayView playView = editor.findViewById(R.id.vpv_player);
        View seek = editor.findViewById(R.id.seek);
        // 0.7 of the bar lands in the second, blue clip, at about 1.4 s if each clip lasts 1 s.
        tap(seek, seek.getWidth() * 0.7f, seek.getHeight() / 2f);
        waitFor(() -> Color.blue(shownColour(playView)) > 200);
        // The main looper is advanced 200 ms so work posted after the seek has run before the
        // sticker panel opens.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);

        editor.findViewById(R.id.sticker_btn).performClick();
        pickFirstSticker(editor);
        assertEquals(1, project.getStickerPartCount());
        TouchVideoSticker sticker = (TouchVideoSticker) project.getStickerParts().get(0);
        // From the play time to the project's end (less than the 5 s a sticker lasts).
        assertTrue("start " + sticker.getStartTime(), sticker.getStartTime() > 1200 && sticker.getStartTime() < 1600);
        assertEquals(project.getDuration(), sticker.getEndTime());
        assertNotNull(find(editor.findViewById(R.id.bottom_layout2), EditorStickerView.class::isInstance));
        // 300 ms after the start, a time inside the sticker's span at which its matrices are read.
        long t = sticker.getStartTime() + 300;

        // Scale and rotate: drag the anchor (bottom right) out to 1.5 times its distance, turned 90 degrees.
        View stickers = find(playView, TouchStickerView.class::isInstance);
        float[] centre = at(sticker, 1, t);
        // It lands centred on the video, which the sticker layer covers.
        assertEquals(stickers.getWidth() / 2f, centre[0], 1);
        assertEquals(stickers.getHeight() / 2f, centre[1], 1);
        float[] anchor = at(sticker, 2, t);
        // Offset from the centre to the bottom-right anchor; the drag target below is this offset
        // turned 90 degrees and scaled.
        float dx = anchor[0] - centre[0], dy = anchor[1] - centre[1];
        // mapRadius(1) gives the matrix's scale factor before the drag.
        float before = sticker.getScaleAndRotateMat(t).mapRadius(1);
        touch(stickers, MotionEvent.ACTION_DOWN, anchor[0], anchor[1]);
        // (dx, dy) turned 90 degrees in y-down screen coordinates is (-dy, dx); for an offset of
        // (10, 5) the finger ends at centre + (-7.5, 15).
        touch(stickers, MotionEvent.ACTION_MOVE, centre[0] - 1.5f * dy, centre[1] + 1.5f * dx);
        touch(stickers, MotionEvent.ACTION_UP, centre[0] - 1.5f * dy, centre[1] + 1.5f * dx);
        float[] m = new float[9];
        sticker.getScaleAndRotateMat(t).getValues(m);
        // For a scale s and angle a, MSCALE_X is s cos a and MSKEW_Y is s sin a, so their hypot is
        // the scale and their atan2 the angle; the angle check assumes the sticker started
        // unrotated.
        assertEquals(1.5f * before, (float) Math.hypot(m[Matrix.MSCALE_X], m[Matrix.MSKEW_Y]), 0.05f * before);
        assertEquals(90, Math.toDegrees(Math.atan2(m[Matrix.MSKEW_Y], m[Matrix.MSCALE_X])), 1);

        // Move: drag its middle 40 px right.
        centre = at(sticker, 1, t);
        touch(stickers, MotionEvent.ACTION_DOWN, centre[0], centre[1]);
        touch(stickers, MotionEvent.ACTION_MOVE, centre[0] + 40, centre[1]);
        touch(stickers, MotionEvent.ACTION_UP, centre[0] + 40, centre[1]);
        // Only x is checked; a purely horizontal drag should move the centre 40 px right.
        assertEquals(centre[0] + 40, at(sticker, 1, t)[0], 1);

        // Add another from the editor; then delete it with its top-left handle.
        editor.findViewById(R.id.btn_add).performClick();
        pickFirstSticker(editor);
        assertEquals(2, project.getStickerPartCount());
        TouchVideoSticker second = (TouchVideoSticker) project.getStickerParts().get(1);
        // A tap on the first's middle, clear of the second, selects the first; a tap where the
        // second lies over the first selects the second alone.
        float[] first = at(sticker, 1, t), mid = at(second, 1, t);
        tap(stickers, first[0], first[1]);
        assertTrue(sticker.isShowBorder() && !second.isShowBorder());
        tap(stickers, (first[0] + mid[0]) / 2, (first[1] + mid[1]) / 2);
        assertTrue(second.isShowBorder() && !sticker.isShowBorder());
        // The top-left corner (index 0) is the delete handle of the selected second sticker.
        float[] corner = at(second, 0, t);
        touch(stickers, MotionEvent.ACTION_DOWN, corner[0], corner[1]);
        touch(stickers, MotionEvent.ACTION_UP, corner[0], corner[1]);
        assertEquals(1, project.getStickerPartCount());
        assertEquals(sticker, project.getStickerParts().get(0));
        // With the second sticker deleted, the sticker editor panel is gone from the bottom
        // layout.
        assertNull(find(editor.findViewById(R.id.bottom_layout2), EditorStickerView.class::isInstance));

        // The sticker and its edits are kept in the project's memento.
        ProjectState copy = new ProjectState();
        // Round trip through a memento into a fresh project, checking the sticker's timing
        // survives.
        copy.restoreFromMemento(project.createMemento());
        assertEquals(1, copy.getStickerPartCount());
        assertEquals(sticker.getStartTime(), copy.getStickerParts().get(0).getStartTime());
    }

    @Test
    public void stickerStripThumbnailsSpanEachClip() throws Exception {
        // Two 1 s clips whose ten frames brighten from grey 20 to 200.
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM");
        dir.mkdirs();
        VideoActivity editor = openEditor(TestVideos.make(dir, "ramp0.mp4", 10, 20), TestVideos.make(dir, "ramp1.mp4", 10, 20));
        editor.findViewById(R.id.sticker_btn).performClick();
        pickFirstSticker(editor);
        RecyclerView strip = (RecyclerView) find(find(editor.findViewById(R.id.bottom_layout2), EditorStickerView.class::isInstance), RecyclerView.class::isInstance);
        // Waits until eleven thumbnails exist and children 5 and 10, the last of each clip's run,
        // hold bitmaps; the assertions read children 0, 5, 6 and 10.
        waitFor(() -> strip.getChildCount() == 11 && ((ImageView) strip.getChildAt(10)).getDrawable() instanceof BitmapDrawable
                && ((ImageView) strip.getChildAt(5)).getDrawable() instanceof BitmapDrawable);
        // Eleven thumbnails, six to each clip: each clip's run starts dark and ends light.
        assertTrue(grey(strip, 0) < 60 && grey(strip, 5) > 150);
        assertTrue(grey(strip, 6) < 60 && grey(strip, 10) > 150);
    }

    private static int grey(RecyclerView strip, int i) {
        Bitmap thumb = ((BitmapDrawable) ((ImageView) strip.getChildAt(i)).getDrawable()).getBitmap();
        // Grey frames have equal channels, so green at the thumbnail's centre serves as the grey
        // level.
        return Color.green(thumb.getPixel(thumb.getWidth() / 2, thumb.getHeight() / 2));
    }

    /** Clicks the item of the open effect or touch list whose resource is of this type; returns it. */
    private static WBRes pick(VideoActivity editor, Class<?> type) {
        RecyclerView list = (RecyclerView) find(editor.findViewById(R.id.secondary_content), RecyclerView.class::isInstance);
        TouchListAdapter adapter = (TouchListAdapter) list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Scrolling to i first makes its holder exist; findViewHolderForAdapterPosition
            // returns null for positions not laid out.
            list.scrollToPosition(i);
            ShadowLooper.idleMainLooper();
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            holder.itemView.findViewById(R.id.item).performClick();
            // After each click the selected resource is read from the FilterEffectBar under
            // secondary_content; with no bar it is null.
            WBRes res = editor.findViewById(R.id.secondary_content) instanceof ViewGroup
                    && find(editor.findViewById(R.id.secondary_content), FilterEffectBar.class::isInstance) != null
                    ? ((FilterEffectBar) find(editor.findViewById(R.id.secondary_content), FilterEffectBar.class::isInstance)).getSelectedRes() : null;
            // A null resource is returned at once as well, so callers get null instead of a
            // further search.
            if (res == null || type.isInstance(res)) return res;
        }
        throw new AssertionError("no " + type);
    }

    /** Holds a finger on the view while the video plays about 400 ms. */
    private static void hold(View view, float x, float y) throws InterruptedException {
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        // Eight steps of 50 ms advance both the main looper and wall time, about 400 ms in all, so
        // work running on other threads also moves on; each MOVE shifts x by 1 px.
        for (int i = 0; i < 8; i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
            touch(view, MotionEvent.ACTION_MOVE, x + i, y);
        }
        // Released at x + 8, one pixel past the last MOVE; the final idle runs the work the
        // release posts.
        touch(view, MotionEvent.ACTION_UP, x + 8, y);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void effectCellsKeepTheirOwnIconsAfterAQuickScroll() throws Exception {
        VideoActivity editor = openEditor(0xff0000);
        RecyclerView list = (RecyclerView) find(editor.findViewById(R.id.secondary_content), RecyclerView.class::isInstance);
        // Out past the filter items and straight back, before their previews come.
        list.scrollBy(3000, 0);
        list.scrollBy(-3000, 0);
        // The drawables each visible cell shows right after the scroll.
        Drawable[] shown = new Drawable[list.getChildCount()];
        for (int i = 0; i < shown.length; i++) shown[i] = ((ImageView) list.getChildAt(i).findViewById(R.id.item)).getDrawable();
        // About 400 ms of looper time and wall time, enough for late previews to arrive.
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        // assertSame checks identity: no late result replaced a cell's drawable.
        for (int i = 0; i < shown.length; i++) assertSame(shown[i], ((ImageView) list.getChildAt(i).findViewById(R.id.item)).getDrawable());
    }

    @Test
    public void filterEffectOverTheHeldTime() throws Exception {
        VideoActivity editor = openEditor(0xff0000, 0x0000ff);
        ProjectState project = VideoActivity.videoProject;
        View events = find(editor.findViewById(R.id.vpv_player), TouchEventView.class::isInstance);
        // Selects a plain filter from the effect list before the hold.
        FilterRes filter = (FilterRes) pick(editor, FilterRes.class);
        hold(events, events.getWidth() / 2f, events.getHeight() / 2f);
        assertEquals(1, project.getFilterParts().size());
        FilterPart part = project.getFilterParts().get(0);
        // A touch filter (its path follows the finger), from the touch to the release, paused after.
        assertTrue(part instanceof TouchFilterPart);
        // The part uses the filter type of the resource picked.
        assertEquals(filter.getGpuFilterType(), part.getFilterType());
        // The part ends after it starts but before the project's end: the hold lasted about 400
        // ms, not to the end.
        assertTrue(part.getStartTime() + " " + part.getEndTime(), part.getEndTime() > part.getStartTime() && part.getEndTime() < project.getDuration());
        // After the release playback is paused again.
        assertEquals(R.drawable.bt_play, drawable(editor.findViewById(R.id.play_btn)));
        // The delete button shows for it and removes it.
        waitFor(() -> editor.findViewById(R.id.del_btn).getVisibility() == View.VISIBLE);
        editor.findViewById(R.id.del_btn).performClick();
        assertEquals(0, project.getFilterParts().size());
    }

    @Test
    public void animatedFrameOverlaysFromTheEffectPanel() throws Exception {
        VideoActivity editor = openEditor(0xff0000, 0x0000ff);
        ProjectState project = VideoActivity.videoProject;
        View events = find(editor.findViewById(R.id.vpv_player), TouchEventView.class::isInstance);
        pick(editor, TouchAnimRes.class);
        hold(events, events.getWidth() / 2f, events.getHeight() / 2f);
        assertEquals(1, project.getFrameParts().size());
        Part anim = project.getFrameParts().get(0);
        assertTrue(anim instanceof AbsTouchAnimPart);
        assertTrue(anim.getEndTime() > anim.getStartTime() && anim.getEndTime() < project.getDuration());
        pick(editor, GifFrameRes.class);
        hold(events, events.getWidth() / 2f, events.getHeight() / 2f);
        assertEquals(2, project.getFrameParts().size());
        Part screen = project.getFrameParts().get(1);
        assertTrue(screen instanceof FramePart);
        // The frame overlay held second starts no earlier than the first one ended.
        assertTrue(screen.getStartTime() >= anim.getEndTime() && screen.getEndTime() > screen.getStartTime());
        // del_btn removes the last one listed.
        waitFor(() -> editor.findViewById(R.id.del_btn).getVisibility() == View.VISIBLE);
        // With two frame parts, delete removes the later one, leaving the animation.
        editor.findViewById(R.id.del_btn).performClick();
        assertEquals(1, project.getFrameParts().size());
        assertEquals(anim, project.getFrameParts().get(0));
    }

    @Test
    public void touchAnimationsFromTheTouchTab() throws Exception {
        // The app's start (the home screen) sets up the rewarded-ad handler a pick consults.
        Robolectric.buildActivity(HomeActivity.class).setup();
        VideoActivity editor = openEditor(0xff0000, 0x0000ff);
        ProjectState project = VideoActivity.videoProject;
        editor.findViewById(R.id.touch_btn).performClick();
        assertNotNull(find(editor.findViewById(R.id.secondary_content), TouchAnimListView.class::isInstance));
        pick(editor, TouchAnimRes.class);
        // Each item shows its name, whole, under its own picture.
        RecyclerView list = (RecyclerView) find(editor.findViewById(R.id.secondary_content), RecyclerView.class::isInstance);
        // The first item's name view in the list.
        View name = list.findViewById(R.id.name);
        Rect shown = new Rect();
        // A visible rect as tall as the view means the name is not clipped.
        assertTrue(name.isShown() && name.getGlobalVisibleRect(shown) && shown.height() == name.getHeight());
        ShadowLooper.idleMainLooper();
        Bitmap first = ((BitmapDrawable) ((ImageView) list.getChildAt(0).findViewById(R.id.item)).getDrawable()).getBitmap();
        // The first two items' pictures differ, so each item draws its own.
        assertFalse(first.sameAs(((BitmapDrawable) ((ImageView) list.getChildAt(1).findViewById(R.id.item)).getDrawable()).getBitmap()));
        View canvas = find(editor.findViewById(R.id.vpv_player), TouchAnimView.class::isInstance);
        // Held at a third of the width and height of the touch animation view.
        hold(canvas, canvas.getWidth() / 3f, canvas.getHeight() / 3f);
        assertEquals(1, project.getTouchAnimParts().size());
        Part part = project.getTouchAnimParts().get(0);
        assertTrue(part.getEndTime() > part.getStartTime());
        waitFor(() -> editor.findViewById(R.id.del_btn).getVisibility() == View.VISIBLE);
        editor.findViewById(R.id.del_btn).performClick();
        assertEquals(0, project.getTouchAnimParts().size());
    }

    @Test
    public void cutTheClipSaveAndCancel() throws Exception {
        VideoActivity editor = openEditor(0xff0000);
        ProjectState project = VideoActivity.videoProject;
        long duration = project.getDuration();
        // Runs cancel first, then save; only the save pass should change the project.
        for (int save : new int[]{R.id.bt_cancel, R.id.bt_save}) {
            editor.findViewById(R.id.edit_btn).performClick();
            editor.findViewById(R.id.bottom_button_cut).performClick();
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            View handles = find(editor.findViewById(R.id.bottom_layout2), TimeVideoCutControlView.class::isInstance);
            // Drawn once into a throwaway bitmap before the press probing below, as a view on
            // screen would be drawn before it is touched.
            handles.draw(new Canvas(Bitmap.createBitmap(handles.getWidth(), handles.getHeight(), Bitmap.Config.ARGB_8888)));
            // Drag the start handle (the first spot from the left that takes a press) 40% of the way.
            float x = 0;
            while (!handles.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 1, 0))) x++;
            // The probe's DOWN at x stays open; this MOVE drags the start handle 40% of the width
            // to the right.
            touch(handles, MotionEvent.ACTION_MOVE, x + handles.getWidth() * 0.4f, 1);
            touch(handles, MotionEvent.ACTION_UP, x + handles.getWidth() * 0.4f, 1);
            editor.findViewById(save).performClick();
            ShadowLooper.idleMainLooper();
            assertNull(find(editor.findViewById(R.id.bottom_layout2), VideoCutView.class::isInstance));
            // Cancel leaves the project's duration as it was.
            if (save == R.id.bt_cancel) assertEquals(duration, project.getDuration());
        }
        assertEquals(1, project.getVideoPartCount());
        VideoPart part = project.getVideoPart(0);
        // A start handle dragged 40% in should put the start frame near 40% of the clip; 2 to 6
        // allows slack.
        assertTrue(part.getStartFrame() + "", part.getStartFrame() >= 2 && part.getStartFrame() <= 6);
        // The kept part is shorter than 80% of the original length.
        assertTrue(project.getDuration() + "", project.getDuration() < duration * 0.8);
    }

    @Test
    public void cutRangeDraggedPastTheStartStopsThere() throws Exception {
        VideoActivity editor = openEditor(0xff0000);
        ProjectState project = VideoActivity.videoProject;
        long duration = project.getDuration();
        editor.findViewById(R.id.edit_btn).performClick();
        editor.findViewById(R.id.bottom_button_cut).performClick();
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        View handles = find(editor.findViewById(R.id.bottom_layout2), TimeVideoCutControlView.class::isInstance);
        Bitmap bitmap = Bitmap.createBitmap(handles.getWidth(), handles.getHeight(), Bitmap.Config.ARGB_8888);
        handles.draw(new Canvas(bitmap));
        // Keep the last 60%, then drag the range by its centre handle (the first spot right of
        // the middle that takes a press) past the left end.
        float x = 0;
        while (!handles.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 1, 0))) x++;
        touch(handles, MotionEvent.ACTION_MOVE, x + handles.getWidth() * 0.4f, 1);
        touch(handles, MotionEvent.ACTION_UP, x + handles.getWidth() * 0.4f, 1);
        // Redrawn after the first drag, which moved the handles.
        handles.draw(new Canvas(bitmap));
        // The row at which the centre handle is probed, per the comment above.
        float y = handles.getHeight() * 5 / 7f;
        // Scans right from the middle until a press is taken, leaving that DOWN open for the drag.
        for (x = handles.getWidth() / 2f; !handles.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0)); ) x++;
        // Drags the range to x = 0, past the left end.
        touch(handles, MotionEvent.ACTION_MOVE, 0, y);
        touch(handles, MotionEvent.ACTION_UP, 0, y);
        editor.findViewById(R.id.bt_save).performClick();
        ShadowLooper.idleMainLooper();
        // The range stops at the start, so the kept part begins at frame 0.
        assertEquals(0, project.getVideoPart(0).getStartFrame());
        // Moving the range keeps its length: about 60% of the original, checked between 50% and
        // 70%.
        assertTrue(project.getDuration() + "", project.getDuration() > duration * 0.5 && project.getDuration() < duration * 0.7);
    }
}
