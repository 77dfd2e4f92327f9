/*
 * Builds each animated-text panel in Robolectric, drives it with clicks, touch events and renders,
 * and checks what its listener heard. Every listener appends to the shared heard list, so each
 * assertion checks both the values and their order.
 */
package mobi.alriro.animtext.widgets;

import static videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.activity.EditorTestSupport.render;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.animtext.R;
import mobi.alriro.animtext.color.ColorItem;
import mobi.alriro.animtext.color.ShadowColorProvider;
import mobi.alriro.animtext.color.TextColorProvider;
import mobi.alriro.lib.instatextview.text.TextDrawer;

/** The animated-text panels: colour, alignment and shadow choices reach the host's listener. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AnimTextWidgetsTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Shared by each test's listeners. JUnit makes a fresh instance for each test, so the list
     * starts empty every time.
     */
    private final List<Object> heard = new ArrayList<>();

    /** A drag on the shadow bar to x; the bar reports on the next loop pass and slides for 80 ms. */
    private static void slide(ShadowSeekBar bar, float x) throws InterruptedException {
        // A down and then a move at the same x, at y 20, with event times of 0.
        bar.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 20, 0));
        bar.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x, 20, 0));
        // Sleeping past the slide and then idling the main looper runs the posted report before
        // slide returns.
        Thread.sleep(100);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void colourTabsReportTheirOwnColours() {
        TextColorView colours = new TextColorView(context);
        colours.setListener(new TextColorView.TextColorListener() {
            public void onTextColorSelected(ColorItem item) { heard.add("text " + item.getColor()); }
            public void onShadowColorSelected(ColorItem item) { heard.add("shadow " + item.getColor()); }
            public void onBorderColorSelected(ColorItem item) { heard.add("border " + item.getColor()); }
        });
        RecyclerView grid = colours.findViewById(R.id.recycler_view);
        // Laid out at 700 × 400 so the grid has child cells to click.
        render(colours, 700, 400);
        // The third cell of the text colour tab, so the expected value is item 2 of
        // TextColorProvider.
        grid.getChildAt(2).performClick();
        colours.findViewById(R.id.btn_color_shadow).performClick();
        // Rendered again after switching tabs, so the grid holds the shadow colours before cell 1
        // is clicked.
        render(colours, 700, 400);
        grid.getChildAt(1).performClick();
        // The border callback never fires; only the two taps are heard.
        assertEquals(List.of("text " + new TextColorProvider(context).getItem(2).getColor(),
                "shadow " + new ShadowColorProvider(context).getItem(1).getColor()), heard);
    }

    @Test
    public void alignmentAndShadowPositionsReachTheListener() throws InterruptedException {
        SettingView setting = new SettingView(context);
        setting.findViewById(R.id.btn_setting_shadow).performClick();
        render(setting, 862, 300);
        ShadowSeekBar bar = setting.findViewById(R.id.shadow_seek_bar);
        // a bar 800 px long: positions every 100 px; no listener yet, nothing is reported
        slide(bar, 260);
        setting.setListener(new SettingView.SettingListener() {
            public void onTextAlignChanged(TextDrawer.TEXTALIGN align) { heard.add(align); }
            public void onShadowAlignChanged(TextDrawer.SHADOWALIGN align) { heard.add(align); }
        });
        // As the expected list shows, sliding to 790 reports LEFT and sliding to 0 reports NONE.
        slide(bar, 790);
        slide(bar, 0);
        // The right-alignment button reports TEXTALIGN.RIGHT through the same listener.
        setting.findViewById(R.id.alignment_right_img).performClick();
        assertEquals(List.of(TextDrawer.SHADOWALIGN.LEFT, TextDrawer.SHADOWALIGN.NONE, TextDrawer.TEXTALIGN.RIGHT), heard);
        // the bar draws its track, ticks and thumb
        assertFalse(render(bar, 830, 64).sameAs(Bitmap.createBitmap(830, 64, Bitmap.Config.ARGB_8888)));

        // A fresh bottom bar whose click listener records the id of the clicked tab.
        AnimTextBottomView tabs = new AnimTextBottomView(context);
        tabs.setOnClickListener(v -> heard.add(v.getId()));
        tabs.findViewById(R.id.bottom_color).performClick();
        assertEquals(R.id.bottom_color, heard.get(heard.size() - 1));
        // Tapping the colour tab shows its own indicator and hides the animation tab's.
        assertEquals(View.VISIBLE, tabs.findViewById(R.id.image_color_select).getVisibility());
        assertEquals(View.GONE, tabs.findViewById(R.id.image_anim_select).getVisibility());
    }
}
