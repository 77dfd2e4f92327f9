/*
 * Singleton WBManager for frame items whose builders use the context saved at construction instead
 * of taking one per call. The constructor leaves resList empty, and getCount and getRes(int) read
 * that list by position. Builders create GifFrameRes items with a frame path, or TouchAnimRes
 * items with a class and optionally a buy name and BuyMaterial. The "New" variants also flag the
 * item as new.
 */
package videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.resources;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.lib.resource.buy.BuyMaterial;
import mobi.alriro.lib.resource.buy.BuyMaterialManager;
import mobi.alriro.lib.resource.manager.WBManager;

public class FrameItemMananger implements WBManager {
    private List<WBRes> resList;
    /**
     * Context from the first getInstance call; every builder attaches this one object to the items
     * it makes.
     */
    private Context context;
    private static FrameItemMananger itemManager;

    private FrameItemMananger(Context context) {
        this.context = context;
        resList = new ArrayList<>();
    }

    /**
     * Creates the instance on the first call only; the context passed on any later call is not
     * used.
     */
    public static FrameItemMananger getInstance(Context context) {
        if (itemManager == null) {
            itemManager = new FrameItemMananger(context);
        }

        return itemManager;
    }

    /**
     * Returns a GifFrameRes whose icon is an asset file and whose framePath string is stored as
     * given.
     */
    private GifFrameRes initAssetsItem( String name, String
            iconFileName,  String framePath) {
        GifFrameRes item = new GifFrameRes();
        item.setContext(context);
        item.setName(name);
        item.setIconType(WBRes.LocationType.ASSERT);
        item.setIconFileName(iconFileName);
        item.setFramePath(framePath);
        return item;
    }

	private TouchAnimRes initAssetsItem( String name, String
			iconFileName, Class aClass) {
		TouchAnimRes item = new TouchAnimRes();
		item.setContext(context);
		item.setName(name);
		item.setaClass(aClass);
		item.setIconFileName(iconFileName);
		item.setIconType(WBRes.LocationType.ASSERT);
		return item;
	}

    private TouchAnimRes initNewAssetsItem( String name, String
            iconFileName, Class aClass) {
        TouchAnimRes item = new TouchAnimRes();
        item.setContext(context);
        item.setName(name);
        item.setaClass(aClass);
        item.setIconFileName(iconFileName);
        item.setIsNewValue(true);
        item.setIconType(WBRes.LocationType.ASSERT);
        return item;
    }

	/**
	 * Besides the base fields, records buyName, obtains a BuyMaterial for it from the shared
	 * BuyMaterialManager, and stores that together with colorIcon.
	 */
	private TouchAnimRes initAssetsItem( String name, String iconFileName, Class aClass, String buyName , int colorIcon) {
		TouchAnimRes item = new TouchAnimRes();
		item.setContext(context);
		item.setName(name);
		item.setaClass(aClass);
		item.setIconFileName(iconFileName);
		item.setIconType(WBRes.LocationType.ASSERT);
		item.setBuyName(buyName);
		BuyMaterial buyMaterial = BuyMaterialManager.getInstance().createBuyMaterial(buyName);
		item.setColorIcon(colorIcon);
		item.setBuyMaterial(buyMaterial);
		return item;
	}


	/**
	 * Same steps as the five-argument initAssetsItem, with the new flag set before the buy fields.
	 */
	private TouchAnimRes initNewAssetsItem(
			String name, String
			iconFileName, Class aClass, String buyName , int colorIcon) {

		TouchAnimRes item = new TouchAnimRes();
		item.setContext(context);
		item.setName(name);
		item.setaClass(aClass);
		item.setIconFileName(iconFileName);
		item.setIconType(WBRes.LocationType.ASSERT);
		item.setIsNewValue(true);
		item.setBuyName(buyName);
		BuyMaterial buyMaterial = BuyMaterialManager.getInstance().createBuyMaterial(buyName);
		item.setColorIcon(colorIcon);
		item.setBuyMaterial(buyMaterial);
		return item;
	}

    @Override
    public WBRes getRes(String name) {

        return null;
    }

    public boolean contains(WBRes res) {
        // Delegates to List.contains, so matching is by equals.
        return resList.contains(res);
    }

    @Override
    public int getCount() {
        return resList.size();
    }

    @Override
    public WBRes getRes(int index) {
        // The index must be within 0..getCount()-1, otherwise ArrayList.get throws
        // IndexOutOfBoundsException.
        return resList.get(index);
    }

    @Override
    public boolean isRes(String name) {
        return false;
    }

}
