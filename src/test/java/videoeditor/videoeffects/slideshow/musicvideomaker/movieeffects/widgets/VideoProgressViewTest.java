package videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.widgets;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import mobi.alriro.ffplayerlib.core.ProjectState;
import mobi.alriro.ffplayerlib.part.VideoPart;
import videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.R;
import videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.activity.EditorTestSupport;
import videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.activity.VideoActivity;
import videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.widgets.adapters.PartAdapter;

/** The clip strip hosted on the editor's project: drag, delete, split and add change the project's parts and times. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VideoProgressViewTest {

    private final List<Integer> frames = new ArrayList<>();
    private int addClicks;

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
        ShadowLooper.idleMainLooper();
    }

    private static long[] times(ProjectState project) {
        long[] t = new long[project.getVideoPartCount() * 2];
        for (int i = 0; i < project.getVideoPartCount(); i++) {
            t[2 * i] = project.getVideoPart(i).getStartTime();
            t[2 * i + 1] = project.getVideoPart(i).getEndTime();
        }
        return t;
    }

    @Test
    public void stripMovesDeletesSplitsAndAddsTheProjectsParts() throws Exception {
        VideoActivity editor = EditorTestSupport.openEditor(Color.RED, Color.GREEN, Color.BLUE);
        ProjectState project = VideoActivity.videoProject;
        VideoPart a = project.getVideoPart(0), b = project.getVideoPart(1), c = project.getVideoPart(2);
        a.trim(a.getStartFrame(), a.getStartFrame() + a.getFrameLength() / 2);
        project.recalculateTimes(0);
        long la = Math.round(a.getLengthInTime()), lb = Math.round(b.getLengthInTime()), lc = Math.round(c.getLengthInTime());

        VideoProgressView strip = new VideoProgressView(editor);
        strip.setActivity(editor);
        strip.setListener(new VideoProgressView.VideoProgressListener() {
            public void moveFrameNumber(int frameNumber) { frames.add(frameNumber); }
            public void onItemClick(PartAdapter.PartHolder holder, VideoPart videoPart, int position) { }
            // the host starts a drag from a long press
            public void onItemLongClick(PartAdapter.PartHolder holder, VideoPart videoPart, int position) { strip.movePart(holder); }
            public void onAddVideoClick() { addClicks++; }
        });
        editor.addContentView(strip, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 300));
        strip.initialize(project);
        EditorTestSupport.waitFor(() -> strip.getPartShowList().stream().allMatch(h -> h.getThumbBitmap() != null));
        ShadowLooper.idleMainLooper();
        RecyclerView list = strip.findViewById(R.id.progress);
        // each cell shows its clip's thumbnails, drawn from the clip's own frames
        Bitmap thumb = strip.getPartShowList().get(1).getThumbBitmap();
        int px = thumb.getPixel(thumb.getWidth() / 2, thumb.getHeight() / 2);
        assertTrue(Color.green(px) > 200 && Color.red(px) < 60);
        list.draw(new Canvas(Bitmap.createBitmap(list.getWidth(), list.getHeight(), Bitmap.Config.ARGB_8888)));

        // a tap selects one clip: the one tapped before loses its highlight
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertNull(((PartAdapter.PartHolder) list.findViewHolderForAdapterPosition(1)).select.getBackground());
        assertNotNull(((PartAdapter.PartHolder) list.findViewHolderForAdapterPosition(2)).select.getBackground());

        // long press on the first clip, then drag it right past the second: b, a, c with times recomputed
        View first = list.findViewHolderForAdapterPosition(1).itemView;
        float y = first.getTop() + first.getHeight() / 2f, x = first.getLeft() + first.getWidth() / 2f;
        touch(list, MotionEvent.ACTION_DOWN, x, y);
        first.performLongClick();
        for (int dx = 20; dx <= 200; dx += 20) {
            touch(list, MotionEvent.ACTION_MOVE, x + dx, y);
        }
        touch(list, MotionEvent.ACTION_UP, x + 200, y);
        assertEquals(List.of(b, a, c), project.getVideoParts());
        assertArrayEquals(new long[]{0, lb, lb, lb + la, lb + la, lb + la + lc}, times(project));
        assertEquals(b, strip.getPartShowList().get(0).getVideoPart());

        // delete the middle clip: gone from the project, c follows b, the host is sent to c's first frame
        frames.clear();
        strip.delVideoPart(a);
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertEquals(List.of(b, c), project.getVideoParts());
        assertArrayEquals(new long[]{0, lb, lb, lb + lc}, times(project));
        assertEquals(List.of(b.getFrameLength()), frames);
        assertEquals(2, strip.getPartShowList().size());

        // split b in two halves as a host does: trim it, insert the rest after it
        VideoPart rest = b.clone();
        int mid = b.getStartFrame() + b.getFrameLength() / 2;
        rest.trim(mid, b.getEndFrame());
        b.trim(b.getStartFrame(), mid);
        project.recalculateTimes(b);
        strip.addSplitVideoPart(1, rest);
        strip.updatePartShowHandler(0);
        assertEquals(List.of(b, rest, c), project.getVideoParts());
        assertEquals(rest, strip.getPartShowList().get(1).getVideoPart());
        assertEquals(b.getEndTime(), rest.getStartTime());
        assertEquals(lb + lc, project.getDuration(), 1);

        // the add cell asks the host for clips; addVideoPart(index, part) puts one in the project
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        list.scrollToPosition(list.getAdapter().getItemCount() - 2);
        ShadowLooper.idleMainLooper();
        View add = list.findViewHolderForAdapterPosition(list.getAdapter().getItemCount() - 2).itemView;
        add.findViewById(R.id.btn_add_video).performClick();
        assertEquals(1, addClicks);
        strip.addVideoPart(3, a);
        assertEquals(4, project.getVideoPartCount());
        assertEquals(c.getEndTime(), a.getStartTime());
        assertNotNull(strip.getPartShowList().get(3));

        // a cell swiped away goes by its adapter position: the last clip's cell is the last clip
        ((PartAdapter) list.getAdapter()).onItemDismiss(4);
        assertEquals(3, strip.getPartShowList().size());
        assertEquals(c, strip.getPartShowList().get(2).getVideoPart());
        strip.release();
    }
}
