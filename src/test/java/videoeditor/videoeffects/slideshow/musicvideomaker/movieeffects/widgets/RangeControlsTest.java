/*
 * Drives three time-range controls with hand-made touch sequences and records what their listeners
 * report, in order. It then renders the speed bands and the time ruler. Each control is laid out
 * through EditorTestSupport.render before it is dragged, because the positions under the finger
 * depend on its size. The band check opens a three-clip project in the editor to get real clip
 * times. Pixel positions map to times through each control's width and total time, as worked out
 * next to each drag.
 */
package videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.widgets;

import static videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.activity.EditorTestSupport.render;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.ffplayerlib.core.ProjectState;
import videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.activity.EditorTestSupport;
import videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.activity.VideoActivity;

/** The range pickers (speed, music, trim) report the times they were dragged to; the speed bands and the ruler draw. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RangeControlsTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final List<String> calls = new ArrayList<>();

    /**
     * Sends one DOWN at x0, a MOVE for each value in xs and an UP at the last of them, all on row
     * y at event time 0, straight into onTouchEvent; xs must hold at least one value or the UP
     * index is −1.
     */
    private static void drag(View view, float x0, float y, float... xs) {
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x0, y, 0));
        for (float x : xs) {
            view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, xs[xs.length - 1], y, 0));
    }

    @Test
    public void speedRangeReportsDraggedEndsAndBandsShowFastAndSlowClips() throws Exception {
        TimeFxControlView range = new TimeFxControlView(context);
        range.setListener(new TimeFxControlView.TimeFxControlListener() {
            public void onChangeStart(long start) { calls.add("start " + start); }
            public void onChangeEnd(long end) { calls.add("end " + end); }
            public void onMoveTime(long s, long e) { calls.add("move " + s + " " + e); }
        });
        // 10000 ms over an 800 px view gives 0.08 px per ms, the scale every drag below relies on.
        range.setTotalTime(10000);
        range.setViewWidth(800);
        range.setStartTime(2000);
        range.setEndTime(6000);
        render(range, 808, 80);
        // start thumb hangs below at x 165, end thumb above at x 483 (density 1); 40 px = 500 ms
        drag(range, 168, 70, 208);
        // Moving the end thumb 40 px left takes 6000 to 5500; the start drag above went from 2000
        // to 2500 the same way.
        drag(range, 486, 10, 446);
        // the end cannot pass the start: that step is dropped
        drag(range, 486, 10, 100);
        // the centre icon (x 324) dragged past either end takes the range to that end
        drag(range, 324, 40, 0);
        // The re-render lays out the moved range 0..3000. Its centre, 1500 ms × 0.08 = 120 px plus
        // the same 4 px offset seen in 324 = 320 + 4, puts the icon at x 124 for the next drag.
        render(range, 808, 80);
        drag(range, 124, 40, 900);
        // A centre drag keeps the length, 5500 − 2500 = 3000 ms, so the ends land at 0..3000 and
        // then 7000..10000; the end dragged to x 100 added no call.
        assertEquals(List.of("start 2500", "end 5500", "move 0 3000", "move 7000 10000"), calls);

        VideoActivity editor = EditorTestSupport.openEditor(Color.RED, Color.GREEN, Color.BLUE);
        ProjectState project = VideoActivity.videoProject;
        // Clip 0 runs at double speed and clip 2 at half speed; recalculateTimes from 0 then gives
        // the project its new duration.
        project.getVideoPart(0).setSpeed(2f);
        project.getVideoPart(2).setSpeed(0.5f);
        project.recalculateTimes(0);
        TimeFxShowPartView bands = new TimeFxShowPartView(context);
        bands.setVideoProject(project);
        bands.setTotalTime(project.getDuration());
        bands.setPartList(project.getVideoParts());
        // 0.5 s fast, 1 s normal, 2 s slow on 350 px: 0-50, 50-150, 150-350
        Bitmap shown = render(bands, 350, 10);
        // The fast band draws #00BBFF, a normal clip nothing and the slow band #9013FE; at 100 px
        // per second, x 25, 100 and 250 are the middles of the three bands.
        assertEquals(Color.parseColor("#00BBFF"), shown.getPixel(25, 5));
        assertEquals(0, shown.getPixel(100, 5));
        assertEquals(Color.parseColor("#9013FE"), shown.getPixel(250, 5));

        TickView ruler = new TickView(context, null);
        ruler.setTotalTime(project.getDuration());
        ruler.setViewWidth(350);
        Bitmap ticks = render(ruler, 350, 20);
        // Compared with a blank bitmap of the same size, so any tick drawn passes.
        assertFalse(ticks.sameAs(Bitmap.createBitmap(350, 20, Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void musicRangeKeepsTheClipLengthAndTrimRangeStaysOrdered() {
        PlayMusicControllerView music = new PlayMusicControllerView(context);
        music.setOnMusicPlayControllerListener(new PlayMusicControllerView.OnMusicPlayControllerListener() {
            public void onStartTime(long m) { calls.add("start " + m); }
            public void onEndTime(long m) { calls.add("end " + m); }
            public void onScrollChangePlayTime(long m) { }
            public void onScrollPlayBefore() { calls.add("before"); }
            public void onScrollPlayAfter() { calls.add("after"); }
        });
        // thumbs 20 px: the 60 s track spans x 10..610; a 15 s clip starts 150 px wide
        render(music, 620, 40);
        // Laid out by the render above, the track's widths are known; setTime then reports the
        // opening range 0..15000 at once, without the before and after that wrap each drag.
        music.setTime(60000, 15000);
        // At 10 px per second, the 150 px drag from 160 to 310 moves both ends 15 s, to
        // 15000..30000, keeping the clip 15 s long.
        drag(music, 160, 20, 310);
        // The clip now spans x 160..310; dragging from 160 to 60 moves it back 10 s to
        // 5000..20000.
        drag(music, 160, 20, 60);
        // the end pushed onto the start (x 60) lies over it: after a tap elsewhere it is the one grabbed
        drag(music, 210, 20, 30);
        // The drag above, from 210 to 30, reported end 6000, 1000 ms past the start. This tap at
        // 400 with no movement reports the same 5000..6000 range again between before and after.
        drag(music, 400, 20, 400);
        // The end follows the finger here: (160 − 10) / 10 px per s = 15 s, giving 5000..15000.
        drag(music, 65, 20, 160);
        assertEquals(List.of("start 0", "end 15000",
                "before", "start 15000", "end 30000", "after",
                "before", "start 5000", "end 20000", "after",
                "before", "start 5000", "end 6000", "after",
                "before", "start 5000", "end 15000", "after"), calls);
        render(music, 620, 40);

        // The list is shared with the music checks above, so it is emptied before the trim view
        // reports.
        calls.clear();
        TrimVideoControlView trim = new TrimVideoControlView(context);
        trim.setListener(new TrimVideoControlView.TrimControlListener() {
            public void onChangeStart(long start) { calls.add("start " + start); }
            public void onChangeEnd(long end) { calls.add("end " + end); }
        });
        trim.setTotalTime(10000);
        trim.setViewWidth(500);
        trim.setStartTime(0);
        trim.setEndTime(10000);
        Bitmap shown = render(trim, 500, 60);
        // Something is drawn at x 3, where the start handle sits for time 0.
        assertNotEquals(0, shown.getPixel(3, 30));
        // 10 px = 200 ms; the start cannot pass the end
        drag(trim, 5, 30, 105);
        // The end thumb moved 100 px left from 495 reports 10000 − 2000 = 8000, mirroring the 2000
        // the start reported from the drag above.
        drag(trim, 495, 30, 395);
        render(trim, 500, 60);
        // The start dragged from 105 to 480, past the end near x 400, adds no call, as the two
        // reports asserted below show.
        drag(trim, 105, 30, 480);
        assertEquals(List.of("start 2000", "end 8000"), calls);
    }
}
