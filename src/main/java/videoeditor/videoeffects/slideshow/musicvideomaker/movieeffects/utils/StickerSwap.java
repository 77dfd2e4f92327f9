/*
 * Shares one mutable list of image sticker resources through a static field.
 */
package videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.utils;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.ffplayerlib.resource.ImgStickerRes;

public class StickerSwap {
    public static List<ImgStickerRes> resList = new ArrayList<>();
}
