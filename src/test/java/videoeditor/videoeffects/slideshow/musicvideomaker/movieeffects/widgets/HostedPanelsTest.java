/*
 * Builds four hosted widgets on a bare activity: the recommendation dialog, the tag panel, the
 * video control bar and the home-button glow. The recommendation's OK must start an explicit
 * activity and close the dialog. Clicks on each panel's own children must reach a listener set on
 * the panel itself, and are recorded by view id in one list. The glow is rendered to a bitmap and
 * one pixel checked.
 */
package videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.widgets;

import static videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.activity.EditorTestSupport.render;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

import videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.R;

/** Dialogs and panels a host creates: the recommendation opens the other app, tags and play clicks reach the host, a glow draws. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HostedPanelsTest {

    @Test
    public void recommendationLaunchesTheAppAndPanelsForwardTheirClicks() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        RecommendDialog recommend = new RecommendDialog(host, RecommendDialog.MYCOLLAGE_TYPE);
        recommend.show();
        // OK starts an activity by explicit component name in another package and dismisses the
        // dialog.
        recommend.findViewById(R.id.txt_exit_ok).performClick();
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals("mobi.alriro.mymovie.activity.HomeActivity", started.getComponent().getClassName());
        assertFalse(recommend.isShowing());

        List<Integer> clicks = new ArrayList<>();
        TagDialog tags = new TagDialog(host);
        // Attached to the activity's content with -1, MATCH_PARENT, in both directions before its
        // buttons are clicked.
        host.addContentView(tags, new android.view.ViewGroup.LayoutParams(-1, -1));
        // The listener set on the panel receives the clicked child, so v.getId() is the child's
        // id, not the panel's.
        tags.setOnClickListener(v -> clicks.add(v.getId()));
        tags.findViewById(R.id.btn_copy).performClick();
        tags.findViewById(R.id.iv_close).performClick();
        // After copy and close the panel's tag is still TagDialog.defaultTag.
        assertEquals(TagDialog.defaultTag, tags.getTag());

        VideoControlView control = new VideoControlView(host);
        control.setOnClickListener(v -> clicks.add(v.getId()));
        control.findViewById(R.id.play_pause_btn).performClick();
        // setNowTime writes the given string unchanged into the current-time text.
        control.setNowTime("00:03");
        assertEquals("00:03", ((TextView) control.findViewById(R.id.current_time_text)).getText().toString());
        assertEquals(List.of(R.id.btn_copy, R.id.iv_close, R.id.play_pause_btn), clicks);

        // a glow whose layout leaves its blur unset draws sharp
        ShadowForHomeButtomView glow = new ShadowForHomeButtomView(host, Robolectric.buildAttributeSet().build());
        // Built from an empty attribute set; the centre pixel (20, 10) of a 40x20 render is pure
        // white.
        assertEquals(Color.WHITE, render(glow, 40, 20).getPixel(20, 10));
    }
}
