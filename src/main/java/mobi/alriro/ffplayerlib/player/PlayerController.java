package mobi.alriro.ffplayerlib.player;

import android.graphics.Bitmap;

import java.nio.ByteBuffer;

import mobi.alriro.lib.filter.gpu.GPUFilterFactory;
import mobi.alriro.lib.filter.gpu.GPUFilterType;
import mobi.alriro.lib.filter.gpu.core.GPUImageRenderer;
import mobi.alriro.lib.filter.gpu.father.GPUImageFilter;
import mobi.alriro.lib.filter.gpu.father.GPUImageFilterGroup;

/**
 * Places a clip's frames on the output canvas (source size, crop, rotation, scale) and keeps the
 * filter chosen for it. The OpenGL drawing these values feed is not done here.
 */
public class PlayerController implements Cloneable {
    public interface FilterListener {
        void onFilterChanged(GPUImageFilter filter);
    }

    /** An I420 frame as it was uploaded: what the renderer draws next. */
    public static class Frame {
        public final ByteBuffer[] planes;
        public final int stride, width, height;

        Frame(ByteBuffer[] planes, int stride, int width, int height) {
            this.planes = planes;
            this.stride = stride;
            this.width = width;
            this.height = height;
        }
    }

    private static final ThreadLocal<Frame> uploaded = new ThreadLocal<>();

    private final GPUImageRenderer renderer;
    private final FilterListener filterListener;
    private GPUFilterType filterType = GPUFilterType.NOFILTER;
    private GPUImageFilterGroup filterGroup;
    private int srcWidth, srcHeight, outWidth, outHeight, rotation;
    private float cropLeft, cropTop, cropRight = 1, cropBottom = 1;
    private float scale = 1;
    private float videoWidth, videoHeight;

    /** @param onScreen whether it draws to a view; false when recording */
    public PlayerController(GPUImageRenderer renderer, boolean onScreen, FilterListener filterListener) {
        this.renderer = renderer;
        this.filterListener = filterListener;
    }

    /** The frame last uploaded on the calling thread, null before any. */
    public static Frame getUploadedFrame() {
        return uploaded.get();
    }

    public GPUImageRenderer getVideoRenderer() {
        return renderer;
    }

    /**
     * @param rotation degrees the source is turned by
     */
    public void configure(int srcWidth, int srcHeight, int outWidth, int outHeight, int sourceKind, int rotation, boolean flipV, boolean flipH) {
        this.srcWidth = srcWidth;
        this.srcHeight = srcHeight;
        this.outWidth = outWidth;
        this.outHeight = outHeight;
        this.rotation = rotation;
        layout();
    }

    /** Crop as fractions of the source, 0 to 1. */
    public void setCrop(float left, float top, float right, float bottom) {
        cropLeft = left;
        cropTop = top;
        cropRight = right;
        cropBottom = bottom;
    }

    public void setCrop(float left, float top, float right, float bottom, float offsetX, float offsetY) {
        setCrop(left, top, right, bottom);
        layout();
    }

    public void setTransform(float scaleX, float scaleY, float displayX, float displayY) {
        scale = scaleX;
        layout();
    }

    public void resetTransform() {
        scale = 1;
        layout();
    }

    public void setLocation(float scale, float x, float y, float rotate, float width, float height) {
        this.scale = scale;
    }

    public void updateLocation() {
        layout();
    }

    public void updateCrop() {
        layout();
    }

    public void updateMatrix() {
        layout();
    }

    public void prepare() {
        layout();
    }

    /** The cropped, turned source fitted into the output and scaled. */
    private void layout() {
        float w = srcWidth * (cropRight - cropLeft), h = srcHeight * (cropBottom - cropTop);
        if (rotation % 180 != 0) {
            float t = w;
            w = h;
            h = t;
        }
        float fit = w > 0 && h > 0 ? Math.min(outWidth / w, outHeight / h) : 0;
        videoWidth = w * fit * scale;
        videoHeight = h * fit * scale;
    }

    /** Whether the video leaves part of the output uncovered or overflows it. */
    public boolean isScaled() {
        return Math.round(videoWidth) != outWidth || Math.round(videoHeight) != outHeight;
    }

    public float getVideoWidth() {
        return videoWidth;
    }

    public float getVideoHeight() {
        return videoHeight;
    }

    public void setFilterType(GPUFilterType filterType) {
        this.filterType = filterType;
    }

    public GPUFilterType getFilterType() {
        return filterType;
    }

    /** Builds the filter group for the chosen filter and hands it to the listener. */
    public void buildFilterGroup() {
        filterGroup = new GPUImageFilterGroup();
        if (filterType != GPUFilterType.NOFILTER) {
            filterGroup.addFilter(GPUFilterFactory.createFilterForType(PlayerContext.context, filterType));
        }
        if (filterListener != null) {
            filterListener.onFilterChanged(filterGroup);
        }
    }

    public GPUImageFilterGroup getFilterGroup() {
        return filterGroup;
    }

    public void uploadPlanes(ByteBuffer[] planes, int stride, int width, int height) {
        uploaded.set(new Frame(planes, stride, width, height));
    }

    public void setMatrix(float[] matrix) {
        // feeds the GL vertex transform
    }

    public void setBackgroundBlur(boolean blur) {
        // GL background pass
    }

    public void setBackground(Bitmap background) {
        // GL background pass
    }

    public void uploadFrame() {
        // GL texture upload of a texture-mode source
    }

    public void applyFilterParams() {
        // GL uniforms
    }

    public void setCapturing(boolean capturing) {
        // GL read-back
    }

    public void releaseTextures() {
        uploaded.remove();
    }

    public void releaseFilters() {
        filterGroup = null;
    }

    @Override
    public PlayerController clone() {
        try {
            return (PlayerController) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
