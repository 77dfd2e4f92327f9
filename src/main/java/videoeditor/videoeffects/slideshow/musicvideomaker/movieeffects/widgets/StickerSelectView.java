/*
 * A FrameLayout that shows sticker pages in a ViewPager, with a tab strip bound to the pager and a
 * back button whose click listener the caller supplies. Construction inflates the layout and
 * builds a StickerPagerAdapter on the hosting activity's support fragment manager. Callers then
 * attach the sticker click listener, add or remove DIY stickers or refresh the pages through the
 * adapter, and call dispose when done, which releases the tab strip and tears down the adapter.
 */
package videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import mobi.alriro.lib.activity.FragmentActivityTemplate;

import videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.widgets.adapters.StickerPagerAdapter;

public class StickerSelectView extends FrameLayout {

    private static final String SELECT_STICKER_KEY = "sticker_select_view_key";
    private static final int SELECT_STICKER_CODE = 0x10;

    private StickerPagerAdapter mStickerAdapter;
    private Context mContext;
    private ViewPager mPager;
    private StickerPagerTabStrip tab;
    private View backButton;
    private StickerSelectGridFragment.OnStickerIconItemClickListener listener;
    private ImageView stickerPathBtn;

    /**
     * Casts the view's context, so the view must be created with a FragmentActivityTemplate
     * context; any other context throws ClassCastException here, while the adapter is being built
     * during construction.
     */
    private FragmentActivityTemplate getMyContext() {
        return (FragmentActivityTemplate) this.getContext();
    }

    public StickerSelectView(Context context) {
        super(context);
        iniView(context);
    }

    public StickerSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        iniView(context);
    }

    /**
     * Runs from both constructors, before any caller can set a sticker click listener, so the
     * first adapter receives a null listener.
     */
    private void iniView(Context context) {
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(2131427507, this, true);
        mPager = findViewById(2131231232);
        tab = findViewById(2131231122);
        tab.setOverScrollMode(OVER_SCROLL_NEVER);
        mContext = context;
        backButton = findViewById(2131230896);
        setStickerAdapter();
    }

    private void setStickerAdapter() {
        if (this.mStickerAdapter != null) {
            this.mStickerAdapter.clearAll();
            this.mStickerAdapter = null;
        }

        mStickerAdapter = new StickerPagerAdapter(getMyContext()
                .getSupportFragmentManager(), getMyContext());

        mStickerAdapter.setOnStickerItemClickListener(listener);

        this.mPager.setAdapter(this.mStickerAdapter);
        tab.setViewPager(mPager);
        // Opens on the page at index 2, the third page, rather than the first.
        mPager.setCurrentItem(2);
    }

    public void addDataDiySticker() {
        this.mStickerAdapter.addDataDiySticker();
    }

    public void addDataGiphySticker(){
        this.mStickerAdapter.notifyDataSetChanged();
    }

    /**
     * After this the adapter is null, so addDataDiySticker, addDataGiphySticker and
     * removeDataDiySticker must not be called again on this view.
     */
    public void dispose() {
        this.tab.release();

        if (this.mStickerAdapter != null) {
            this.mStickerAdapter.setOnStickerItemClickListener(null);
            this.mStickerAdapter.clearAll();
            this.mStickerAdapter = null;
        }
    }

    /**
     * Acts only while the pager shows page 0; on any other page the position is ignored and
     * nothing changes.
     */
    public void removeDataDiySticker(int position) {
        if (this.mPager.getCurrentItem() == 0) {
            this.mStickerAdapter.removeDataDiySticker(position);
            this.mStickerAdapter.notifyDataSetChanged();
        }
    }

    public void setBackListener(OnClickListener listener) {
        backButton.setOnClickListener(listener);
    }

    /**
     * Stores the listener so that any adapter built later gets it too, and passes it to the
     * current adapter when one exists; passing null detaches it.
     */
    public void setStickerOnClickListener(StickerSelectGridFragment.OnStickerIconItemClickListener listener) {
        this.listener = listener;
        if (mStickerAdapter != null) {
            mStickerAdapter.setOnStickerItemClickListener(listener);
        }
    }

}
