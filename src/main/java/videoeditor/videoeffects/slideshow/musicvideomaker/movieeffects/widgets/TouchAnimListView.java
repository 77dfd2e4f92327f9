/*
 * Wraps a horizontal RecyclerView that lists the resources held by the TouchAnimManager singleton,
 * and remembers which resource was last chosen. The selection starts as the resource at index 0.
 * It changes only through the click wrapper that setClickListener installs, which records the
 * clicked resource before passing the click on. getSelectedRes therefore follows list clicks only
 * once a click listener has been set.
 */
package videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import mobi.alriro.lib.resource.WBRes;

import videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.R;
import videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.resources.TouchAnimManager;
import videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.widgets.adapters.OnClickResListener;
import videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.widgets.adapters.OnLongClickResListener;
import videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.widgets.adapters.TouchListAdapter;

public class TouchAnimListView extends FrameLayout {
    private RecyclerView recyclerView;
    private TouchListAdapter adapter;
    private WBRes selectedRes;

    public TouchAnimListView(@NonNull Context context) {
        super(context);
        iniView();
    }

    public TouchAnimListView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        iniView();
    }

    /**
     * The layout is inflated with attachToRoot true, so the recycler becomes a child of this
     * FrameLayout; over-scroll effects are turned off.
     */
    private void iniView() {
        ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_touch_anim, this, true);
        recyclerView = (RecyclerView) findViewById(R.id.recycle_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        adapter = new TouchListAdapter(getContext(), TouchAnimManager.getInstance(getContext()), false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.setOverScrollMode(OVER_SCROLL_NEVER);
        selectedRes = TouchAnimManager.getInstance(getContext()).getRes(0);
    }

    public WBRes getSelectedRes() {
        return selectedRes;
    }

    /**
     * Hands cleanup to the adapter; it is meant for when the view is discarded.
     */
    public void release() {
        adapter.release();
    }

    /**
     * The listener given here is called directly on each click, so it must not be null.
     * selectedRes is updated before the callback runs, so getSelectedRes already returns the
     * clicked resource inside it.
     */
    public void setClickListener(final OnClickResListener listener) {
        adapter.setListener(new OnClickResListener() {
            @Override
            public void onClick(WBRes res, boolean fromInternet) {
                selectedRes = res;
                listener.onClick(res, fromInternet);
            }
        });
    }

    /**
     * Passes the long-clicked position on unchanged and leaves the selection as it is.
     */
    public void setLongClickListener(final OnLongClickResListener longClickListener) {
        adapter.setLongClickResListener(new OnLongClickResListener() {
            @Override
            public void onLongClickRes(int position) {
                longClickListener.onLongClickRes(position);
            }
        });
    }

    /**
     * Rebinds every item in the list.
     */
    public void update() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
