package mobi.alriro.ffplayerlib.resource;

/** A GIF sticker: an asset path, or a file path when its image type is CACHE. */
public class GifStickerRes extends VideoStickerRes {
    private String gifPath;

    public String getGifPath() {
        return gifPath;
    }

    public void setGifPath(String gifPath) {
        this.gifPath = gifPath;
    }
}
