/*
 * Background taken from an image file: thumbnail and full picture are read from assets, with an
 * extra argument of 2 on weaker phones, and state is saved and restored through BgImageMemento,
 * which also carries the background kind and display name. The tiled and solid-color subclasses
 * replace the bitmap and memento methods.
 */
package videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.resources;

import android.graphics.Bitmap;

import lib.image.asset.util.AssetImages;

import mobi.alriro.ffplayerlib.mementos.ObjectMemento;
import mobi.alriro.ffplayerlib.resource.BackgroundRes;
import mobi.alriro.lib.resource.WBRes;

import videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.application.RightVideoApplication;
import videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.mementos.BgImageMemento;

public class BgImageRes extends BackgroundRes {
    /**
     * Starts as IMAGE; the catalogue overwrites it for tile and color entries.
     */
    private BgResType bgType = BgResType.IMAGE;
    private String showName;
    @Override
    public long getOriginatorMark() {
        // Returns 0 for every instance.
        return 0;
    }

    @Override
    public ObjectMemento createMemento() {
        BgImageMemento memento=new BgImageMemento();
        memento.setName(getName());
        memento.setFitType(getFitType());
        memento.setImageType(getImageType());
        memento.setImageFileName(getImageFileName());
        memento.setBgType(bgType);
        memento.setShowName(showName);
        return memento;
    }

    public BgResType getBgType() {
        return bgType;
    }

    @Override
    public Bitmap getIconBitmap() {
        // Asset icons are loaded here, passing 2 to AssetImages on phones flagged medium; other
        // location types go to the parent.
        if (getIconType() == WBRes.LocationType.ASSERT) {
            if (RightVideoApplication.isMediumPhone) {
                return AssetImages.getImageFromAsset(getResources(), getIconFileName(), 2);
            }
            return AssetImages.getImageFromAsset(getResources(), getIconFileName());
        }
        return super.getIconBitmap();
    }

    @Override
    public Bitmap getLocalImageBitmap() {
        // Without an image type the file cannot be located, so null comes back instead of calling
        // the parent.
        if(imageType==null){
            return null;
        }
        if (imageType == WBRes.LocationType.ASSERT) {
            // The full image checks the low-end flag, while the icon path checks the medium flag.
            if (RightVideoApplication.isLowPhone) {
                return AssetImages.getImageFromAsset(getResources(), imageFileName, 2);
            }
            return AssetImages.getImageFromAsset(getResources(), imageFileName);
        }
        return super.getLocalImageBitmap();
    }

    public String getShowName() {
        return showName;
    }

    @Override
    public void restoreFromMemento(ObjectMemento memento) {
        // Mementos of other classes leave this resource unchanged; subclasses of BgImageMemento
        // such as BgTileImageMemento still pass this check.
        if (memento instanceof BgImageMemento) {
            BgImageMemento st=(BgImageMemento) memento;
            setName(st.getName());
            fitType=st.getFitType();
            setImageType(st.getImageType());
            setImageFileName(st.getImageFileName());
            showName=st.getShowName();
            bgType=st.getBgType();
        }
    }

    public void setBgType(BgResType bgType) {
        this.bgType = bgType;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }
}
