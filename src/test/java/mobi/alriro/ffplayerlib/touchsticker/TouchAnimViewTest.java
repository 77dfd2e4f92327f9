/*
 * Exercises TouchAnimView laid out at 200x200 and joined to a ProjectState. A touch stroke records
 * an animation part into the project, and a frame animation is started and stopped by its class.
 * The listener's onStart returns the play field, which lets each test decide whether starting is
 * allowed, and each onStop call is counted. paintedPixels sets the play time, draws the view into
 * a transparent bitmap and counts the non-transparent pixels, so zero means nothing is drawn at
 * that time. NATIVE graphics mode makes Robolectric rasterize real pixels, which that count needs.
 */
package mobi.alriro.ffplayerlib.touchsticker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import mobi.alriro.ffplayerlib.core.ProjectState;
import mobi.alriro.ffplayerlib.frame.GoldFramePart;

/** TouchAnimView joined to a project as VideoPlayView joins it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TouchAnimViewTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final ProjectState project = new ProjectState();
    private boolean play;
    private int stops;

    /**
     * An exact measure and layout gives the view its 200x200 size before any draw, and the view
     * draws the parts the project holds.
     */
    private TouchAnimView newView() {
        TouchAnimView view = new TouchAnimView(context, null);
        view.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 200, 200);
        view.setAnimParts(project.getTouchAnimParts());
        view.setVideoProject(project);
        view.setListener(new TouchAnimView.TouchAnimListener() {
            public boolean onStart() { return play; }
            public void onStop() { stops++; }
            public void onTouchUp() { }
        });
        return view;
    }

    private static int paintedPixels(TouchAnimView view, long time) {
        // An ARGB_8888 bitmap starts all zero, so any pixel that is not 0 was painted by the view.
        Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        view.setPlayNowTime(time);
        view.draw(new Canvas(bitmap));
        int n = 0;
        for (int y = 0; y < 200; y++) {
            for (int x = 0; x < 200; x++) {
                if (bitmap.getPixel(x, y) != 0) n++;
            }
        }
        return n;
    }

    private static boolean touch(View view, int action, float x, float y) {
        // Down time, event time and meta state are all 0; only the action and the position vary
        // between calls.
        return view.onTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    @Test
    public void touchRecordsThePartOfTheChosenClassAndItDrawsLater() {
        TouchAnimView view = newView();
        view.setSelectAnimClass(HeartAnimPart.class);
        view.setPlayNowTime(1000);
        // the player refused to start: nothing is recorded
        assertFalse(touch(view, MotionEvent.ACTION_DOWN, 100, 100));
        assertTrue(project.getTouchAnimParts().isEmpty());

        play = true;
        // The stroke runs from 1000 to 1300 ms: the part takes the down time as its start and the
        // up time as its end, and the up calls onStop once.
        assertTrue(touch(view, MotionEvent.ACTION_DOWN, 100, 100));
        view.setPlayNowTime(1200);
        touch(view, MotionEvent.ACTION_MOVE, 120, 100);
        view.setPlayNowTime(1300);
        touch(view, MotionEvent.ACTION_UP, 120, 100);
        assertEquals(1, stops);
        assertEquals(1, project.getTouchAnimParts().size());
        AbsTouchAnimPart part = (AbsTouchAnimPart) project.getTouchAnimParts().get(0);
        assertTrue(part instanceof HeartAnimPart);
        assertEquals(1000, part.getStartTime());
        assertEquals(1300, part.getEndTime());

        // At 900, before the start, nothing is drawn. At 1500, past the recorded end of 1300, the
        // part still paints, so its picture outlasts the stroke. By 10000 it is gone.
        assertEquals(0, paintedPixels(view, 900));
        assertTrue(paintedPixels(view, 1500) > 0);
        assertEquals(0, paintedPixels(view, 10000));

        // restored from its memento by type, the part draws the same picture
        AbsTouchAnimPart restored = AbsTouchAnimPart.CreateTouchAnimPartFromType(context, part.createMemento().getTouchStickerAnimType());
        restored.restoreFromMemento(part.createMemento());
        Bitmap a = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        Bitmap b = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        part.draw(new Canvas(a), 1500);
        restored.draw(new Canvas(b), 1500);
        assertTrue(a.sameAs(b));
    }

    @Test
    public void frameAnimationStartedByClassDrawsUntilStopped() {
        TouchAnimView view = newView();
        view.setPlayNowTime(2000);
        // The frame part starts at the current play time, 2000; the test adds it to the project's
        // frame parts itself.
        AbsTouchAnimPart part = view.startFrameAnim(GoldFramePart.class);
        project.addFramePart(part);
        view.setPlayNowTime(3000);
        view.stopFrameAnim();
        assertEquals(2000, part.getStartTime());
        assertEquals(3000, part.getEndTime());
        assertTrue(paintedPixels(view, 2500) > 0);
        // At 3000, its end time, nothing is painted, unlike the touch part above, which still drew
        // past its end.
        assertEquals(0, paintedPixels(view, 3000));
    }
}
