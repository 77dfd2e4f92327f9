/*
 * Builds a fixed, ordered catalog of 36 effect entries the first time getInstance runs, and
 * exposes it to WBManager callers by index through getCount and getRes(int). The private
 * constructor fills resList with three kinds of items. TouchAnimRes entries carry a frame-part
 * class, GifFrameRes entries carry a frame path string, and FilterRes entries carry a
 * GPUFilterType and a color but no icon file. Overloaded private builders each create one item,
 * give it the caller's context and name, and mark its icon as an asset; the "New" variants also
 * flag the item as new.
 */
package videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.resources;

import android.content.Context;
import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.ffplayerlib.frame.BeachFramePart;
import mobi.alriro.ffplayerlib.frame.GoldFramePart;
import mobi.alriro.ffplayerlib.frame.LightningFramePart;
import mobi.alriro.ffplayerlib.frame.MOMLoveFramePart;
import mobi.alriro.ffplayerlib.frame.MoMFlowerFramePart;
import mobi.alriro.ffplayerlib.frame.MotherLoveFramePart;
import mobi.alriro.ffplayerlib.frame.MothersDayFramePart;
import mobi.alriro.ffplayerlib.frame.PassThroughFramePart;
import mobi.alriro.ffplayerlib.frame.StarryFramePart;
import mobi.alriro.ffplayerlib.frame.SurfingFramePart;
import mobi.alriro.ffplayerlib.frame.TechnologicalElementsFramePart;
import mobi.alriro.ffplayerlib.frame.TksVideotapeFramePart;
import mobi.alriro.ffplayerlib.frame.VDPinkLoveFramePart;
import mobi.alriro.ffplayerlib.frame.Valentines2020_03FramePart;
import mobi.alriro.ffplayerlib.frame.Valentines2020_04FramePart;
import mobi.alriro.ffplayerlib.resource.FilterRes;
import mobi.alriro.lib.filter.gpu.GPUFilterType;
import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.lib.resource.buy.BuyMaterial;
import mobi.alriro.lib.resource.buy.BuyMaterialManager;
import mobi.alriro.lib.resource.manager.WBManager;

public class FilterItemMananger implements WBManager {
	/**
	 * Entries are kept in insertion order, and a list position is the index getRes(int) expects,
	 * so reordering the add calls below changes what index-based callers see.
	 */
	private List<WBRes> resList;
	/**
	 * Shared instance, created lazily by getInstance; it stays null until the first call.
	 */
	private static FilterItemMananger itemManager;

	/**
	 * Every item built here is handed this same context, so all entries keep the context of the
	 * first getInstance caller.
	 */
	private FilterItemMananger(Context context) {
		resList = new ArrayList<>();

		//Mother's Day
		resList.add(initAssetsItem(context, "Mom1",
				"frame/icon/mom/01.webp",
				MothersDayFramePart.class,"buy_Frame", Color.parseColor("#ff83db")));
		// A call that passes a Class followed by a String and an int resolves to the six-argument
		// builder that returns a TouchAnimRes, so this entry stores the frame-part class rather
		// than a path.
		resList.add(initAssetsItem(context, "Mom2",
				"frame/icon/mom/02.webp",
				MoMFlowerFramePart.class,"buy_Frame", Color.parseColor("#ff83db")));
		resList.add(initAssetsItem(context, "Mom3",
				"frame/icon/mom/03.webp",
				MotherLoveFramePart.class,"buy_touch", Color.parseColor("#E80F0F")));
		resList.add(initAssetsItem(context, "Mom5",
				"frame/icon/mom/04.webp",
				MOMLoveFramePart.class,"buy_touch", Color.parseColor("#E80F0F")));
		resList.add(initAssetsItem(context, "Mom4",
				"frame/icon/mom/05.webp",
				VDPinkLoveFramePart.class,"buy_touch",Color.parseColor("#E80F0F")));

		//Love Day
		resList.add(initAssetsItem(context, "Dear4",
				"frame/icon/love03.webp",
				Valentines2020_03FramePart.class,"buy_Frame", Color.parseColor("#ff83db")));
		resList.add(initAssetsItem(context, "Dear5",
				"frame/icon/love04.webp",
				Valentines2020_04FramePart.class,"buy_Frame", Color.parseColor("#ff83db")));

		resList.add(initAssetsItem(context, "Gold",
				"frame/icon/gold.webp",
				GoldFramePart.class,"buy_Frame", Color.parseColor("#ff83db")));

		// A four-argument call with all Strings goes to iniAssetsItem, producing a GifFrameRes
		// whose last argument is stored as its frame path, not as a buy name.
		resList.add(iniAssetsItem(context, "Closing1",
				"frame/icon/closing1.webp", "close_screen"));

		resList.add(iniAssetsItem(context, "MovieSense",
				"frame/icon/moviesense.webp", "film_screen"));

		resList.add(iniAssetsItem(context, "Closing2",
				"frame/icon/colsing2.webp", "close2_screen"));

		resList.add(iniAssetsItem(context, "Opening1",
				"frame/icon/opening1.webp", "open2_screen"));


		resList.add(iniAssetsItem(context, "Opening2",
				"frame/icon/opening2.webp", "open_screen"));

	//Beach
		resList.add(initAssetsItem(context, "Falling",
				"frame/icon/passthrough.webp",
				PassThroughFramePart.class,"buy_Frame",
				Color.parseColor("#ff83db")));

		resList.add(initAssetsItem(context, "Beach2",
				"frame/icon/beach2.webp",
				SurfingFramePart.class,"buy_Frame",
				Color.parseColor("#ff83db")));

		resList.add(initAssetsItem(context, "Beach1",
				"frame/icon/beach.webp",
				BeachFramePart.class,"buy_Frame",
				Color.parseColor("#ff83db")));

		resList.add(initAssetsItem(context, "Modern",
				"frame/icon/modern.webp",
				TechnologicalElementsFramePart.class,"buy_Frame",
				Color.parseColor("#ff83db")));

		resList.add(initAssetsItem(context, "Starry",
				"frame/icon/starry.webp",
				StarryFramePart.class,"buy_Frame",
				Color.parseColor("#ff83db")));

		// A null icon name followed by an int and a GPUFilterType matches the five-argument
		// FilterRes builder, so this entry gets a color and filter type but no buy material.
		resList.add(initAssetsItem(context, "Psychedlic",
				null,
				Color.parseColor("#ff6b7d"), GPUFilterType.PSYCHEDLIC));

		resList.add(initAssetsItem(context, "Spooky",
				null,
				Color.parseColor("#ff6b7d"), GPUFilterType.SPOOKY));





		resList.add(initAssetsItem(context, "Flash",
				"frame/icon/02.webp",
				LightningFramePart.class,"buy_Frame",
				Color.parseColor("#ff83db")));

		//Video Tape
		resList.add(initAssetsItem(context, "Camera01",
				"frame/icon/01.png",
				TksVideotapeFramePart.class,"buy_Frame",Color.parseColor("#E80F0F")));




		resList.add(initAssetsItem(context, "X ray",
				null,
				Color.parseColor("#ff6b7d"),GPUFilterType.INVERT_FLASH));


		resList.add(initAssetsItem(context, "Mirror",
				null,
				Color.parseColor("#de866c"), GPUFilterType.RIGHT_MIRROR));



		resList.add(initAssetsItem(context, "1",
				null,
				Color.parseColor("#ff6b7d"),GPUFilterType.VIDEO_RGB));




		resList.add(initAssetsItem(context, "Wave",
				null,
				Color.parseColor("#ff6b7d"), GPUFilterType.WARP_RGB));





		resList.add(initAssetsItem(context, "3",
				null,
				Color.parseColor("#ff6b7d"), GPUFilterType.VIDEO_GLITCHER));

		resList.add(initAssetsItem(context, "2",
				null,
				Color.parseColor("#ff6b7d"), GPUFilterType.VIDEO_RAINBOW));

		resList.add(initAssetsItem(context, "Blur",
				null,
				Color.parseColor("#ff6b7d"), GPUFilterType.VIDEO_BLUR));



		resList.add(initAssetsItem(context, "5",
				null,
				Color.parseColor("#ff6b7d"), GPUFilterType.VIDEO_BAD_TV));


		resList.add(initAssetsItem(context, "SwirlB",
				null,
				Color.parseColor("#ff6b7d"), GPUFilterType.VIDEO_SWIRL_BULGE_ANIM));


		resList.add(initAssetsItem(context, "3 grid",
				null,
				Color.parseColor("#ff6b7d"),GPUFilterType.THREE_GRID_FILTER));
		resList.add(initAssetsItem(context, "13",
				null,
				Color.parseColor("#ff9bcb"),GPUFilterType.FOUR_GRID));

		resList.add(initAssetsItem(context, "11",
				null,
				Color.parseColor("#ff6b7d"), GPUFilterType.VIDEO_DUOTONE));

		resList.add(initAssetsItem(context, "Ghost",
				null,
				Color.parseColor("#ff6b7d"),GPUFilterType.DEVIL));

		resList.add(initAssetsItem(context, "Sobel2",
				null,
				Color.parseColor("#ff6b7d"), GPUFilterType.VIDEO_SOBEL_EDGE));


	}

	/**
	 * Creates the instance only on the first call; later calls return the same object and do not
	 * use their context argument.
	 */
	public static FilterItemMananger getInstance(Context context) {
		if (itemManager == null) {
			itemManager = new FilterItemMananger(context);
		}

		return itemManager;
	}

	/**
	 * Builds a GifFrameRes whose icon is loaded from assets by file name; framePath is stored
	 * verbatim (for example "close_screen" for Closing1) and can be read back through
	 * getFramePath.
	 */
	private GifFrameRes iniAssetsItem(Context context, String name, String
			iconFileName,  String framePath) {

		GifFrameRes item = new GifFrameRes();
		item.setContext(context);
		item.setName(name);
		item.setIconType(WBRes.LocationType.ASSERT);
		item.setIconFileName(iconFileName);
		item.setFramePath(framePath);
		return item;
	}

	/**
	 * Sets the same fields as the five-argument FilterRes builder, then records buyName, asks the
	 * shared BuyMaterialManager for a BuyMaterial made from that name, and stores it along with
	 * colorIcon.
	 */
	private FilterRes initAssetsItem(Context context, String name, String
			iconFileName, int color, GPUFilterType gpuFilterType, String buyName , int colorIcon) {
		FilterRes item = new FilterRes();
		item.setContext(context);
		item.setName(name);
		item.setIconType(WBRes.LocationType.ASSERT);
		item.setIconFileName(iconFileName);
		item.setColor(color);
		item.setGpuFilterType(gpuFilterType);
		item.setBuyName(buyName);
		BuyMaterial buyMaterial = BuyMaterialManager.getInstance().createBuyMaterial(buyName);
		item.setColorIcon(colorIcon);
		item.setBuyMaterial(buyMaterial);
		return item;
	}

	/**
	 * Sets the same fields as iniAssetsItem and also flags the item as new.
	 */
	private GifFrameRes initNewAssetsItem(Context context, String name, String
			iconFileName,  String
					framePath, String buyName , int colorIcon) {
		GifFrameRes item = new GifFrameRes();
		item.setContext(context);
		item.setName(name);
		item.setIconType(WBRes.LocationType.ASSERT);
		item.setIconFileName(iconFileName);
		item.setFramePath(framePath);
		item.setIsNewValue(true);
		return item;
	}

	/**
	 * The builder used by every GPU filter entry in the constructor. It stores the context, name,
	 * asset icon location, icon file name (null in every constructor call), color and filter type.
	 */
	private FilterRes initAssetsItem(Context context, String name, String iconFileName, int color, GPUFilterType gpuFilterType) {
		FilterRes item = new FilterRes();
		item.setContext(context);
		item.setName(name);
		item.setIconType(WBRes.LocationType.ASSERT);
		item.setIconFileName(iconFileName);
		item.setColor(color);
		item.setGpuFilterType(gpuFilterType);
		return item;
	}

	/**
	 * The builder behind the constructor's frame-part entries. It stores the context, name, class,
	 * icon file name and asset location on a new TouchAnimRes.
	 */
	private TouchAnimRes initAssetsItem(Context context, String name, String
			iconFileName, Class aClass, String buyName , int colorIcon) {
		TouchAnimRes item = new TouchAnimRes();
		item.setContext(context);
		item.setName(name);
		item.setaClass(aClass);
		item.setIconFileName(iconFileName);
		item.setIconType(WBRes.LocationType.ASSERT);
		return item;
	}

	/**
	 * Matches iniAssetsItem field for field, and additionally sets the new flag.
	 */
	private GifFrameRes initNewAssetsItem(Context context, String name, String
			iconFileName,  String framePath) {

		GifFrameRes item = new GifFrameRes();
		item.setContext(context);
		item.setName(name);
		item.setIconType(WBRes.LocationType.ASSERT);
		item.setIconFileName(iconFileName);
		item.setFramePath(framePath);
		item.setIsNewValue(true);
		return item;
	}

	/**
	 * A three-field TouchAnimRes builder that also flags the item as new.
	 */
	private TouchAnimRes initNewAssetsItem(Context context, String name, String
			iconFileName, Class aClass) {
		TouchAnimRes item = new TouchAnimRes();
		item.setContext(context);
		item.setName(name);
		item.setaClass(aClass);
		item.setIconFileName(iconFileName);
		item.setIconType(WBRes.LocationType.ASSERT);
		item.setIsNewValue(true);
		return item;
	}

	/**
	 * Mirrors the seven-argument FilterRes initAssetsItem, with the new flag set before the buy
	 * name and BuyMaterial are attached.
	 */
	private FilterRes initNewAssetsItem(Context context, String name, String
			iconFileName, int color, GPUFilterType gpuFilterType, String buyName , int colorIcon) {
		FilterRes item = new FilterRes();
		item.setContext(context);
		item.setName(name);
		item.setIconType(WBRes.LocationType.ASSERT);
		item.setIconFileName(iconFileName);
		item.setColor(color);
		item.setGpuFilterType(gpuFilterType);
		item.setIsNewValue(true);
		item.setBuyName(buyName);
		BuyMaterial buyMaterial = BuyMaterialManager.getInstance().createBuyMaterial(buyName);
		item.setColorIcon(colorIcon);
		item.setBuyMaterial(buyMaterial);
		return item;
	}

	/**
	 * Sets the same fields as the six-argument TouchAnimRes builder and additionally flags the
	 * item as new.
	 */
	private TouchAnimRes initNewAssetsItem(Context context, String name, String
			iconFileName, Class aClass, String buyName , int colorIcon) {
		TouchAnimRes item = new TouchAnimRes();
		item.setContext(context);
		item.setName(name);
		item.setaClass(aClass);
		item.setIconFileName(iconFileName);
		item.setIconType(WBRes.LocationType.ASSERT);
		item.setIsNewValue(true);
		return item;
	}

	/**
	 * Five-argument FilterRes builder with the new flag set.
	 */
	private FilterRes initNewAssetsItem(Context context, String name, String
			iconFileName, int color, GPUFilterType gpuFilterType) {
		FilterRes item = new FilterRes();
		item.setContext(context);
		item.setName(name);
		item.setIconType(WBRes.LocationType.ASSERT);
		item.setIconFileName(iconFileName);
		item.setColor(color);
		item.setGpuFilterType(gpuFilterType);
		item.setIsNewValue(true);
		return item;
	}

	@Override
	public WBRes getRes(String name) {
		
		return null;
	}

	/**
	 * List.contains matches by equals, so the result depends on how WBRes defines equality, which
	 * is object identity unless it overrides equals.
	 */
	public boolean contains(WBRes res) {
		return resList.contains(res);
	}

	@Override
	public int getCount() {
		// Returns 36 for the list the constructor builds.
		return resList.size();
	}

	@Override
	public WBRes getRes(int index) {
		// The index must lie in 0..getCount()-1, otherwise ArrayList.get throws
		// IndexOutOfBoundsException. For example, getRes(0) is "Mom1", getRes(8) is "Closing1" and
		// getRes(35) is "Sobel2".
		return resList.get(index);
	}

	@Override
	public boolean isRes(String name) {
		return false;
	}

}
