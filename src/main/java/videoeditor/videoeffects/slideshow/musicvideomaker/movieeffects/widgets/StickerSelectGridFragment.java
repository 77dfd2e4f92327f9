package videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.widgets;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import mobi.alriro.lib.resource.WBRes;

import videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.resources.VideoStickerManager;
import videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.widgets.adapters.StickerSelectAdapter;

/**
 * Five-column grid of the stickers of one group. A tap hands the sticker to the listener.
 */
public class StickerSelectGridFragment extends Fragment {
    private VideoStickerManager manager;
    private StickerSelectAdapter adapter;
    private RecyclerView recyclerView;
    private OnStickerIconItemClickListener listener;

    public interface OnStickerIconItemClickListener {
        void onTemplateIconItemClick(WBRes res);

        void onItemAddClick();

        void onItemDelBtnClick(int position);

        void onGiphySearchClick();
    }

    /**
     * Must be called before onCreateView, because the adapter is built from this manager there.
     */
    public void initData(VideoStickerManager manager) {
        this.manager = manager;
    }

    public void setOnTemplateIconItemClickListener(OnStickerIconItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        recyclerView = new RecyclerView(getContext());
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 5));
        recyclerView.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);
        adapter = new StickerSelectAdapter(getContext(), manager);
        // The listener is read at click time, so one set after the view exists still gets clicks.
        adapter.setOnItemClickListener((parent, view, position, id) -> {
            if (listener != null) {
                listener.onTemplateIconItemClick(manager.getRes(position));
            }
        });
        recyclerView.setAdapter(adapter);
        return recyclerView;
    }

    /**
     * Frees the icons the grid shows; the grid is empty afterwards until its view is created again.
     */
    public void clearBitmapMemory() {
        if (adapter != null) {
            adapter.clearAll();
        }
        adapter = null;
        if (recyclerView != null) {
            recyclerView.setAdapter(null);
        }
    }
}
