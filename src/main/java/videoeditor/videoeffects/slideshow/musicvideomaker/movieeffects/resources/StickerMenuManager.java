/*
 * Builds a fixed, ordered list of 19 sticker groups the first time getInstance runs, and exposes
 * them to WBManager callers by index. Each group is a StickerGroupRes with an asset icon and its
 * own VideoStickerManager, created from the context and a StickerTypeEnum value. Every group's
 * manager is therefore constructed up front inside the private constructor. getCount and
 * getRes(int) read the list by position, so the order of the add calls is the order callers see.
 */
package videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.resources;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.lib.resource.manager.WBManager;

import videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.type.StickerTypeEnum;

public class StickerMenuManager implements WBManager {
	private static StickerMenuManager stickerManager;
	
	/**
	 * Holds StickerGroupRes rather than plain WBRes; getRes(int) returns them upcast, so a caller
	 * needs a cast to reach getStickerManager.
	 */
	private List<StickerGroupRes> groupResList;
   private Context context;
	private StickerMenuManager(Context context) {
        this.context = context;
        groupResList = new ArrayList<>();
       // Index 0 is the DIY group; each call pairs an asset icon path with the StickerTypeEnum its
       // manager is built for.
       groupResList.add(initResItem(context, "group2",
				"stickers/icon_group/img_diy_sticker.png",
				StickerTypeEnum.DIY));
		groupResList.add(initResItem(context, "group22",
				"stickers/icon_group/img_icon_sticker01.webp",
				StickerTypeEnum.EMOJI));
		groupResList.add(initResItem(context, "group3",
				"stickers/icon_group/img_qmoji_icon.webp",
				StickerTypeEnum.QMOJI));

		//mothers day
		groupResList.add(initResItem(context, "group25",
				"stickers/mom_01/01.webp",
				StickerTypeEnum.MOM_01));
		groupResList.add(initResItem(context, "group26",
				"stickers/mothersday_1/01.webp",
				StickerTypeEnum.MOM_02));
		groupResList.add(initResItem(context, "group27",
				"stickers/mothersday_2/11.webp",
				StickerTypeEnum.MOM_03));
		groupResList.add(initResItem(context, "group28",
				"stickers/valentine_2/01.webp",
				StickerTypeEnum.MOM_04));
		groupResList.add(initResItem(context, "group39",
				"stickers/spring/03.webp",
				StickerTypeEnum.EASTER_05));


      //Loveday
      groupResList.add(initResItem(context, "group17",
               "stickers/icon_group/img_loveday_icon.webp",
               StickerTypeEnum.GIFLOVEDAY));
       groupResList.add(initResItem(context, "group18",
               "stickers/loveday_1/01.webp",
               StickerTypeEnum.LOVEDAY1));




      groupResList.add(initResItem(context,
				"cartoon_arrow",
				"stickers/icon_group/cartoon_arrow.webp",
				StickerTypeEnum.CARTOON_ARROW));
		groupResList.add(initResItem(context,
				"hand_painted",
				"stickers/icon_group/hand_painted.webp",
				StickerTypeEnum.HAND_ARROW));
		groupResList.add(initResItem(context,
				"linear_arrow",
				"stickers/icon_group/linear_arrow.webp",
				StickerTypeEnum.LINEAR_ARROW));

		groupResList.add(initResItem(context,
				"cartoon",
				"stickers/icon_group/img_cartoon.webp",
				StickerTypeEnum.CARTOON));


		groupResList.add(initResItem(context, "group4",
				"stickers/gif_emoji/icon/img_01.webp",
				StickerTypeEnum.GIFEMOJI));
       groupResList.add(initResItem(context, "group15",
				"stickers/pmoji/01.png",
				StickerTypeEnum.PMOJI));

		groupResList.add(initResItem(context, "group12",
				"stickers/rainbow/20.webp",
				StickerTypeEnum.RAINBOW));
       groupResList.add(initResItem(context, "group13",
                "stickers/social_icon/04.webp",
                StickerTypeEnum.SOCIAL_IOCN));
       groupResList.add(initResItem(context, "group16",
				"stickers/icon_group/img_cmoji_icon.webp",
				StickerTypeEnum.GIFCMOJI));

    }
	
	/**
	 * Creates the singleton on the first call only; later calls return it and do not use their
	 * context argument.
	 */
	public static StickerMenuManager getInstance(Context context) {
		if (stickerManager == null) {
			stickerManager = new StickerMenuManager(context);
		}
		
		return stickerManager;
	}
	
	/**
	 * A fresh VideoStickerManager is created for each group here, so building the menu constructs
	 * one manager per listed type, 19 in all.
	 */
	private StickerGroupRes initResItem(Context context, String name, String
			iconFileName,
			StickerTypeEnum typeEnum) {
		StickerGroupRes res = new StickerGroupRes();
		res.setContext(context);
		res.setName(name);
		res.setIconType(WBRes.LocationType.ASSERT);
		res.setIconFileName(iconFileName);
		res.setStickerManager(new VideoStickerManager(context, typeEnum));
		return res;
	}


	
	@Override
	public int getCount() {
		// Returns 19 for the list built in the constructor.
		return groupResList.size();
	}
	
	@Override
	public WBRes getRes(int index) {
		// Valid indices run from 0 (DIY) to 18 (GIFCMOJI); ArrayList.get throws
		// IndexOutOfBoundsException outside that range.
		return groupResList.get(index);
	}

	@Override
	public WBRes getRes(String name) {
		return null;
	}

	@Override
	public boolean isRes(String name) {
		return false;
	}

}
