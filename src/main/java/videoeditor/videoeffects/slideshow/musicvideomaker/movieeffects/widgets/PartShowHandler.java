/*
 * Builds a filmstrip image for one VideoPart. On the given executor, it seeks the part's grabber
 * to evenly spaced frames, scales and rotates each into a cell of one wide bitmap, rounds the
 * corners, and stores the result in IconCache under a key made from the part's toString.
 * loadedFinish then runs on that worker thread, and getThumbBitmap reads the strip back. update
 * redraws under the same key, and release drops the entry. Nothing is queued when the executor is
 * null or shut down.
 */
package videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;

import media.lib.utils.bitmap.BitmapUtil;
import media.lib.utils.cache.IconCache;

import java.nio.ByteBuffer;
import java.util.concurrent.ExecutorService;

import mobi.alriro.ffplayerlib.part.VideoPart;
import mobi.alriro.ffplayerlib.core.VideoGrabber;
import mobi.alriro.lib.sysutillib.DisplayUtil;

//得到时间段内的视频画面
public class PartShowHandler {
    /**
     * These start as dp sizes, and the constructor turns them into pixels at 80% of the display
     * cell. For example, at density 2 the cell is 80×100 px and the drawn thumb is 64×80 px.
     */
    private int thumbWidth = 40;
    private int thumbHeight = 50;
    private int thumbCount; //显示个数
    private ExecutorService executorService;
    //本地时间段，对应视频某段上显示图片
    private VideoPart videoPart;
    private int showWidth;
    private int showHeight;
    private String iconFileName;

    private Context context;

    public interface LoadListener {
        void loadedFinish();
    }

    private LoadListener loadListener;

    public PartShowHandler(Context context, VideoPart part, ExecutorService executorService, LoadListener loadListener) {
        this.context = context;
        this.videoPart = part;

        this.executorService = executorService;

        // videoPart is assigned above, so toString already yields the part's string and the cache
        // key differs per part instead of falling back to the default.
        iconFileName = "icons" + toString() + "jpg";

        // Cell count grows with frame length: 999 frames give 3 cells, 1500 give 4, 3000 give 6,
        // and 4000 or more give 8.
        if (videoPart.getFrameLength() < 1000) {
            thumbCount = 3;
        } else if (videoPart.getFrameLength() < 2000) {
            thumbCount = 4;
        } else if (videoPart.getFrameLength() < 4000) {
            thumbCount = 6;
        } else {
            thumbCount = 8;
        }
        showWidth = DisplayUtil.dip2px(context, thumbWidth);
        showHeight = DisplayUtil.dip2px(context, thumbHeight);
        thumbWidth = Math.round(showWidth * .8f);
        thumbHeight = Math.round(showHeight * .8f);

        this.loadListener = loadListener;

        if (executorService != null && !executorService.isShutdown()) {
            executorService.execute(new Runnable() {
                @Override
                public void run() {
                    drawPart();
                }
            });
        }
    }

    //得到时间段内的所有画面
    private void drawPart() {
        // The strip is thumbCount cells wide at thumb size, for example 6 × 64 = 384 by 80 px.
        Bitmap bitmapPart = Bitmap.createBitmap(thumbWidth * thumbCount, thumbHeight, Bitmap.Config.RGB_565
        );

        VideoGrabber grabber = videoPart.getVideoSource().getGrabber();
        if (grabber == null) {
            return;
        }

        int frameWidth = grabber.getWidth();
        int frameHeight = grabber.getHeight();
        if (frameWidth <= 0 || frameHeight <= 0) {
            return;
        }

        // Two bytes per pixel matches RGB_565, so one grabbed frame fills the reusable bitmap
        // through copyPixelsFromBuffer.
        byte[] frame = new byte[frameWidth * frameHeight * 2];
        Bitmap bitmap = Bitmap.createBitmap(frameWidth, frameHeight, Bitmap.Config.RGB_565); //RGB_565 的图片
        // Frames are sampled from the part's start at this step. For example, 1500 frames over 4
        // cells gives a step of 375, so the frames are start, +375, +750 and +1125.
        int frameStep = videoPart.getFrameLength() / thumbCount;

        Canvas canvas = new Canvas(bitmapPart);

        float thumbRatio = (float) thumbWidth / (float) thumbHeight;
        int degrees = grabber.getRotate();
        float scale;
        // 旋转90或270度时宽高互换
        if (degrees == 90 || degrees == 270) {
            frameWidth = bitmap.getHeight();
            frameHeight = bitmap.getWidth();
        }
        //frameHeight = 1280 ; frameWidth = 720 ; thumbRatio = 0.8

        //处于宽 >  高 * 0.8 的就要取 宽 * scale = 0.8  对应高则变成原来的scale倍
        //否则按照取 高 * scale = 1 的比例得到最小
        if (thumbRatio > frameWidth / (float) frameHeight) {
            // Without rotation, both branches make the scaled frame cover the cell, and the clip
            // crops the rest. For example, a 1280×720 frame against a 64×80 cell has ratio 1.78,
            // so the else branch scales by 80/720 ≈ 0.111, giving about 142×80.
            scale = degrees == 90 || degrees == 270 ? thumbHeight / (float) frameWidth : thumbWidth / (float) frameWidth;
        } else {
            scale = thumbHeight / (float) frameHeight;
        }
        for (int i = 0; i < thumbCount; i++) {
            grabber.seekFrame(videoPart.getStartFrameIndex() + frameStep * i);
            grabber.grabFrame(frame);

            bitmap.copyPixelsFromBuffer(ByteBuffer.wrap(frame));
            Matrix matrix = new Matrix();
            matrix.setScale(scale, scale);
            // The matrix scales about the origin, rotates about the cell center, then shifts into
            // cell i with the overflow split evenly. For example, with i = 2 and scaled width 142,
            // x = 128 + (64 − 142) / 2 = 89.
            matrix.postRotate(degrees, thumbWidth / 2, thumbHeight / 2);
            matrix.postTranslate(thumbWidth * i + (thumbWidth - frameWidth * scale) / 2, (thumbHeight - frameHeight * scale) / 2);

            // Saving and restoring per cell keeps each clip from narrowing the next cell's
            // drawing.
            int count = canvas.save();
            //可以看到一张图只取缩小后的图片left = 0，right =40，top=0,bottom=50,后面几张按照0.8到右边移动来消除
            canvas.clipRect(thumbWidth * i, 0, thumbWidth * (i + 1), thumbHeight); //剪去左裁剪到右
            canvas.drawBitmap(bitmap, matrix, null);
            canvas.restoreToCount(count);
        }
        grabber.seekFrame(0);  //回到第0帧
        int round = DisplayUtil.dip2px(context, 2);
        // Corners are rounded with a 2 dp radius, and the square-cornered strip is recycled only
        // when a different bitmap came back.
        if (!bitmapPart.isRecycled()) {
            Bitmap temp = BitmapUtil.getRoundedCornerBitmap(bitmapPart, round);  //圆角
            if (bitmapPart != temp) {
                bitmapPart.recycle();
            }
            bitmapPart = temp;
        }
        if (!bitmap.isRecycled()) {
            bitmap.recycle();
        }
        IconCache.putIcon(iconFileName, bitmapPart);
        if (loadListener != null) {
            loadListener.loadedFinish();
        }
    }


    public int getContentWidth() {
        return showWidth * thumbCount;
    }

    public int getFrameLength() {
        return videoPart.getFrameLength();
    }

    public int getHeight() {
        return showHeight;
    }

    public double getLengthInTime() {
        return videoPart.getLengthInTime();
    }

    public Bitmap getThumbBitmap() {
        return IconCache.getIcon(iconFileName);
    }

    public VideoPart getVideoPart() {
        return videoPart;
    }

    public int getWidth() {
        return showWidth * thumbCount + DisplayUtil.dip2px(context, 6);
    }

    public void release() {
        IconCache.removeIcon(iconFileName);
    }

    /**
     * Supplies the cache key made in the constructor; the fixed fallback is used only when there
     * is no part.
     */
    @Override
    public String toString() {
        if (videoPart != null) {
            return videoPart.toString();
        }
        return "part_show_handler_def";
    }

    /**
     * Recounts cells from the part's current frame length and redraws. Cell sizes stay the same,
     * and the new strip goes under the same key.
     */
    public void update() {
        if (videoPart.getFrameLength() < 1000) {
            thumbCount = 3;
        } else if (videoPart.getFrameLength() < 2000) {
            thumbCount = 4;
        } else if (videoPart.getFrameLength() < 4000) {
            thumbCount = 6;
        } else {
            thumbCount = 8;
        }
        if (executorService != null && !executorService.isShutdown()) {
            executorService.execute(new Runnable() {
                @Override
                public void run() {
                    drawPart();
                }
            });
        }
    }
}
