/*
 * Holds one touch animation entry: a WBRes whose icon is loaded from the app assets, together with
 * the animation class that the manager stores for it.
 */
package videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.resources;

import android.graphics.Bitmap;

import lib.image.asset.util.AssetImages;

import mobi.alriro.ffplayerlib.player.PlayerConfig;
import mobi.alriro.lib.resource.WBRes;

public class TouchAnimRes extends WBRes {

    /**
     * Raw class set by TouchAnimManager through setaClass.
     */
    private Class animClass;

    /**
     * Returns null when no icon file name is set or when the icon is not of the ASSERT type; in
     * low-resolution player mode it passes an extra argument of 2 to the loader.
     */
    @Override
    public Bitmap getIconBitmap() {
        if(iconFileName==null){
            return null;
        }
        if(iconType== WBRes.LocationType.ASSERT){
            if(PlayerConfig.isLowRes){
                return AssetImages.loadBitmap(getResources(),iconFileName,2);
            }
            return AssetImages.loadBitmap(getResources(),iconFileName);
        }
        return null;
    }

    public Class getaClass() {
        return animClass;
    }

    public void setaClass(Class animClass) {
        this.animClass = animClass;
    }
}
