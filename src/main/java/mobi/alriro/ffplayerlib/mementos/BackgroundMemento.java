/*
 * Holds the serializable fields that every saved background shares: name, fit type, location type
 * and image file name. Each has a plain getter and setter. Each concrete subclass implements
 * createBackgroundRes to build a BackgroundRes back from them.
 */
package mobi.alriro.ffplayerlib.mementos;

import mobi.alriro.ffplayerlib.resource.BackgroundRes;
import mobi.alriro.lib.resource.WBImageRes;
import mobi.alriro.lib.resource.WBRes;

/** Saved background; each kind of background makes its own resource back. */
public abstract class BackgroundMemento extends ObjectMemento {
    /**
     * Kept fixed so that drafts saved earlier still deserialize; changing it makes Java
     * serialization reject them.
     */
    private static final long serialVersionUID = 1L;
    private String name;
    /**
     * Enum fields serialize by constant name, so renaming a FitType or LocationType constant
     * breaks old drafts.
     */
    private WBImageRes.FitType fitType;
    private WBRes.LocationType imageType;
    private String imageFileName;

    public abstract BackgroundRes createBackgroundRes();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public WBImageRes.FitType getFitType() {
        return fitType;
    }

    public void setFitType(WBImageRes.FitType fitType) {
        this.fitType = fitType;
    }

    public WBRes.LocationType getImageType() {
        return imageType;
    }

    public void setImageType(WBRes.LocationType imageType) {
        this.imageType = imageType;
    }

    public String getImageFileName() {
        return imageFileName;
    }

    public void setImageFileName(String imageFileName) {
        this.imageFileName = imageFileName;
    }
}
