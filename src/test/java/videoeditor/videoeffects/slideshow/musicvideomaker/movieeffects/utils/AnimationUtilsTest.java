/*
 * Starts the circle animation on an image view inside a live activity. It checks that the
 * animation changes the view's translationY while the activity runs, and that it no longer does
 * once the activity is destroyed.
 */
package videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Activity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The circle animation on a view of a screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AnimationUtilsTest {

    @Test
    public void theCircleAnimationEndsWithItsScreen() {
        // frames come as the clock moves, as on a device
        ShadowChoreographer.setPaused(true);
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        ImageView target = new ImageView(screen.get());
        ((FrameLayout) screen.get().findViewById(android.R.id.content)).addView(target);
        AnimationUtils.circleAnimation(0, 0, 100, 100, target);
        // Translation is set to 1 just before idling, so any value other than 1 afterwards shows
        // the animation wrote over it during those 100 ms of frames.
        target.setTranslationY(1);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertNotEquals(1, target.getTranslationY(), 0);
        // pause, stop and destroy run the full shutdown; the same reset to 1 must then survive
        // another 100 ms of frames, showing the animation no longer writes to the view.
        screen.pause().stop().destroy();
        target.setTranslationY(1);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals(1, target.getTranslationY(), 0);
    }
}
