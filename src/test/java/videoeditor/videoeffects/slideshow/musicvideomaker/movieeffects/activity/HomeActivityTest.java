/*
 * Tests the app's entry flow under Robolectric, with videos registered in TestMediaStore. It
 * covers home screen to gallery to editor, drafts saved on leaving the editor and then reopened or
 * deleted from the home screen, the studio list of exported videos, and the exit dialog. Each test
 * starts with a fresh TestMediaStore and clears the two static fields through which the gallery
 * and the editor pass data. Screen input goes through real touch events at view centres, using the
 * private find, touch, tap and cellOf helpers. Thumbnail colours are compared through a 0xc0c0c0
 * mask, so only the top two bits of each channel count.
 */
package videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.activity.EditorTestSupport.waitFor;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import mobi.alriro.ffplayerlib.cache.BitmapCache;
import mobi.alriro.ffplayerlib.core.ProjectState;
import mobi.alriro.ffplayerlib.core.TextureSource;
import mobi.alriro.ffplayerlib.part.VideoPart;
import mobi.alriro.ffplayerlib.thumbnail.VideoThumbnailLoader;
import videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.R;
import videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.utils.DraftInfoProvider;
import videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.widgets.adapters.GalleryMediaAdapter;

/** The start: home screen → gallery → editor, drafts kept and reopened, the studio's videos. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeActivityTest {
    /**
     * Robolectric gives each test its own external storage, so files written under this root do
     * not carry over between tests.
     */
    private final File ext = Environment.getExternalStorageDirectory();

    @Before
    public void setUp() {
        TestMediaStore.install();
        // Both fields are static and would otherwise carry one test's project or picks into the
        // next.
        VideoActivity.videoProject = null;
        GalleryActivity.OutVideoInfoList = null;
    }

    @Test
    public void createPicksVideosFromTheMediaStoreIntoTheEditor() throws Exception {
        // The third argument orders the gallery: a (300) is listed first and c (100) last.
        File a = TestMediaStore.addVideo(new File(ext, "DCIM/a.mp4"), 0xff0000, 300);
        TestMediaStore.addVideo(new File(ext, "DCIM/b.mp4"), 0x00ff00, 200);
        File c = TestMediaStore.addVideo(new File(ext, "DCIM/c.mp4"), 0x0000ff, 100);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.btn_create).performClick();
        Intent toGallery = shadowOf(home).getNextStartedActivity();
        assertEquals(GalleryActivity.class.getName(), toGallery.getComponent().getClassName());

        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, toGallery).setup().get();
        GridView grid = gallery.findViewById(R.id.gallery_grid);
        assertEquals(3, grid.getCount());
        // Each cell shows its video's first frame.
        int[] colours = {0xff0000, 0x00ff00, 0x0000ff};
        for (int i = 0; i < 3; i++) {
            ImageView image = grid.getChildAt(i).findViewById(R.id.iv_image);
            int colour = colours[i];
            // Thumbnails load off the main thread, so each cell is polled; for example, red
            // 0xff0000 masks to 0xc00000 on both sides.
            waitFor(() -> image.getDrawable() instanceof BitmapDrawable
                    && (centre(((BitmapDrawable) image.getDrawable()).getBitmap()) & 0xc0c0c0) == (colour & 0xc0c0c0));
        }
        // Newest first (a, b, c); picked in the order c, a.
        for (int position : new int[]{2, 0}) {
            // getView builds a fresh cell view only to satisfy performItemClick; the grid's item
            // listener receives the position.
            grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, grid.getItemIdAtPosition(position));
        }
        gallery.findViewById(R.id.btn_next).performClick();
        Intent toEditor = shadowOf(gallery).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), toEditor.getComponent().getClassName());
        assertEquals(VideoActivity.PROJECT_FROM_NEW, toEditor.getIntExtra(VideoActivity.PROJECT_TYPE_KEY, 0));
        // The gallery builds no project; it passes only the picks, in pick order, through the
        // static list, and the editor loads them itself.
        assertNull(VideoActivity.videoProject);
        assertEquals(2, GalleryActivity.OutVideoInfoList.size());
        assertEquals(c.getAbsolutePath(), GalleryActivity.OutVideoInfoList.get(0).getPath());
        assertEquals(a.getAbsolutePath(), GalleryActivity.OutVideoInfoList.get(1).getPath());

        Robolectric.buildActivity(VideoActivity.class, toEditor).setup();
        waitFor(() -> VideoActivity.videoProject != null && VideoActivity.videoProject.getVideoPartCount() == 2);
    }

    @Test
    public void aPickReleasedByItsUriIsDroppedAndTheRefreshedCellKeepsItsFrame() throws Exception {
        TestMediaStore.addVideo(new File(ext, "DCIM/a.mp4"), 0xff0000, 300);
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class).setup().get();
        GridView grid = gallery.findViewById(R.id.gallery_grid);
        ImageView image = grid.getChildAt(0).findViewById(R.id.iv_image);
        // 0xff0000 masked by 0xc0c0c0 is 0xc00000, so this waits until the red first frame is
        // shown.
        waitFor(() -> colour(image) == 0xc00000);
        grid.performItemClick(grid.getChildAt(0), 0, grid.getItemIdAtPosition(0));
        GalleryMediaAdapter adapter = (GalleryMediaAdapter) grid.getAdapter();
        // Releasing the only pick by its original URI empties the selection; the idle then lets
        // the adapter refresh, after which the cell must still show its frame.
        adapter.releaseSelectedList(adapter.getMediaSelectedList().get(0).getUriOrigin());
        assertFalse(adapter.hasSelected());
        ShadowLooper.idleMainLooper();
        assertEquals(0xc00000, colour(image));
    }

    @Test
    public void leftProjectIsADraftThatOpensAndDeletes() throws Exception {
        // The home screen sets up the rewarded ads the editor's back key consults.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        VideoActivity editor = EditorTestSupport.openEditor(0xff0000);
        // Kept so the reopened draft can be checked for the same length.
        long duration = VideoActivity.videoProject.getDuration();

        // Leave the editor: back, then leave in the exit dialog.
        editor.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_exit_ok).performClick();
        // The editor's leave ends with starting another activity; the wait lets it finish before a
        // new home screen reads the drafts.
        waitFor(() -> shadowOf(editor).peekNextStartedActivity() != null);

        // A new HomeActivity is built so its draft list is read afresh from storage.
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertEquals(1, find(home, R.id.draft_edit_button).size());
        // touch first taps the draft's cell if the edit button is hidden, then taps the button
        // itself.
        touch(home, R.id.draft_edit_button);
        Intent toEditor = shadowOf(home).getNextStartedActivity();
        assertEquals(VideoActivity.PROJECT_FROM_DRAFT, toEditor.getIntExtra(VideoActivity.PROJECT_TYPE_KEY, 0));
        Robolectric.buildActivity(VideoActivity.class, toEditor).setup();
        // The draft project is expected to be loaded after a single main-looper idle.
        ShadowLooper.idleMainLooper();
        assertEquals(1, VideoActivity.videoProject.getVideoPartCount());
        assertEquals(duration, VideoActivity.videoProject.getDuration());

        // Delete it through the dialog.
        File drafts = new File(home.getFilesDir(), "drafts");
        touch(home, R.id.draft_del_button);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_exit_ok).performClick();
        assertEquals(0, drafts.list().length);

        // A draft file that cannot be read is offered for deletion when tapped.
        try (FileOutputStream out = new FileOutputStream(new File(drafts, "1.draft"))) {
            out.write(1);
        }
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Tapping the cell itself, not its edit button, reads the draft; on failure the delete
        // dialog appears.
        tap(home, cellOf(find(home, R.id.draft_edit_button).get(0)));
        Dialog bad = ShadowDialog.getLatestDialog();
        assertTrue(bad.isShowing());
        bad.findViewById(R.id.btn_exit_ok).performClick();
        assertEquals(0, drafts.list().length);
    }

    @Test
    public void aDeletedDraftsLateIconStaysOffTheDraftThatTakesItsCell() throws Exception {
        // The third arguments order older before newer; green 0x00ff00 masks to 0x00c000.
        File older = TestMediaStore.addVideo(new File(ext, "DCIM/older.mp4"), 0x00ff00, 1);
        File newer = TestMediaStore.addVideo(new File(ext, "DCIM/newer.mp4"), 0xff0000, 2);
        saveDraft(older);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The home screen first lists only the older draft, and its icon shows the green frame.
        waitFor(() -> iconColour(home) == 0x00c000);
        saveDraft(newer);
        HomeActivity again;
        // The newer draft is deleted while its first frame is still being read.
        synchronized (VideoThumbnailLoader.class) {
            again = Robolectric.buildActivity(HomeActivity.class).setup().get();
            touch(again, R.id.draft_del_button);
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_exit_ok).performClick();
        }
        // The newer video's frame landing in BitmapCache marks the late result; the sleep gives
        // its delivery time to reach the views.
        waitFor(() -> BitmapCache.getInstance().get(newer.getPath()) != null);
        Thread.sleep(100);
        // Only the older draft remains, and its icon must still be green, not the late red frame.
        assertEquals(1, find(again, R.id.draft_icon).size());
        assertEquals(0x00c000, iconColour(again));
    }

    /** Keeps a project of this one video as a draft, as leaving the editor does. */
    private static void saveDraft(File video) {
        ProjectState project = new ProjectState();
        TextureSource source = new TextureSource();
        source.setPath(video.getPath());
        // The part spans from 0 to the source's full duration.
        project.addVideoPart(new VideoPart(source, 0, source.getDuration()));
        DraftInfoProvider.save(RuntimeEnvironment.getApplication(), project);
    }

    /** The colour (top two bits of each channel) at the centre of the first draft icon shown. */
    private static int iconColour(Activity activity) {
        return colour((ImageView) find(activity, R.id.draft_icon).get(0));
    }

    /** The colour (top two bits of each channel) at the centre of the image's bitmap; 0 while it shows none. */
    private static int colour(ImageView image) {
        // For example, a pure red bitmap gives 0xffff0000 & 0xc0c0c0 = 0xc00000; the mask clears
        // the alpha byte too.
        return image.getDrawable() instanceof BitmapDrawable ? centre(((BitmapDrawable) image.getDrawable()).getBitmap()) & 0xc0c0c0 : 0;
    }

    @Test
    public void studioListsExportedVideosToPlayAndDelete() throws Exception {
        // The two MovieEffects videos count as exported and are listed; the DCIM one must stay out
        // of the studio.
        File saved = TestMediaStore.addVideo(new File(ext, "MovieEffects/video_1.mp4"), 0x808080, 100);
        File older = TestMediaStore.addVideo(new File(ext, "MovieEffects/video_0.mp4"), 0x808080, 50);
        TestMediaStore.addVideo(new File(ext, "DCIM/other.mp4"), 0x404040, 200);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // del_button_bg is the play control of each studio cell, so it counts the listed videos.
        List<View> plays = find(home, R.id.del_button_bg);
        assertEquals(2, plays.size());
        // The list is kept so that its item count can be read after each delete.
        RecyclerView list = (RecyclerView) cellOf(plays.get(0)).getParent();
        // touch uses the first shown match, which is the newest video, video_1.
        touch(home, R.id.del_button_bg);
        Intent view = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertNotNull(view.getData());
        touch(home, R.id.draft_share_button);
        // The share button starts a chooser; the intent it wraps carries the same URI that play
        // opened.
        Intent share = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(view.getData(), share.getParcelableExtra(Intent.EXTRA_STREAM));
        touch(home, R.id.draft_del_video_button);
        assertFalse(saved.exists());
        assertEquals(1, list.getAdapter().getItemCount());
        // the studio stays while a video is left, and gives way to the drafts when none is
        assertEquals(View.VISIBLE, home.findViewById(R.id.btn_videoeffect).getVisibility());
        touch(home, R.id.draft_del_video_button);
        assertFalse(older.exists());
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(View.INVISIBLE, home.findViewById(R.id.btn_videoeffect).getVisibility());
    }

    @Test
    public void backAsksBeforeLeavingTheApp() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The first back only opens the dialog; cancelling it leaves the activity running.
        home.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(home.getString(R.string.home_exit_title), ((TextView) dialog.findViewById(R.id.txt_exit_title)).getText().toString());
        dialog.findViewById(R.id.txt_exit_cancel).performClick();
        assertFalse(home.isFinishing());
        home.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_exit_ok).performClick();
        assertTrue(home.isFinishing());
    }

    /** The views with this id on the laid-out screen. */
    private static List<View> find(Activity activity, int id) {
        // Idles first, so pending layout and adapter updates are on screen before the walk.
        ShadowLooper.idleMainLooper();
        List<View> found = new ArrayList<>();
        // the match never holds, so the walk visits every view
        EditorTestSupport.find(activity.getWindow().getDecorView(), v -> v.getId() == id && !found.add(v));
        return found;
    }

    /** Taps the shown view with this id where it is drawn, first tapping its cell when none shows. */
    private static void touch(Activity activity, int id) {
        // Buttons inside a list cell may stay hidden until the cell is tapped, so the first
        // match's cell is tapped then.
        if (find(activity, id).stream().noneMatch(View::isShown)) {
            tap(activity, cellOf(find(activity, id).get(0)));
        }
        // The views are looked up again after the tap because the cell may have re-laid them out.
        tap(activity, find(activity, id).stream().filter(View::isShown).findFirst().get());
    }

    /** A touch on the window at the view's centre. */
    private static void tap(Activity activity, View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // For example, a view at (10,20) sized 100x40 is tapped at (60,40) in window coordinates.
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // Down, then up 50 ms later, sent to the activity so its window routes them like a real
        // tap.
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Half a second of looper time lets click handlers and delayed work run.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
    }

    private static int centre(Bitmap bitmap) {
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    /** The list cell holding the view. */
    private static View cellOf(View view) {
        // Precondition: the view sits inside a RecyclerView; the climb stops at that list's direct
        // child.
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }
}
