/*
 * Row of small dots used as a page indicator, rebuilt by initialize and marked by selectTap. The
 * selected state is inverted: every dot is marked selected and the chosen one is cleared, so the
 * drawable's unselected look shows the current page.
 */
package videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.lib.sysutillib.DisplayUtil;

import videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.R;

public class HomeDraftsTabStrip extends LinearLayout {

    private List<View> tabList = new ArrayList<>();

    public HomeDraftsTabStrip(Context context) {
        super(context);
    }

    public HomeDraftsTabStrip(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Each dot is 5 dp square with 1 dp margins on both sides, so it takes 7 dp of the row.
     */
    private void addWhiteDotView() {
        View view = new View(getContext());
        view.setBackground(getContext().getResources().getDrawable(R.drawable.bg_dot_home_draft));
        int w = DisplayUtil.dip2px(getContext(), 5);
        int padding = DisplayUtil.dip2px(getContext(), 1);
        LayoutParams lp = new LinearLayout.LayoutParams(w, w);
        lp.leftMargin = padding;
        lp.rightMargin = padding;
        addView(view, lp);
        tabList.add(view);
    }

    /**
     * Removes old dots and the tracking list before adding count new ones, so repeated calls do
     * not pile up; with count 0 the row is left empty.
     */
    public void initialize(int count) {
        removeAllViews();
        if (tabList.size() > 0) {
            tabList.clear();
        }
        for (int i = 0; i < count; i++) {
            addWhiteDotView();
        }
        selectTap(0);
    }

    /**
     * An index outside 0 to size - 1 leaves every dot selected, so none stands out.
     */
    public void selectTap(int index) {
        for (View t : tabList) {
            t.setSelected(true);
        }
        if (index >= 0 && index < tabList.size()) {
            tabList.get(index).setSelected(false);
        }
    }
}
