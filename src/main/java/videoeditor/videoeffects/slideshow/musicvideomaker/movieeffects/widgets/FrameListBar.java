/*
 * Horizontal bar listing the frame resources from FrameItemMananger, remembering the last one
 * tapped. Setup mirrors the filter bar: the adapter is built in the constructor, resource 0 is the
 * starting choice, and each tap replaces it. Its list uses a LockLinearLayoutManager, so owners
 * can switch scrolling off and on through setScrollEnabled, and release frees the adapter's
 * resources.
 */
package videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.widgets;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import mobi.alriro.lib.resource.WBRes;

import videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.R;
import videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.resources.FrameItemMananger;
import videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.widgets.adapters.LockLinearLayoutManager;
import videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.widgets.adapters.OnClickResListener;
import videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.widgets.adapters.TouchListAdapter;

public class FrameListBar extends FrameLayout {

    private RecyclerView frameList;

    private Handler handler = new Handler();
    private TouchListAdapter adapter;
    /**
     * Kept as a field so setScrollEnabled can reach the same manager the list uses.
     */
    private LockLinearLayoutManager lockLinearLayoutManager;
    private WBRes selectedRes;

    public FrameListBar(Context context) {
        this(context, null);
    }

    public FrameListBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FrameListBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout();
    }

    private void initLayout() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.frame_recycle, this, true);

        frameList = (RecyclerView) findViewById(R.id.frame_list);

        lockLinearLayoutManager = new LockLinearLayoutManager(getContext());
        lockLinearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        frameList.setLayoutManager(lockLinearLayoutManager);
        adapter = new TouchListAdapter(getContext(), FrameItemMananger.getInstance(getContext()), false);
        // Default choice before any tap; getSelectedRes returns this until the click listener
        // replaces it.
        selectedRes = FrameItemMananger.getInstance(getContext()).getRes(0);
        frameList.setAdapter(adapter);
        // Turns off the overscroll glow at the list ends.
        frameList.setOverScrollMode(OVER_SCROLL_NEVER);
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

    public void release() {
        adapter.release();
    }

    /**
     * Forwards to the layout manager, whose own code decides how a disabled state limits
     * scrolling.
     */
    public void setScrollEnabled(boolean scrollEnabled){
        lockLinearLayoutManager.setScrollEnabled(scrollEnabled);
    }
}
