/*
 * Horizontal bar listing the filter resources from FilterItemMananger, remembering the last one
 * tapped. The adapter and the default choice, resource 0, are set up in the constructor, so
 * getSelectedRes returns that resource until the user taps another. Long clicks are forwarded to
 * an outside listener by position, and release frees the adapter's resources.
 */
package videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import mobi.alriro.lib.resource.WBRes;

import videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.R;
import videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.resources.FilterItemMananger;
import videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.widgets.adapters.OnClickResListener;
import videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.widgets.adapters.OnLongClickResListener;
import videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.widgets.adapters.TouchListAdapter;

public class FilterEffectBar extends FrameLayout {
    private RecyclerView filterList;
    private TouchListAdapter adapter;

    /**
     * Starts as resource 0 and is replaced on each tap; the isNone flag of the click callback is
     * not used.
     */
    private WBRes selectedRes;

    public FilterEffectBar(Context context) {
        this(context, null);
    }

    public FilterEffectBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FilterEffectBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout();
    }

    private void initLayout() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.filter_recycle, this, true);

        filterList = (RecyclerView) findViewById(R.id.filter_list);

        LinearLayoutManager manager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        filterList.setLayoutManager(manager);
        adapter = new TouchListAdapter(getContext(), FilterItemMananger.getInstance(getContext()), true);
        filterList.setAdapter(adapter);
        // Turns off the overscroll glow at the list ends.
        filterList.setOverScrollMode(OVER_SCROLL_NEVER);
        selectedRes = FilterItemMananger.getInstance(getContext()).getRes(0);
        adapter.setListener(new OnClickResListener() {
            @Override
            public void onClick(WBRes res, boolean isNone) {
                selectedRes = res;
            }
        });
    }

    /**
     * Redraws every item, such as after the resource list or item states change.
     */
    public void update() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public WBRes getSelectedRes() {
        return selectedRes;
    }

    /**
     * The adapter is built in the constructor, so it is present here without a null check.
     */
    public void release() {
        adapter.release();
    }

    /**
     * Wraps the given listener and forwards the position unchanged; it must be non-null, as it is
     * called without a check.
     */
    public void setLongClickListener(final OnLongClickResListener longClickListener) {
        adapter.setLongClickResListener(new OnLongClickResListener() {
            @Override
            public void onLongClickRes(int postion) {
                longClickListener.onLongClickRes(postion);
            }
        });
    }
}
