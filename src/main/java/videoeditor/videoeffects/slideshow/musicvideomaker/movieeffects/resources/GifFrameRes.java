/*
 * Image resource that adds a frame path string to WBImageRes and loads its icon either by resource
 * id or by asset file name.
 */
package videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.resources;

import android.graphics.Bitmap;

import lib.image.asset.util.AssetImages;

import mobi.alriro.lib.resource.WBImageRes;

public class GifFrameRes extends WBImageRes {
    private String framePath;

    @Override
    public Bitmap getIconBitmap() {
        // With a null file name and an iconID of -1 there is no source, so null is returned before
        // any load; a location type other than RES or ASSERT also yields null.
        if (iconFileName == null && iconID == -1) {
            return null;
        }
        if (iconType == LocationType.RES) {
            return AssetImages.loadBitmap(getResources(), iconID);
        } else if (iconType == LocationType.ASSERT) {

            return AssetImages.loadBitmap(getResources(), iconFileName, 2);
        } else {
            return null;
        }
    }

    public String getFramePath() {
        return framePath;
    }

    public void setFramePath(String framePath) {
        this.framePath = framePath;
    }

}
