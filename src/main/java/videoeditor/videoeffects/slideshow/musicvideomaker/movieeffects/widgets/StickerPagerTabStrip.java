package videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import mobi.alriro.lib.sysutillib.DisplayUtil;

/**
 * Row of page icons above the sticker pager: one icon per page from the pager's adapter, the
 * current page's icon selected, a tap on an icon turns to its page.
 */
public class StickerPagerTabStrip extends HorizontalScrollView {

    /** Implemented by the pager's adapter: the icon of each page. */
    public interface IconTabProvider {
        Bitmap getPageIconResBitmap(int position);
    }

    private final LinearLayout tabs;

    public StickerPagerTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        tabs = new LinearLayout(context);
        addView(tabs, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    /** Builds one icon per page of the pager, whose adapter must be an IconTabProvider. */
    public void setViewPager(ViewPager pager) {
        release();
        IconTabProvider provider = (IconTabProvider) pager.getAdapter();
        int size = DisplayUtil.dip2px(getContext(), 40);
        int pad = DisplayUtil.dip2px(getContext(), 6);
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            ImageView icon = new ImageView(getContext());
            icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
            icon.setPadding(pad, pad, pad, pad);
            icon.setImageBitmap(provider.getPageIconResBitmap(i));
            final int page = i;
            icon.setOnClickListener(v -> pager.setCurrentItem(page));
            tabs.addView(icon, new LinearLayout.LayoutParams(size, size));
        }
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
        select(pager.getCurrentItem());
    }

    private void select(int position) {
        for (int i = 0; i < tabs.getChildCount(); i++) {
            View tab = tabs.getChildAt(i);
            tab.setSelected(i == position);
            tab.setAlpha(i == position ? 1f : 0.5f);
        }
        if (position < tabs.getChildCount()) {
            View tab = tabs.getChildAt(position);
            smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
        }
    }

    /** Removes the icons and recycles their bitmaps. */
    public void release() {
        for (int i = 0; i < tabs.getChildCount(); i++) {
            ImageView icon = (ImageView) tabs.getChildAt(i);
            Drawable d = icon.getDrawable();
            icon.setImageBitmap(null);
            if (d instanceof BitmapDrawable) {
                Bitmap bmp = ((BitmapDrawable) d).getBitmap();
                if (bmp != null && !bmp.isRecycled()) {
                    bmp.recycle();
                }
            }
        }
        tabs.removeAllViews();
    }
}
