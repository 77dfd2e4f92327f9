/*
 * Builds the list of sticker resources for a single StickerTypeEnum by listing folders under
 * "stickers/" in the app assets. The constructor picks a folder for the type. Still-image types
 * turn each file in that folder into one ImgStickerRes. Animated types pair the files of an icon
 * subfolder with the files of a gif subfolder by index and make a WebpStickerRes or a
 * GifStickerRes for each pair. Callers then read the built items by position through getCount and
 * getRes(int).
 */
package videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.resources;

import android.content.Context;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import mobi.alriro.ffplayerlib.resource.GifStickerRes;
import mobi.alriro.ffplayerlib.resource.ImgStickerRes;
import mobi.alriro.ffplayerlib.resource.VideoStickerRes;
import mobi.alriro.ffplayerlib.resource.WebpStickerRes;
import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.lib.resource.manager.WBManager;
import mobi.alriro.lib.sysutillib.DisplayUtil;

import videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.type.StickerTypeEnum;

public class VideoStickerManager implements WBManager {

    private Context context;
    /**
     * Filled only during construction, in the order in which AssetManager.list returns the file
     * names.
     */
    private List<VideoStickerRes> stickerResList;

    /**
     * The type chosen at construction, returned unchanged by getType.
     */
    private StickerTypeEnum type;

    /**
     * Types matched by none of the branches below, and the branches that load nothing, leave the
     * list empty, so getCount returns 0 for them. Several types share a folder: MOM_04, LOVE_2 and
     * VALENTINE_2 all read "valentine_2", and EASTER and EASTER_04 both read "easter".
     */
    public VideoStickerManager(Context context, StickerTypeEnum type){
        this.context=context;
        stickerResList=new ArrayList<VideoStickerRes>();
        this.type=type;

        if(type==StickerTypeEnum.EMOJI){
            loadImageSticker("emoji");
        }else if(type==StickerTypeEnum.GIFEMOJI){
            // The first argument becomes the item name prefix and, prefixed with "gif_", the group
            // name; the second is the folder under "stickers/".
            loadGifSticker("emoji_gif","gif_emoji");
        }else if(type==StickerTypeEnum.GIFLIGHT||type==StickerTypeEnum.GIFTHUGLIFE||type==StickerTypeEnum.FIRE){
            // these types load no stickers
        }else if(type==StickerTypeEnum.GIFCMOJI){
            loadGifSticker("cmoji_gif","gif_cmoji");
        }else if(type==StickerTypeEnum.GIFLOVEDAY){
            loadGifSticker("loveday_gif","gif_loveday");
        }else if(type==StickerTypeEnum.LOVEDAY1){
            loadImageSticker("loveday_1");
        }else if(type==StickerTypeEnum.PMOJI){
            loadImageSticker("pmoji");
        }else if(type==StickerTypeEnum.QMOJI){
            loadGifSticker("qmoji_gif","gif_qmoji");
        }else if(type== StickerTypeEnum.RAINBOW){
            loadImageSticker("rainbow");
        }else if(type==StickerTypeEnum.TRAVEL){
            loadImageSticker("travel");
        }else if(type==StickerTypeEnum.UNICORN){
            loadImageSticker("unicorn");
        }else if(type==StickerTypeEnum.SUNGLASSES){
            loadImageSticker("sunglasses");
        }else if(type==StickerTypeEnum.MOTHERSDAY){
            loadGifSticker("mothersday","gif_mothersday");
        }else if(type==StickerTypeEnum.MOM_01){
            loadImageSticker("mom_01");
        }else if(type==StickerTypeEnum.MOM_02){
            loadImageSticker("mothersday_1");
        }else if(type==StickerTypeEnum.MOM_03){
            loadImageSticker("mothersday_2");
        } else if(type==StickerTypeEnum.MOM_04){
            loadImageSticker("valentine_2");
        }else if(type==StickerTypeEnum.FLAG){
            loadImageSticker("flag");
        }else if(type==StickerTypeEnum.FOOTBALL){
            loadImageSticker("football");
        }else if(type==StickerTypeEnum.SOCIAL_IOCN){
            loadImageSticker("social_icon");
        }else if(type==StickerTypeEnum.HAILLOWEEN){
            loadImageSticker("halloween");
        }else if(type==StickerTypeEnum.NY_2||type==StickerTypeEnum.NY_3||type==StickerTypeEnum.LOVE_1){
            // these types load no stickers
        }else if(type==StickerTypeEnum.LOVE_2){
            loadImageSticker("valentine_2");
        }else if(type==StickerTypeEnum.EASTER){
            loadImageSticker("easter");
        }else if(type==StickerTypeEnum.GIF_EASTER){
            // Reads the same folder as EASTER_03, but the different first argument gives its items
            // different names and a different group ("gif_gif_easter" here against
            // "gif_easter_gif").
            loadGifSticker("gif_easter","gif_easter");
        }else if(type==StickerTypeEnum.MONTHERSDAY){
            // this type loads no stickers
        }else if(type==StickerTypeEnum.CARTOON){
            loadImageSticker("cartoon");
        }else if(type==StickerTypeEnum.CARTOON_ARROW){
            loadImageSticker("cartoon_arrow");
        }else if(type==StickerTypeEnum.HAND_ARROW){
            loadImageSticker("hand_painted");
        }else if(type==StickerTypeEnum.LINEAR_ARROW){
            loadImageSticker("linear_arrow");
        }else if(type==StickerTypeEnum.HALLOWEEN_2019){
            loadImageSticker("halloween_2019");
        }else if(type==StickerTypeEnum.HALLOWEEN_01){
            loadImageSticker("halloween_01");
        }else if(type==StickerTypeEnum.HALLOWEEN_02){
            loadImageSticker("halloween_02");
        }else if(type==StickerTypeEnum.STICKER_TKS_DAY){
            loadImageSticker("tks_day");
        }else if(type==StickerTypeEnum.CHRISTMAS){
            loadImageSticker("xmas_1");
        }else if(StickerTypeEnum.CHRISTMAS_1==type){
            loadImageSticker("xmas_2");
        }else if(type==StickerTypeEnum.CHRISTMAS_2){
            loadImageSticker("xmas_3");
        }else if(type==StickerTypeEnum.CHRISTMAS_3){
            loadImageSticker("xmas_4");
        }else if(type==StickerTypeEnum.CHRISTMAS_4){
            loadImageSticker("xmas_5");
        }else if(type==StickerTypeEnum.CHRISTMAS_GIF){
            loadGifSticker("christmas_gif","gif_christmas");
        }else if(type==StickerTypeEnum.VALENTINE_1){
         loadImageSticker("valentine_1");
        }else if(type==StickerTypeEnum.VALENTINE_2){
            loadImageSticker("valentine_2");
        }else if (type==StickerTypeEnum.EASTER_01){
            loadImageSticker("easter01");
        }else if (type==StickerTypeEnum.EASTER_02){
            loadImageSticker("easter02");
        }else if (type==StickerTypeEnum.EASTER_03){
            loadGifSticker("easter_gif","gif_easter");
        }else if (type==StickerTypeEnum.EASTER_04){
            loadImageSticker("easter");
        }else if (type==StickerTypeEnum.EASTER_05){
            loadImageSticker("spring");
        } else if(type==StickerTypeEnum.VIRUS){
            loadImageSticker("virus");
        }
    }

    /**
     * Default display width is one sixth of the screen width, rounded; for example, a
     * 1080-pixel-wide screen gives 180 and a 720-pixel-wide screen gives 120.
     */
    private void loadImageSticker(String sticker){
        loadImageSticker(sticker,Math.round(DisplayUtil.getScreenWidth(context)/6.0F));
    }

    /**
     * For each file f in stickers/<sticker>, this adds an item named "<sticker>_f" in group
     * <sticker> with image path "stickers/<sticker>/f". An empty folder adds nothing. An
     * IOException is printed and construction goes on, keeping any items already added.
     */
    private void loadImageSticker(String sticker,int width){
        try {
            // AssetManager.list returns only the names of the folder's direct entries, not full
            // paths, so the folder prefix is added back below.
            String[] files=context.getAssets().list("stickers/"+sticker);
            for(String str:files){
                VideoStickerRes res=initResItem(context,sticker,sticker+"_"+str,"stickers/"+sticker+"/"+str,width);
                stickerResList.add(res);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void loadGifSticker(String stickerName,String folderName){
        loadGifSticker(stickerName,folderName,Math.round(DisplayUtil.getScreenWidth(context)/6.0F));
    }

    /**
     * The i-th icon file is paired with the i-th gif file, so this relies on the two listings
     * sorting alike and on the icon folder holding at least as many files as the gif folder. If it
     * holds fewer, iconFiles[i] throws ArrayIndexOutOfBoundsException, which the IOException
     * handler does not catch.
     */
    private void loadGifSticker(String stickerName,String folderName,int showWidth){
        try {
            String[] iconFiles=context.getAssets().list("stickers/"+folderName+"/icon");
            String[] gifFiles=context.getAssets().list("stickers/"+folderName+"/gif");
            int i=0;
            for(String str:gifFiles){
                String str1=iconFiles[i];
                // Items are named by their index, not by file name; for example, the third pair
                // for ("emoji_gif", "gif_emoji") is named "emoji_gif_2" in group "gif_emoji_gif".
                VideoStickerRes res=initResItem(context,"gif_"+stickerName,stickerName+"_"+i,"stickers/"+folderName+"/icon/"+str1,"stickers/"+folderName+"/gif/"+str,showWidth);
                stickerResList.add(res);
                i++;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a still image sticker; the image path is read from the assets, and it has no separate
     * icon.
     */
    private VideoStickerRes initResItem(Context context,String groupName,String itemName,String imageName,int showWidth){
        ImgStickerRes imgRes=new ImgStickerRes();
        imgRes.setContext(context);
        imgRes.setName(itemName);
        imgRes.setImageType(WBRes.LocationType.ASSERT);
        imgRes.setImageFileName(imageName);
        imgRes.setGroupName(groupName);
        imgRes.setShowWidth(showWidth);
        return imgRes;
    }

    private VideoStickerRes initResItem(Context context,String groupName,String itemName,String iconPath,String gifPath,int showWidth){
        // The choice tests whether the text "webp" appears anywhere in the full path, including
        // the folder names, not only in the file extension; any path without it becomes a
        // GifStickerRes.
        if(gifPath.contains("webp")){
            WebpStickerRes gifRes=new WebpStickerRes();
            gifRes.setContext(context);
            gifRes.setName(itemName);
            gifRes.setGroupName(groupName);
            gifRes.setWebpPath(gifPath);
            gifRes.setIconType(WBRes.LocationType.ASSERT);
            gifRes.setImageType(WBRes.LocationType.ASSERT);
            gifRes.setIconFileName(iconPath);
            gifRes.setShowWidth(showWidth);
            return gifRes;
        }else{
            // Same fields as the webp branch, but the animation path is given to setGifPath.
            GifStickerRes gifRes=new GifStickerRes();
            gifRes.setContext(context);
            gifRes.setName(itemName);
            gifRes.setGroupName(groupName);
            gifRes.setGifPath(gifPath);
            gifRes.setIconType(WBRes.LocationType.ASSERT);
            gifRes.setImageType(WBRes.LocationType.ASSERT);
            gifRes.setIconFileName(iconPath);
            gifRes.setShowWidth(showWidth);
            return gifRes;
        }
    }

    @Override
    public int getCount() {
        // This is the number of files found at construction, or 0 for types that load nothing.
        return stickerResList.size();
    }

    @Override
    public WBRes getRes(int posion) {
        // posion must lie in 0..getCount()-1; any other value makes ArrayList.get throw
        // IndexOutOfBoundsException.
        return stickerResList.get(posion);
    }

    @Override
    public WBRes getRes(String resName) {
        return null;
    }

    @Override
    public boolean isRes(String resName) {
        return false;
    }

    public StickerTypeEnum getType() {
        return type;
    }
}
