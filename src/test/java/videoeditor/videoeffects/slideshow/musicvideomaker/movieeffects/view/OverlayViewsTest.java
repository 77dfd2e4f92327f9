/*
 * Joins the sticker view and the frame view each to a fresh ProjectState and renders them into
 * 200x200 bitmaps. Single pixels then tell whether an overlay is drawn at a given play time. Play
 * time is set with playTime before each render, and touches go straight to onTouchEvent. The
 * sticker test checks the show range and that a drag at one time moves the sticker from then on
 * only. The frame test checks a close-screen frame's bars and range, and that a part rebuilt from
 * its memento draws the same.
 */
package videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import mobi.alriro.ffplayerlib.core.ProjectState;
import mobi.alriro.ffplayerlib.frame.CloseScreenFramePart;
import mobi.alriro.ffplayerlib.frame.FramePart;
import mobi.alriro.ffplayerlib.resource.StickerShowState;
import mobi.alriro.ffplayerlib.resource.TouchVideoSticker;
import videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.resources.GifFrameRes;

/** The sticker and frame overlays of VideoPlayView, joined to a project as it joins them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OverlayViewsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Draws the view as it stands into a new transparent ARGB bitmap, so a pixel nothing covers
     * reads 0.
     */
    private static Bitmap render(View view) {
        Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Measures and lays the view out at exactly 200x200, the size the sticker's canvas width and
     * height and every pixel read assume.
     */
    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 200, 200);
    }

    /**
     * Builds an event at down and event time 0 with no meta state and passes it to onTouchEvent
     * directly, without dispatch from a parent.
     */
    private static void touch(View view, int action, float x, float y) {
        view.onTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    @Test
    public void stickerDrawsInItsRangeWhereItWasMoved() {
        ProjectState project = new ProjectState();
        TouchStickerView view = new TouchStickerView(context);
        // Joining the project lets addVideoSticker below record the sticker as a part in it.
        view.setVideoProject(project);
        layout(view);
        // added as the editor adds a still sticker: at 1000 for 2000 ms, centred on (100, 100)
        Bitmap red = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        TouchVideoSticker sticker = new TouchVideoSticker(context);
        sticker.setShowBorder(true);
        sticker.setShowAnchor(true);
        sticker.setStartTime(1000);
        sticker.setEndTime(3000);
        sticker.setStickerBmp(red);
        sticker.setCanvasWidth(200);
        sticker.setCanvasHeight(200);
        StickerShowState state = new StickerShowState();
        state.first = true;
        state.startTime = 1000;
        state.matrix = new Matrix();
        state.matrix.postTranslate(100, 100);
        sticker.addTouchPoint(100, 100, 1000);
        sticker.setOriMatrix(new Matrix(state.matrix));
        sticker.addStickerLocat(state);
        view.addVideoSticker(sticker);
        assertEquals(1, project.getStickerParts().size());

        // 500 is before the start at 1000 and 3500 is after the end at 3000, so the centre stays
        // transparent both times.
        view.playTime(500);
        assertEquals(0, render(view).getPixel(100, 100));
        view.playTime(3500);
        assertEquals(0, render(view).getPixel(100, 100));

        // dragged 50 px right at 2000: there from 2000 on, still at its first place before
        view.playTime(2000);
        touch(view, MotionEvent.ACTION_DOWN, 100, 100);
        touch(view, MotionEvent.ACTION_MOVE, 150, 100);
        touch(view, MotionEvent.ACTION_UP, 150, 100);
        // Read at 2500, after the drag's time, the 40 px red square is centred on x 150 and the
        // old centre is clear.
        view.playTime(2500);
        Bitmap moved = render(view);
        assertEquals(Color.RED, moved.getPixel(150, 100));
        assertEquals(0, moved.getPixel(100, 100));
        // At 1500, before the drag at 2000, the first placement still holds.
        view.playTime(1500);
        Bitmap before = render(view);
        assertEquals(Color.RED, before.getPixel(100, 100));
        assertEquals(0, before.getPixel(150, 100));
    }

    @Test
    public void framePartDrawsInsideItsRangeAndNotAfter() {
        ProjectState project = new ProjectState();
        DrawFrameView view = new DrawFrameView(context);
        view.setVideoProject(project);
        layout(view);
        GifFrameRes res = new GifFrameRes();
        res.setFramePath("close_screen");
        // held from 1000 and released at 4000, as the effect panel does
        FramePart part = view.createFramePart(res, 1000, Long.MAX_VALUE);
        part.setEndTime(4000);
        // The frame path close_screen yields a CloseScreenFramePart, and the view adds it to the
        // project's frame parts.
        assertTrue(part instanceof CloseScreenFramePart);
        assertTrue(project.getFrameParts().contains(part));

        // half closed 500 ms in: black bars over the top and bottom quarters
        view.playTime(1500);
        Bitmap half = render(view);
        // At 500 ms in, the bars reach 50 px from each edge of the 200 px view, so rows 25 and 175
        // are black and the centre row 100 is clear.
        assertEquals(Color.BLACK, half.getPixel(100, 25));
        assertEquals(Color.BLACK, half.getPixel(100, 175));
        assertEquals(0, half.getPixel(100, 100));
        // Nothing is drawn at exactly 4000, so the end time is excluded; 900 is before the start
        // at 1000.
        view.playTime(4000);
        assertEquals(0, render(view).getPixel(100, 25));
        view.playTime(900);
        assertEquals(0, render(view).getPixel(100, 25));

        // a part restored from its memento draws the same
        FramePart restored = FramePart.CreateFramePartFromType(part.createMemento().getFramePartType());
        // The memento's type rebuilds the same FramePart subclass, and restoring a second memento
        // of the original copies its saved state into it.
        restored.restoreFromMemento(part.createMemento());
        Bitmap copy = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        restored.draw(new Canvas(copy), 1500);
        // The part alone drawn at 1500 matches the whole view's render at 1500 pixel for pixel, so
        // the view drew nothing beside the part.
        assertTrue(copy.sameAs(half));
    }
}
