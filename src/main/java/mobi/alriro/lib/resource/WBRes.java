package mobi.alriro.lib.resource;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

import mobi.alriro.lib.resource.buy.BuyMaterial;

/**
 * One catalogue item: a name, an icon found by location (an asset, a resource id or a file), an
 * optional purchase entry and a "new" flag.
 */
public class WBRes {

    /**
     * Where a file named by a res lives. The names are stored in drafts: keep their spelling.
     */
    public enum LocationType {
        RES, ASSERT, CACHE
    }

    protected Context context;
    protected String name;
    protected String iconFileName;
    protected int iconID = -1;
    protected LocationType iconType;
    private boolean isNewValue;
    private String buyName;
    private BuyMaterial buyMaterial;
    private int colorIcon;

    public void setContext(Context context) {
        this.context = context;
    }

    public Resources getResources() {
        return context.getResources();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIconFileName() {
        return iconFileName;
    }

    public void setIconFileName(String iconFileName) {
        this.iconFileName = iconFileName;
    }

    public LocationType getIconType() {
        return iconType;
    }

    public void setIconType(LocationType iconType) {
        this.iconType = iconType;
    }

    /**
     * The icon decoded from its location, or null when there is none or it cannot be read.
     */
    public Bitmap getIconBitmap() {
        return decode(iconType, iconFileName, iconID);
    }

    /**
     * Decodes an asset (ASSERT), a file (CACHE) or a resource id (RES); null when nothing is found.
     */
    protected Bitmap decode(LocationType type, String fileName, int resId) {
        if (type == LocationType.RES) {
            return resId == -1 ? null : BitmapFactory.decodeResource(getResources(), resId);
        }
        if (fileName == null) {
            return null;
        }
        if (type == LocationType.CACHE) {
            return BitmapFactory.decodeFile(fileName);
        }
        if (type == LocationType.ASSERT) {
            try (InputStream in = getResources().getAssets().open(fileName)) {
                return BitmapFactory.decodeStream(in);
            } catch (IOException e) {
                return null;
            }
        }
        return null;
    }

    public boolean getIsNewValue() {
        return isNewValue;
    }

    public void setIsNewValue(boolean isNewValue) {
        this.isNewValue = isNewValue;
    }

    public void setBuyName(String buyName) {
        this.buyName = buyName;
    }

    public BuyMaterial getBuyMaterial() {
        return buyMaterial;
    }

    public void setBuyMaterial(BuyMaterial buyMaterial) {
        this.buyMaterial = buyMaterial;
    }

    public int getColorIcon() {
        return colorIcon;
    }

    public void setColorIcon(int colorIcon) {
        this.colorIcon = colorIcon;
    }
}
