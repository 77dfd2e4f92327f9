/*
 * Sticker group entry that pairs an asset icon with the VideoStickerManager holding that group's
 * stickers.
 */
package videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.resources;

import android.graphics.Bitmap;

import lib.image.asset.util.AssetImages;

import mobi.alriro.lib.resource.WBRes;

import videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.application.RightVideoApplication;

public class StickerGroupRes extends WBRes {
	private VideoStickerManager stickerManager;

	@Override
	public Bitmap getIconBitmap() {
		// The icon always comes from assets by file name; the extra argument 2 is passed only when
		// RightVideoApplication.isMediumPhone is set.
		if (RightVideoApplication.isMediumPhone){
			return AssetImages.loadBitmap(getResources(), iconFileName,2);
		}else {
			return AssetImages.loadBitmap(getResources(), iconFileName);
		}
	}

	public VideoStickerManager getStickerManager() {
		return stickerManager;
	}

	public void setStickerManager(VideoStickerManager stickerManager) {
		this.stickerManager = stickerManager;
	}
}
