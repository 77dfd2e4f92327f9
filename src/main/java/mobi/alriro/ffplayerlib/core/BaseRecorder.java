package mobi.alriro.ffplayerlib.core;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;

import mobi.alriro.ffplayerlib.frame.FramePart;
import mobi.alriro.ffplayerlib.part.FilterPart;
import mobi.alriro.ffplayerlib.player.PlayerController;
import mobi.alriro.ffplayerlib.resource.VideoSticker;
import mobi.alriro.ffplayerlib.touchsticker.AbsTouchAnimPart;
import mobi.alriro.lib.filter.gpu.GPUFilterType;

/**
 * Renders the project frame by frame into a video file. Subclasses run the frames; this draws
 * what lies over them at the recording time: the filter parts, the stickers, frames, touch
 * animations and the watermark.
 */
public abstract class BaseRecorder {
    protected ProjectState projectState;
    protected PlayerController playerController;
    protected int width, height;
    /** Recording time in ms. */
    protected double elapsedTime;
    protected Bitmap overlayBitmap;
    private float[] matrix;

    /** Starts the recording, reporting to the listener. */
    public void setRecorderListener(RecorderListener listener) {
        startRecording(listener);
    }

    public abstract void startRecording(RecorderListener listener);

    public void stop() {
    }

    /** The current clip's transform (4x4, column-major). */
    protected void setMatrix(float[] matrix) {
        this.matrix = matrix;
    }

    /** Hands the filter of the filter part active at the recording time, and the clip's transform, to the player controller. */
    protected void drawCurrentFrame() {
        long t = (long) elapsedTime;
        GPUFilterType type = GPUFilterType.NOFILTER;
        for (FilterPart part : projectState.getFilterParts()) {
            if (part.contains(t)) {
                type = part.getFilterType();
            }
        }
        if (type != playerController.getFilterType()) {
            playerController.setFilterType(type);
            playerController.buildFilterGroup();
        }
        playerController.setMatrix(matrix);
    }

    /** Draws the stickers, frames, touch animations and watermark at the recording time. */
    protected void drawOverlay(Canvas canvas) {
        long t = (long) elapsedTime;
        synchronized (projectState.getStickerParts()) {
            for (VideoSticker sticker : projectState.getStickerParts()) {
                sticker.draw(canvas, t);
            }
        }
        synchronized (projectState.getFrameParts()) {
            for (Part part : projectState.getFrameParts()) {
                if (part instanceof FramePart) {
                    ((FramePart) part).draw(canvas, t);
                } else if (part instanceof AbsTouchAnimPart) {
                    ((AbsTouchAnimPart) part).draw(canvas, t);
                }
            }
        }
        synchronized (projectState.getTouchAnimParts()) {
            for (Part part : projectState.getTouchAnimParts()) {
                if (part instanceof AbsTouchAnimPart) {
                    ((AbsTouchAnimPart) part).draw(canvas, t);
                }
            }
        }
        BackgroundParam watermark = projectState.getBackgroundParam();
        if (watermark != null && watermark.getBitmap() != null) {
            float w = canvas.getWidth() * watermark.getWidthScale();
            float right = canvas.getWidth() * (1 - watermark.getRightScale());
            float bottom = canvas.getHeight() * (1 - watermark.getBottomScale());
            canvas.drawBitmap(watermark.getBitmap(), null, new RectF(right - w, bottom - w / watermark.getAspectRatio(), right, bottom), null);
        }
    }
}
