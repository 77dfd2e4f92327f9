package mobi.alriro.lib.resource;

import android.graphics.Bitmap;

/**
 * A res that also names a full-size image, found by location like the icon.
 */
public class WBImageRes extends WBRes {

    /**
     * How the image fills its target. Stored in drafts: keep the spelling.
     */
    public enum FitType {
        SCALE
    }

    protected String imageFileName;
    protected LocationType imageType;
    protected FitType fitType = FitType.SCALE;

    public String getImageFileName() {
        return imageFileName;
    }

    public void setImageFileName(String imageFileName) {
        this.imageFileName = imageFileName;
    }

    public LocationType getImageType() {
        return imageType;
    }

    public void setImageType(LocationType imageType) {
        this.imageType = imageType;
    }

    public FitType getFitType() {
        return fitType;
    }

    /**
     * The image decoded from its location, or null.
     */
    public Bitmap getLocalImageBitmap() {
        return decode(imageType, imageFileName, -1);
    }
}
