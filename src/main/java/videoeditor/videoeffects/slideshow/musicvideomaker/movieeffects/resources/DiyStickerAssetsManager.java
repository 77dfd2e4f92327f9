/*
 * Lists the user's own stickers, saved as files in a diySticker folder on external storage, newest
 * first, and lets the editor browse, delete and prepend them. Only the DIY sticker type triggers
 * the folder scan. After that the list changes through removeRes, which also deletes the file and
 * broadcasts a media rescan of its path, and addRes, which copies in the first item of
 * StickerSwap.resList.
 */
package videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.resources;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import mobi.alriro.ffplayerlib.player.PlayerConfig;
import mobi.alriro.ffplayerlib.resource.ImgStickerRes;
import mobi.alriro.lib.resource.WBImageRes;
import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.lib.resource.manager.WBManager;
import mobi.alriro.lib.sysutillib.DisplayUtil;

import videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.type.StickerTypeEnum;
import videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.utils.StickerSwap;

public class DiyStickerAssetsManager implements WBManager {
	private List<ImgStickerRes> resList;
	private Context mContext;

	public DiyStickerAssetsManager(Context c,StickerTypeEnum type) {
		mContext = c;
		// With a null type the constructor returns before the list is created; any non-DIY type
		// gets an empty list.
		if(type == null)
			return;
		resList = new ArrayList<ImgStickerRes>();
		if(type == StickerTypeEnum.DIY)
			initListFromNative();
	}

	private void initListFromNative() {
		String floderName = PlayerConfig.folderName;
		String tmpPath = Environment.getExternalStorageDirectory().getPath() + "/" + floderName + "/diySticker";
		File f = new File(tmpPath);
		if (f.isDirectory()) {
			File[] files = f.listFiles();
			if (files == null) {
				return ;
			}
			// Display width is a sixth of the screen width, rounded: a 1080 px screen gives 180.
			int showWidth = Math.round(DisplayUtil.getScreenWidth(mContext) / 6f);
			for (int i = 0; i < files.length; i++) {
				File file = files[i];
				// Empty files are deleted rather than listed.
				if (file != null && file.length() != 0) {
					String tmpPath1 = file.getAbsolutePath();
					String sub = tmpPath1.substring(tmpPath1.lastIndexOf("/") + 1);
					// The add time comes from the text between the first underscore and the first
					// dot of the file name, so a_12345.png gives 12345. A non-numeric part falls
					// back to the current time, which sorts that sticker as newest.
					String sub1 = sub.substring(sub.indexOf("_") + 1, sub.indexOf("."));
					long lon;
					try {
						lon = Long.valueOf(sub1);
					} catch (Exception e) {
						lon = System.currentTimeMillis();
					}
					ImgStickerRes res=new ImgStickerRes();
					res.setContext(mContext);
					res.setName(sub);
					res.setImageType(WBRes.LocationType.CACHE);
					res.setIconType(WBRes.LocationType.CACHE);
					res.setImageFileName(tmpPath1);
					res.setIconFileName(tmpPath1);
					res.setGroupName("diySticker");
					res.setShowWidth(showWidth);
					res.setAddTime(lon);
					resList.add(res);
				} else {
					file.delete();
				}
			}
			// Sorting is skipped for zero or one item; an exception from sorting is only printed
			// and the list stays in scan order.
			if (resList.size() > 1) {
				SortComparator comparator = new SortComparator();
				try {
					Collections.sort(resList, comparator);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public int getCount() {
		return resList.size();
	}

	@Override
	public WBRes getRes(int index) {
		return resList.get(index);
	}
	
	public void removeRes(int index){
		// The file is deleted before the list entry is removed, and the scan broadcast is sent
		// even when the file was already gone, so the media index drops it.
		if(index<resList.size()){
			WBImageRes res = resList.get(index);
			File resFile = new File(res.getImageFileName());
			if(resFile.exists()){
				resFile.delete();
			}
			Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
			scanIntent.setData(Uri.fromFile(resFile));
			mContext.sendBroadcast(scanIntent);
			resList.remove(index);
		}
	}

	@Override
	public WBRes getRes(String name) {
		for (int i = 0; i < resList.size(); i++) {
			WBRes res = resList.get(i);
			if (res.getName().compareTo(name) == 0)
				return res;
		}
		return null;
	}
	
	public void addRes(){
		// Nothing is added when the swap list is null or empty, and a null first element is
		// skipped.
		if(StickerSwap.resList == null || StickerSwap.resList.size() <= 0){
			return;
		}
		ImgStickerRes res = StickerSwap.resList.get(0);
		if(res != null){
			// Inserted at index 0 to keep the newest-first order.
			resList.add(0,res);
		}
	}

	/**
	 * Sorts by add time, largest first: times 5 and 9 put 9 first, and equal times compare as 0.
	 */
	private class SortComparator implements Comparator<ImgStickerRes> {
		@Override
		public int compare(ImgStickerRes res1, ImgStickerRes res2) {

			long time1 = res1.getAddTime();
			long time2 = res2.getAddTime();
			if (time1 > time2) {
				return -1;
			} else if (time1 < time2) {
				return 1;
			} else {
				return 0;
			}
		}

	}

    @Override
    public boolean isRes(String name) {
        // Always false: no name is ever reported as one of these stickers.
        return false;
    }
}
