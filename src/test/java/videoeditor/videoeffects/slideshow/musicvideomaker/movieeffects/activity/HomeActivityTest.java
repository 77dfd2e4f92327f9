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
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.R;

/** The start: home screen → gallery → editor, drafts kept and reopened, the studio's videos. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeActivityTest {
    private final File ext = Environment.getExternalStorageDirectory();

    @Before
    public void setUp() {
        TestMediaStore.install();
        VideoActivity.videoProject = null;
        GalleryActivity.OutVideoInfoList = null;
    }

    @Test
    public void createPicksVideosFromTheMediaStoreIntoTheEditor() throws Exception {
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
        // Newest first (a, b, c); picked in the order c, a.
        for (int position : new int[]{2, 0}) {
            grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, grid.getItemIdAtPosition(position));
        }
        gallery.findViewById(R.id.btn_next).performClick();
        Intent toEditor = shadowOf(gallery).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), toEditor.getComponent().getClassName());
        assertEquals(VideoActivity.PROJECT_FROM_NEW, toEditor.getIntExtra(VideoActivity.PROJECT_TYPE_KEY, 0));
        assertNull(VideoActivity.videoProject);
        assertEquals(2, GalleryActivity.OutVideoInfoList.size());
        assertEquals(c.getAbsolutePath(), GalleryActivity.OutVideoInfoList.get(0).getPath());
        assertEquals(a.getAbsolutePath(), GalleryActivity.OutVideoInfoList.get(1).getPath());

        Robolectric.buildActivity(VideoActivity.class, toEditor).setup();
        waitFor(() -> VideoActivity.videoProject != null && VideoActivity.videoProject.getVideoPartCount() == 2);
    }

    @Test
    public void leftProjectIsADraftThatOpensAndDeletes() throws Exception {
        // The home screen sets up the rewarded ads the editor's back key consults.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        VideoActivity editor = EditorTestSupport.openEditor(0xff0000);
        long duration = VideoActivity.videoProject.getDuration();

        // Leave the editor: back, then leave in the exit dialog.
        editor.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_exit_ok).performClick();
        waitFor(() -> shadowOf(editor).peekNextStartedActivity() != null);

        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        List<View> edits = find(home, R.id.draft_edit_button);
        assertEquals(1, edits.size());
        edits.get(0).performClick();
        Intent toEditor = shadowOf(home).getNextStartedActivity();
        assertEquals(VideoActivity.PROJECT_FROM_DRAFT, toEditor.getIntExtra(VideoActivity.PROJECT_TYPE_KEY, 0));
        Robolectric.buildActivity(VideoActivity.class, toEditor).setup();
        ShadowLooper.idleMainLooper();
        assertEquals(1, VideoActivity.videoProject.getVideoPartCount());
        assertEquals(duration, VideoActivity.videoProject.getDuration());

        // Delete it through the dialog.
        File drafts = new File(home.getFilesDir(), "drafts");
        find(home, R.id.draft_del_button).get(0).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_exit_ok).performClick();
        assertEquals(0, drafts.list().length);

        // A draft file that cannot be read is offered for deletion when tapped.
        try (FileOutputStream out = new FileOutputStream(new File(drafts, "1.draft"))) {
            out.write(1);
        }
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        cellOf(find(home, R.id.draft_edit_button).get(0)).performClick();
        Dialog bad = ShadowDialog.getLatestDialog();
        assertTrue(bad.isShowing());
        bad.findViewById(R.id.btn_exit_ok).performClick();
        assertEquals(0, drafts.list().length);
    }

    @Test
    public void studioListsExportedVideosToPlayAndDelete() throws Exception {
        File saved = TestMediaStore.addVideo(new File(ext, "MovieEffects/video_1.mp4"), 0x808080, 100);
        TestMediaStore.addVideo(new File(ext, "DCIM/other.mp4"), 0x404040, 200);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        List<View> plays = find(home, R.id.del_button_bg);
        assertEquals(1, plays.size());
        plays.get(0).performClick();
        Intent view = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertNotNull(view.getData());

        RecyclerView list = (RecyclerView) cellOf(plays.get(0)).getParent();
        find(home, R.id.draft_del_video_button).get(0).performClick();
        assertFalse(saved.exists());
        assertEquals(0, list.getAdapter().getItemCount());
    }

    /** The views with this id on the laid-out screen. */
    private static List<View> find(Activity activity, int id) {
        ShadowLooper.idleMainLooper();
        List<View> found = new ArrayList<>();
        // the match never holds, so the walk visits every view
        EditorTestSupport.find(activity.getWindow().getDecorView(), v -> v.getId() == id && !found.add(v));
        return found;
    }

    /** The list cell holding the view. */
    private static View cellOf(View view) {
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }
}
