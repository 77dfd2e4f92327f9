/*
 * Drives the press-and-hold adapter with no RecyclerView. Two holders are created and bound by
 * hand, and touch events go straight to their item views. One listener appends every callback to a
 * single list, so the test checks both which callbacks fired and their order. Item 2 is marked
 * paid before binding and unmarked at the end.
 */
package videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.widgets.adapters;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.lib.instatextview.R;
import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.lib.resource.buy.BuyMaterial;
import videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.resources.TouchAnimManager;
import videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.widgets.OnItemTouchListener;

/** The press-and-hold list: a hold past 200 ms reports the item's index, the release its resource. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LongTouchListAdapterTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private static void touch(View view, int action) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 5, 5, 0));
    }

    @Test
    public void holdReportsIndexThenReleaseReportsResource() throws InterruptedException {
        TouchAnimManager manager = TouchAnimManager.getInstance(context);
        WBRes paid = manager.getRes(2);
        // A non-null BuyMaterial marks the resource as paid, so binding position 2 can show the
        // badge checked below.
        paid.setBuyMaterial(new BuyMaterial());
        LongTouchListAdapter adapter = new LongTouchListAdapter(context, manager);
        List<Object> heard = new ArrayList<>();
        adapter.setOnItemTouchListener(new OnItemTouchListener() {
            public void itemLongClick(int index) { heard.add(index); }
            public void itemUp(WBRes res) { heard.add(res); }
        });
        FrameLayout parent = new FrameLayout(context);
        var quick = adapter.createViewHolder(parent, 0);
        adapter.bindViewHolder(quick, 1);
        var held = adapter.createViewHolder(parent, 0);
        adapter.bindViewHolder(held, 2);
        assertEquals(View.VISIBLE, held.itemView.findViewById(R.id.watch_add).getVisibility());
        // The name shows though the item is not new.
        for (View v = quick.itemView.findViewById(R.id.text_name); v != quick.itemView; v = (View) v.getParent()) {
            assertEquals(View.VISIBLE, v.getVisibility());
        }

        touch(quick.itemView, MotionEvent.ACTION_DOWN);
        touch(quick.itemView, MotionEvent.ACTION_UP);
        touch(held.itemView, MotionEvent.ACTION_DOWN);
        // Sleeping 250 ms puts this hold past the 200 ms threshold; the tap on quick has no such
        // wait.
        Thread.sleep(250);
        touch(held.itemView, MotionEvent.ACTION_MOVE);
        touch(held.itemView, MotionEvent.ACTION_UP);
        // The quick tap reports only its resource, while the hold reports the index first and the
        // resource on release.
        assertEquals(List.of(manager.getRes(1), 2, paid), heard);
        // Puts the resource fetched from the manager back as it was found.
        paid.setBuyMaterial(null);
    }
}
