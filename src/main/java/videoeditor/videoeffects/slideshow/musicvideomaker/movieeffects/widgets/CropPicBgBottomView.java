/*
 * A bottom panel that shows background choices in a horizontal list and reports three events to
 * one listener: a picked background resource, OK and cancel. The adapter callback and both button
 * handlers check for a null listener, so clicks before setOnItemClickListener are dropped.
 * Selection state lives in BgAdapter, which this view drives through resetPos, setselectBg, update
 * and release.
 */
package videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.widgets;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import mobi.alriro.lib.resource.WBRes;

import videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.R;
import videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.widgets.adapters.BgAdapter;
import videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.widgets.adapters.OnClickResListener;

public class CropPicBgBottomView extends FrameLayout {
    private BgAdapter bgAdapter;
    private RecyclerView bgRecyclerView;

    private OnItemClickListener listener;


    /**
     * Only a Context constructor exists, so the panel is created in code; layout inflation needs a
     * (Context, AttributeSet) constructor.
     */
    public CropPicBgBottomView(Context context) {
        super(context);
        iniView();
    }

    private void iniView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot true makes the inflated layout a child of this FrameLayout, which is why
        // the following findViewById calls on this view find its parts.
        inflater.inflate(R.layout.view_crop_pic_bg_bottom, this, true);
        bgRecyclerView = (RecyclerView) findViewById(R.id.bg_recyclerview);
        bgAdapter = new BgAdapter(getContext());
        bgRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        bgRecyclerView.setAdapter(bgAdapter);
        bgRecyclerView.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);
        // isLongOnclick is ignored; long and short presses both reach itemClick.
        bgAdapter.setBgListener(new OnClickResListener() {
            @Override
            public void onClick(WBRes res, boolean isLongOnclick) {
                if (listener != null) {
                    listener.itemClick(res);
                }
            }
        });

        findViewById(R.id.text_btn_ok).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.clickBgOk();
                }
            }
        });
        findViewById(R.id.text_btn_cancle).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.clickBgCancel();
                }
            }
        });
    }

    /**
     * Static, so it can be called with no panel built; it acts on BgAdapter state, not on any
     * instance.
     */
    public static void resetPos() {
        BgAdapter.resetPos();
    }

    public void release() {
        bgAdapter.release();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setselectBg(int pos){
        bgAdapter.setseletPos(pos);
    }

    public void update() {
        if (bgAdapter != null) {
            bgAdapter.notifyDataSetChanged();
        }
    }


    public interface OnItemClickListener {
        void clickBgOk();

        void clickBgCancel();

        void itemClick(WBRes res);
    }

}
