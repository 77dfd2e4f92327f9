/*
 * Shows the ad-unlock dialog for a touch item and for a filter item, checks that its second text
 * line names the item's kind, then clicks its buttons. An inline ad view is clicked too. All three
 * listeners append to one list, so the final assertion checks which button reported which choice
 * and the order of all four.
 */
package videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

import videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.R;
import videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.resources.FilterItemMananger;
import videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.resources.TouchAnimManager;

/** The unlock-by-ad prompts: the dialog names what the item is, and both report the host's choice. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WatchAdTest {

    /**
     * Shared by both dialog listeners and the inline view's listener; being an instance field, it
     * starts empty for each test.
     */
    private final List<String> clicks = new ArrayList<>();

    private WatchAdDialog.WatchAdinterface dialogListener() {
        return new WatchAdDialog.WatchAdinterface() {
            public void onClickWatchAd() { clicks.add("watch"); }
            public void onClickCancelAd() { clicks.add("cancel"); }
        };
    }

    @Test
    public void promptsNameTheItemAndReportWatchOrCancel() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Item 1 of the touch-animation manager makes the dialog show unlock_touch; item 1 of the
        // filter manager below makes it show unlock_filter.
        WatchAdDialog touch = new WatchAdDialog(host, R.style.edit_AlertDialog_style, TouchAnimManager.getInstance(host).getRes(1));
        touch.setWatchAdlister(dialogListener());
        touch.show();
        assertEquals(host.getString(R.string.unlock_touch), ((TextView) touch.findViewById(R.id.tv_text2)).getText().toString());
        // The OK image reports watch; the dialog's cancel button further down reports cancel.
        touch.findViewById(R.id.imageViewDialogOk).performClick();
        WatchAdDialog filter = new WatchAdDialog(host, R.style.edit_AlertDialog_style, FilterItemMananger.getInstance(host).getRes(1));
        filter.setWatchAdlister(dialogListener());
        filter.show();
        assertEquals(host.getString(R.string.unlock_filter), ((TextView) filter.findViewById(R.id.tv_text2)).getText().toString());
        filter.findViewById(R.id.date_dialog_button_cancel).performClick();

        // The inline view is never attached to a window; its own child buttons are found and
        // clicked directly.
        WatchAdView inline = new WatchAdView(host);
        inline.setWatchAdlister(new WatchAdView.WatchAdinterface() {
            public void onClickWatchAd() { clicks.add("inline watch"); }
            public void onClickCancleAd() { clicks.add("inline cancel"); }
        });
        inline.findViewById(R.id.cancel_watch_ad).performClick();
        inline.findViewById(R.id.watch_ad).performClick();
        // The inline view's cancel was clicked before its watch, hence that order after the two
        // dialog reports.
        assertEquals(List.of("watch", "cancel", "inline cancel", "inline watch"), clicks);
    }
}
