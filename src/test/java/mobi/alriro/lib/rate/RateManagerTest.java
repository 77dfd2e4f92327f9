/*
 * Shows RateManager's prompt on a bare Robolectric activity. With the show count set to 2, the
 * first call shows nothing and the second shows the dialog. Its Feedback button runs the feedback
 * callback once and closes the dialog. A third call shows no further dialog.
 */
package mobi.alriro.lib.rate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.activity.EditorTestSupport;

@RunWith(RobolectricTestRunner.class)
public class RateManagerTest {

    @Test
    public void promptShowsOnceAtTheCountAndItsFeedbackButtonRunsTheCallback() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        int[] feedbacks = {0};
        RateManager.setShowCount(2);
        RateManager.showRateDialog(activity, () -> feedbacks[0]++, null);
        assertNull(ShadowDialog.getLatestDialog());

        RateManager.showRateDialog(activity, () -> feedbacks[0]++, null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        EditorTestSupport.withText(dialog.getWindow().getDecorView(), "Feedback").performClick();
        assertEquals(1, feedbacks[0]);
        assertFalse(dialog.isShowing());

        RateManager.showRateDialog(activity, () -> feedbacks[0]++, null);
        // getShownDialogs lists every dialog shown during the test, so a size of 1 means the third
        // call added none.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }
}
