/*
 * Builds a filmstrip of thumbnails for a whole project. A fixed number of slots is shared among
 * the video parts in proportion to their duration, and each slot shows one decoded frame. Binding
 * a slot queues getThumb on a single background thread. That thread finds the owning part and the
 * slot's index within it, switches the decoding source when the part changes, and seeks to the
 * matching frame. It then scales the YUV frame down with libyuv into a small RGB_565 cache bitmap
 * and draws it, scaled and rotated, into the thumbnail. The result is halved and posted to the
 * main thread. release sets a flag that getThumb checks between steps, recycles images and the
 * cache, and stops the executor.
 */
package videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.widgets.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.libyuv.util.YuvUtil;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import lib.image.asset.util.AssetImages;
import mobi.alriro.ffplayerlib.part.VideoPart;
import mobi.alriro.ffplayerlib.core.MediaSource;
import mobi.alriro.ffplayerlib.core.ProjectState;
import mobi.alriro.ffplayerlib.core.VideoGrabber;
import mobi.alriro.lib.sysutillib.DisplayUtil;
import mobi.alriro.lib.view.image.IgnoreRecycleImageView;

/**
 * 整个项目的预览的适配器
 */
public class PreviewAllPartAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int START_HOLDER = 1;
    private static final int THUMB_HOLDER = 2;
    private static final int END_HOLDER = 3;
    private Handler handler = new Handler();
    /**
     * Shared between the UI thread and the worker; getThumb also locks it while walking the slot
     * shares.
     */
    private List<PreviewIconData> videoIcons = Collections.synchronizedList(new ArrayList<PreviewIconData>());
    /**
     * Number of slots, which is also the item count.
     */
    private int thumbCount = 8;
    private Context context;
    /**
     * Given in dp here; the constructor converts width and height to pixels.
     */
    private int thumbWidth = 48;
    private int thumbHeight = 60;
    private ProjectState videoProject;
    private List<ThumbHolder> thumbHolders;
    private boolean isShowPreview; //是否显示预览
    private ExecutorService executorService;//视频预览线程
    private boolean isRelease;//是否释放资源了

    public PreviewAllPartAdapter(Context context, ProjectState videoProject, boolean previewShow) {
        this.context = context;
        this.videoProject = videoProject;
        isShowPreview = previewShow;
        long allTime = videoProject.getDuration();
        for (VideoPart part : videoProject.getVideoParts()) {
            // Each part's share of the slots follows its duration over the project's duration and
            // is rounded, so the shares need not add up to thumbCount.
            double alloc = part.getDuration() / allTime * 10d * thumbCount / 10d;
            PreviewIconData data = new PreviewIconData();
            data.videoPart = part;
            data.thumbCount = (int) Math.round(alloc);
            videoIcons.add(data);
        }
        //dp换成px
        thumbWidth = DisplayUtil.dp2px(context, thumbWidth);
        thumbHeight = DisplayUtil.dp2px(context, thumbHeight);

        thumbHolders = new ArrayList<>();

        // The left fill defaults to half the screen width.
        leftMagin = DisplayUtil.getScreenWidth(context) / 2;
        isPadding = false;
        // One worker thread, so thumbnails are decoded one at a time in the order their binds were
        // queued.
        executorService = Executors.newSingleThreadExecutor();
    }

    @Override
    public int getItemCount() {
        // Every position is a thumbnail slot, so the item count is just the slot count.
        return thumbCount;
    }

    @Override
    public int getItemViewType(int position) {
        return THUMB_HOLDER;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == START_HOLDER) {
            View view = new View(context);
            return new StartHolder(view);
        }
        if (viewType == THUMB_HOLDER) {
            ImageView view = new IgnoreRecycleImageView(context);
            ThumbHolder thumbHolder = new ThumbHolder(view);
            // Kept so release can recycle each thumbnail view's image.
            thumbHolders.add(thumbHolder);
            return thumbHolder;
        }
        View view = new View(context);
        return new EndHolder(view);
    }

    private int leftMagin;

    public int getThumbWidth() {
        return thumbWidth;
    }

    public int getLeftFillWidth() {
        return leftMagin;
    }

    /**
     * 需要显示的图片大小
     */
    public int getShowPartWidth() {
        // Total pixel width of the strip; for example, 8 slots of 144 px give 1152.
        return thumbWidth * thumbCount;
    }

    private MediaSource previewSource;
    private byte[][] yuvArray;

    private void replacePlaySource(MediaSource source) {
        // The outgoing grabber is rewound to its start before the new source takes over.
        if (previewSource != null && previewSource.getGrabber() != null) {
            previewSource.getGrabber().seekTo(0);
        }
        previewSource = source;

        frameWidth = previewSource.getWidth();
        frameHeight = previewSource.getHeight();
        frameLineSizeWidth = previewSource.getLineSize();
        yuvArray = new byte[3][];
        int videoH = frameHeight;

        int lineSize = frameLineSizeWidth;
        // Plane buffers are sized for I420: a luma plane of line size times height and two
        // quarter-size chroma planes, so 640 by 480 gives 307200 and 76800 bytes each. A zero size
        // leaves them null, and getThumb then grabs nothing.
        if (lineSize * videoH > 0) {
            try {
                yuvArray[0] = new byte[lineSize * videoH];
                yuvArray[1] = new byte[Math.round(lineSize * videoH / 4f)];
                yuvArray[2] = new byte[Math.round(lineSize * videoH / 4f)];
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (cacheFrame != null && !cacheFrame.isRecycled()) {
            cacheFrame.recycle();
            cacheFrame = null;
        }
        // The cache bitmap is an eighth of the frame in each direction, at least 20 px: 640x480
        // gives 80x60, and 100x100 gives 20x20.
        iconWidth = frameWidth / 8;
        iconHeight = frameHeight / 8;
        if (iconWidth < 20) iconWidth = 20;
        if (iconHeight < 20) iconHeight = 20;
        cacheFrame = Bitmap.createBitmap(iconWidth,
                iconHeight, Bitmap.Config.RGB_565);
    }

    private Bitmap cacheFrame;
    private int iconWidth;
    private int iconHeight;
    private VideoPart videoPart;

    private int frameLineSizeWidth;
    private int frameWidth;
    private int frameHeight;

    /**
     * Locks the adapter, which serialises use of the shared source, plane buffers and cache bitmap
     * with the cache cleanup in release.
     */
    private synchronized Bitmap getThumb(int position) {
        if (isRelease) return null;
        VideoPart part;
        int offset = 0;
        int partThumbCount = thumbCount;
        synchronized (videoIcons) {
            int alloc = 0;
            // A position past every part's thumbnails (the rounded counts may fall short) draws none.
            videoPart = null;
            // Walks the running total of slot shares to find the part owning this position. With
            // shares 3 and 5 and position 4, the total reaches 8 at the second part; offset
            // becomes 8-4 = 4, then 5-4 = 1, the second slot of that part.
            for (PreviewIconData data : videoIcons) {
                alloc += data.thumbCount;
                if (position < alloc) {
                    part = data.videoPart;
                    if (previewSource != part.getMediaSource()) {
                        replacePlaySource(part.getMediaSource());
                    }

                    videoPart = part;
                    offset = (alloc - position);
                    offset = data.thumbCount - offset;
                    partThumbCount = data.thumbCount;
                    break;
                }
            }
            if (videoPart == null) return null;
        }

        //把VideoPart的选定部分转为缩略图
        if (isRelease) return null;
        Bitmap thumb = Bitmap.createBitmap(thumbWidth, thumbHeight, Bitmap.Config.RGB_565);
        int partCount = videoPart.getFrameCount();
        //每个图片的实际占用帧数: the part's frames shared by the part's own thumbnails
        int frameAlloc = Math.round((float) partCount / partThumbCount);
        Canvas canvas = new Canvas(thumb);

        Matrix matrix = new Matrix();
        // Aspect ratio of the thumbnail, compared below with the cache frame's shape.
        float scale = thumbWidth / (float) thumbHeight;
        if (isRelease) {
            if (!thumb.isRecycled()) {
                thumb.recycle();
            }
            return null;
        }
        if (cacheFrame != null && !cacheFrame.isRecycled()) {
            int tempW = cacheFrame.getWidth();
            int tempH = cacheFrame.getHeight();
            VideoGrabber ffGrabber = previewSource.getGrabber();
            if (ffGrabber == null) return null;
            int rotation = ffGrabber.getRotation();
            // For a quarter-turn rotation, width and height are swapped so the comparison uses the
            // displayed shape.
            if (rotation == 90 || rotation == 270) {
                int swap = tempW;
                tempW = tempH;
                tempH = swap;
            }
            float floatW = tempW;
            float floatH = tempH;

            float roScale;
            // When the thumbnail is relatively wider, the scale comes from the width side (against
            // the thumbnail height when rotated); otherwise it comes from the height. The matrix
            // then rotates about the thumbnail centre and shifts the scaled frame to the centre.
            if (scale > floatW / floatH) {
                if (rotation == 90 || rotation == 270) {
                    roScale = thumbHeight / floatW;
                } else {
                    roScale = thumbWidth / floatW;
                }
            } else {
                roScale = thumbHeight / floatH;
            }
            matrix.setScale(roScale, roScale);
            matrix.postRotate(rotation, thumbWidth / 2, thumbHeight / 2);
            matrix.postTranslate((thumbWidth - floatW * roScale) / 2, (thumbHeight - floatH * roScale) / 2);
            // The frame offset thumbnails into the part, counted in the part's source frames.
            ffGrabber.seekFrame(videoPart.getStartFrame() + frameAlloc * offset);
            if (isRelease) {
                if (!thumb.isRecycled()) {
                    thumb.recycle();
                }
                return null;
            }
            // A frame is grabbed only when all three plane buffers were allocated.
            if (yuvArray[0] != null && yuvArray[1] != null && yuvArray[2] != null) {
                ffGrabber.grabFrame(yuvArray);

                if (isRelease) {
                    if (!thumb.isRecycled()) {
                        thumb.recycle();
                    }
                    return null;
                }
                //用libyuv来格式化yuv，然后转成rgb
                final byte[] yuv420Buf = new byte[Math.round(iconWidth * iconHeight * 3f / 2)];
                final byte[] destRgbBuf = new byte[iconWidth * iconHeight * 4];
                YuvUtil.compressI420(yuvArray[0], yuvArray[1], yuvArray[2], frameLineSizeWidth, frameHeight,
                        yuv420Buf, iconWidth, iconHeight, 0);
                YuvUtil.I420Torgb565(yuv420Buf, destRgbBuf, iconWidth, iconHeight);
                ByteBuffer buffer = ByteBuffer.wrap(destRgbBuf);
                if (cacheFrame != null && !cacheFrame.isRecycled()) {
                    // Locks the cache bitmap while its pixels are replaced and drawn.
                    synchronized (cacheFrame) {
                        cacheFrame.copyPixelsFromBuffer(buffer);
                        canvas.drawBitmap(cacheFrame, matrix, null);//绘图
                    }
                }
                matrix.postTranslate(thumbWidth, 0f);
            }
        }
        return thumb;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof StartHolder) {
            RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(getLeftFillWidth(), thumbHeight);
            holder.itemView.setLayoutParams(layoutParams);
        } else if (holder instanceof ThumbHolder) {
            final ImageView imageView = (ImageView) (holder).itemView;
            // The previous image goes to AssetImages.recycle and the view is resized before the
            // new thumbnail arrives.
            AssetImages.recycle(imageView);
            imageView.setLayoutParams(new RecyclerView.LayoutParams(thumbWidth, thumbHeight));
            if (isShowPreview) {
                // After release the executor is null and nothing more is queued.
                if (executorService == null) return;
                executorService.execute(new Runnable() {
                    @Override
                    public void run() {
                        // Runs on the worker thread with the position captured at bind time.
                        final Bitmap bmp = getThumb(position);
                        if (bmp == null) return;
                        // The posted bitmap is a half-size copy, so the full thumbnail can be
                        // recycled once the copy is shown.
                        final Bitmap thumb = Bitmap.createScaledBitmap(bmp, thumbWidth / 2, thumbHeight / 2, true);
                        handler.post(new Runnable() {  //使用handler的post方法，将数据发送到UI线程
                            @Override
                            public void run() {  //在run方法中更新UI
                                imageView.setImageBitmap(thumb);
                                //释放图片资源
                                bmp.recycle();
                            }
                        });
                    }
                });
            }
        } else {
            //end holder
            RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(getLeftFillWidth() + DisplayUtil.dp2px(context, isPadding ? 40.0F : 0.0F), thumbHeight);
            holder.itemView.setLayoutParams(layoutParams);
        }
    }

    /**
     * 释放资源
     */
    public void release() {
        // Set first, so a getThumb already running returns at its next check.
        isRelease = true;
        for (ThumbHolder thumbHolder : thumbHolders) {
            View view = thumbHolder.itemView;
            if (view instanceof ImageView) {
                AssetImages.recycle((ImageView) view);
            }
        }
        thumbHolders.clear();

        // Under the lock getThumb holds, so a thumbnail being drawn finishes with the frame first.
        synchronized (this) {
            if (cacheFrame != null && !cacheFrame.isRecycled()) {
                cacheFrame.recycle();
                cacheFrame = null;
            }
        }

        if (executorService != null) {
            // Tasks already queued still run, but getThumb returns null for them at once because
            // the flag is set.
            executorService.shutdown();
            executorService = null;
        }

    }

    public void setThumbCount(int thumbCount) {
        this.thumbCount = thumbCount;
        // Recomputes each part's slot share for the new total, the same way the constructor does.
        long allTime = videoProject.getDuration();
        videoIcons.clear();
        for (VideoPart part : videoProject.getVideoParts()) {
            double alloc = part.getDuration() / allTime * 10d * thumbCount / 10d;
            PreviewIconData data = new PreviewIconData();
            data.videoPart = part;
            data.thumbCount = (int) Math.round(alloc);
            videoIcons.add(data);
        }
    }

    public void setThumbHeight(int thumbHeight) {
        // Stored as given, in pixels; only the constructor's defaults go through dp conversion.
        this.thumbHeight = thumbHeight;
    }

    public void setThumbWidth(int thumbWidth) {
        this.thumbWidth = thumbWidth;
    }

    public void setLeftMagin(int leftMagin) {
        // Returned by getLeftFillWidth.
        this.leftMagin = leftMagin;
    }

    private boolean isPadding;

    /**
     * One part and the number of slots it owns in the strip.
     */
    public class PreviewIconData {
        public VideoPart videoPart;
        public int thumbCount;
    }

    public class ThumbHolder extends RecyclerView.ViewHolder {

        public ThumbHolder(View itemView) {
            super(itemView);
        }
    }

    public class StartHolder extends RecyclerView.ViewHolder {

        public StartHolder(View itemView) {
            super(itemView);
        }
    }

    public class EndHolder extends RecyclerView.ViewHolder {

        public EndHolder(View itemView) {
            super(itemView);
        }
    }

}
