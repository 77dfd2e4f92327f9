/*
 * A fragment that shows the stickers of a DiyStickerAssetsManager in a five-column grid and passes
 * item, add and delete taps to a listener, looking up the tapped item's resource in the manager.
 * initData has to supply the manager before the view is created, since the adapter is built from
 * it in onCreateView. A hint text is shown only while the adapter holds at most one item, and this
 * is re-checked at creation and after each add or delete tap. clearBitmapMemory drops the adapter,
 * after which the add and remove methods do nothing.
 */
package videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.widgets;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.R;
import videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.application.RightVideoApplication;
import videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.resources.DiyStickerAssetsManager;
import videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.widgets.adapters.DiyStickerSelectAdapter;

public class DiyStickerSelectGridFragment extends Fragment {
    private RecyclerView recyclerView;
    private DiyStickerSelectAdapter adapter;
    private StickerSelectGridFragment.OnStickerIconItemClickListener listener;

    private DiyStickerAssetsManager manager;
    private TextView diy_txt;


    /**
     * Must run before onCreateView; the adapter receives whatever manager is set at that moment.
     */
    public void initData(DiyStickerAssetsManager manager) {
        this.manager = manager;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_select_diysticker, container, false);
        recyclerView = view.findViewById(R.id.recyclerView);
        diy_txt = view.findViewById(R.id.txt_diy);
        diy_txt.setTypeface(RightVideoApplication.TextFont);
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 5);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new DiyStickerSelectAdapter(getContext(), this.manager);
        recyclerView.setAdapter(adapter);
        recyclerView.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);
        adapter.setOnItemClickListener(new DiyStickerSelectAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                if (listener != null) {
                    // The adapter position is shifted down by one before the lookup, so position 3
                    // fetches manager resource 2.
                    listener.onTemplateIconItemClick(DiyStickerSelectGridFragment.this.manager.getRes(position - 1));
                }
            }

            @Override
            public void onItemAddClick() {
                if (listener != null) {
                    listener.onItemAddClick();
                }
                // A count of 1 shows the hint and a count of 2 hides it; the same test runs after
                // deletes and when the view is created.
                if (adapter.getItemCount() > 1) {
                    diy_txt.setVisibility(View.GONE);
                } else {
                    diy_txt.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onItemDelBtnClick(int position) {
                if (listener != null) {
                    listener.onItemDelBtnClick(position);
                }
                if (adapter.getItemCount() > 1) {
                    diy_txt.setVisibility(View.GONE);
                } else {
                    diy_txt.setVisibility(View.VISIBLE);
                }
            }
        });
        if (adapter.getItemCount() > 1) {
            diy_txt.setVisibility(View.GONE);
        } else {
            diy_txt.setVisibility(View.VISIBLE);
        }
        return view;
    }

    public void setOnTemplateIconItemClickListener(StickerSelectGridFragment.OnStickerIconItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Adds to the manager only while the adapter exists, that is after onCreateView and before
     * clearBitmapMemory; the grid is not notified here.
     */
    public void addDataDiySticker() {
        if (adapter != null) {
            manager.addRes();
        }
    }

    public void removeDataDiySticker(int pos) {
        if (adapter != null) {
            adapter.removeData(pos);
        }
    }


    /**
     * After this the adapter field is null, so addDataDiySticker and removeDataDiySticker do
     * nothing; the grid is emptied by detaching the adapter and removing its child views.
     */
    public void clearBitmapMemory() {
        if (adapter != null) {
            adapter.clearAll();
        }
        adapter = null;
        if (recyclerView != null) {
            recyclerView.setAdapter(null);
            recyclerView.removeAllViews();
        }
    }
}
