/*
 * Supplies the sticker picker's pages. Position 0 is a grid of DIY stickers built from a
 * DiyStickerAssetsManager. Every other position is a grid backed by the VideoStickerManager of the
 * StickerGroupRes that StickerMenuManager returns for that position, and the same manager gives
 * the page count and tab icons. Each fragment built is recorded in fragmentList so clearAll can
 * free its bitmaps. The page the pager marks primary is kept as currentFragment, so
 * addDataDiySticker and removeDataDiySticker reach the DIY grid only while it is showing.
 */
package videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.widgets.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

import videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.application.RightVideoApplication;
import videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.resources.DiyStickerAssetsManager;
import videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.resources.StickerGroupRes;
import videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.resources.StickerMenuManager;
import videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.resources.VideoStickerManager;
import videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.type.StickerTypeEnum;
import videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.widgets.DiyStickerSelectGridFragment;
import videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.widgets.StickerPagerTabStrip;
import videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.widgets.StickerSelectGridFragment;

public class StickerPagerAdapter extends FragmentStatePagerAdapter implements StickerPagerTabStrip.IconTabProvider {

    /**
     * Its count is the page count, and its resource at a position gives the tab icon and, for
     * positions other than 0, the page's sticker group.
     */
    private StickerMenuManager menuManager;
    protected Context mContext;
    private FragmentManager mFragmentManager;
    /**
     * Every fragment getItem has built, in creation order; entries are not removed when the pager
     * drops a page, so it can hold several fragments for one position.
     */
    private List<Fragment> fragmentList;
    /**
     * Most recently built page, the only existing page that setOnStickerItemClickListener updates.
     */
    Fragment lastCreatedFragment;
    /**
     * Page last passed to setPrimaryItem, which is the one the pager treats as showing.
     */
    Fragment currentFragment;
    /**
     * Handed to each page as getItem builds it; null until set.
     */
    StickerSelectGridFragment.OnStickerIconItemClickListener listener;

    public StickerPagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        mContext = context;
        mFragmentManager = fm;
        // The manager is obtained with the application context, while the context passed in is
        // kept for the DIY assets manager.
        menuManager = StickerMenuManager.getInstance(RightVideoApplication.context);
        fragmentList = new ArrayList<>();
    }

    @Override
    public Fragment getItem(int position) {
        // Position 0 always gets the DIY grid; its menu resource is used only for the tab icon.
        if (position == 0) {
            DiyStickerAssetsManager diyStickerAssetsManager = new DiyStickerAssetsManager(mContext, StickerTypeEnum.DIY);
            lastCreatedFragment = new DiyStickerSelectGridFragment();
            ((DiyStickerSelectGridFragment)lastCreatedFragment).initData(diyStickerAssetsManager);
            ((DiyStickerSelectGridFragment)lastCreatedFragment).setOnTemplateIconItemClickListener(listener);
        } else {
            // The menu resource is cast to StickerGroupRes, so every entry past 0 must be one.
            VideoStickerManager videoStickerManager = ((StickerGroupRes) menuManager.getRes(position)).getStickerManager();
            lastCreatedFragment = new StickerSelectGridFragment();
            ((StickerSelectGridFragment)lastCreatedFragment).initData(videoStickerManager);
            ((StickerSelectGridFragment)lastCreatedFragment).setOnTemplateIconItemClickListener(listener);
        }
        // Recorded so clearAll can later free this page's bitmaps.
        fragmentList.add(lastCreatedFragment);
        return lastCreatedFragment;
    }

    @Override
    public int getCount() {
        return menuManager.getCount();
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // POSITION_NONE makes every page count as changed, so notifyDataSetChanged rebuilds all
        // pages through getItem and adds new fragments to fragmentList.
        return POSITION_NONE;
    }

    /**
     * Frees the bitmap memory of every recorded page, whichever grid type it is, then drops the
     * list itself.
     */
    public void clearAll() {
        if (fragmentList != null) {
            for (Fragment f : fragmentList) {
                if (f instanceof DiyStickerSelectGridFragment) {
                    ((DiyStickerSelectGridFragment) f).clearBitmapMemory();
                } else if (f instanceof StickerSelectGridFragment) {
                    ((StickerSelectGridFragment) f).clearBitmapMemory();
                }
            }
        }
        fragmentList = null;

    }

    @Override
    public Bitmap getPageIconResBitmap(int position) {
        return menuManager.getRes(position).getIconBitmap();
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // Cached before delegating so getCurrentFragment reports the page the pager treats as
        // primary.
        currentFragment = (Fragment) object;
        super.setPrimaryItem(container, position, object);
    }

    public void setOnStickerItemClickListener(StickerSelectGridFragment.OnStickerIconItemClickListener listener) {
        this.listener = listener;
        // Only the newest page is updated here; pages built earlier keep the listener they got at
        // creation, and later pages get this one from getItem.
        if(lastCreatedFragment != null){
            if(lastCreatedFragment instanceof DiyStickerSelectGridFragment){
                ((DiyStickerSelectGridFragment)lastCreatedFragment).setOnTemplateIconItemClickListener(listener);
            }else if(lastCreatedFragment instanceof StickerSelectGridFragment){
                ((StickerSelectGridFragment)lastCreatedFragment).setOnTemplateIconItemClickListener(listener);
            }
        }
    }

    public Fragment getCurrentFragment(){
        return currentFragment;
    }

    /**
     * Forwards only when the showing page is the DIY grid; on any other page, or before any page
     * is primary, nothing happens.
     */
    public void addDataDiySticker() {
        Fragment currentFragment = getCurrentFragment();
        if(currentFragment instanceof  DiyStickerSelectGridFragment) {
            ((DiyStickerSelectGridFragment) currentFragment).addDataDiySticker();
        }
    }

    /**
     * Same rule as addDataDiySticker: the position is passed to the DIY grid only while that grid
     * is the showing page.
     */
    public void removeDataDiySticker(int position) {
        Fragment currentFragment = getCurrentFragment();
        if(currentFragment instanceof  DiyStickerSelectGridFragment) {
            ((DiyStickerSelectGridFragment) currentFragment).removeDataDiySticker(position);
        }
    }


}
