package mobi.alriro.ffplayerlib.resource;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/** A still sticker; a user-made (DIY) one is a file with the time it was made. */
public class ImgStickerRes extends VideoStickerRes {
    private long addTime;

    public long getAddTime() {
        return addTime;
    }

    public void setAddTime(long addTime) {
        this.addTime = addTime;
    }

    /** The DIY sticker's icon file at half size, for the list; null when it cannot be read. */
    public Bitmap getDiyIconBitmap() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 2;
        return iconFileName == null ? null : BitmapFactory.decodeFile(iconFileName, options);
    }
}
