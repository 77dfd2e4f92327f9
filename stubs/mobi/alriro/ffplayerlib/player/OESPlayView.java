// Stand-in for the maker's OpenGL ES video view (a GLSurfaceView drawing the decoder's texture through GPUImage filters):
// a plain View that creates its surface texture once, keeps the PlayerController and renderer callers use, takes the view
// size setVideoLayout gives, and draws the latest I420 frame with Canvas (through YuvUtil), unfiltered.
package mobi.alriro.ffplayerlib.player;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;

import com.libyuv.util.YuvUtil;

import java.nio.ByteBuffer;

import mobi.alriro.lib.filter.gpu.core.GPUImageRenderer;
import mobi.alriro.lib.filter.gpu.father.GPUImageFilter;
import mobi.alriro.lib.filter.gpu.normal.GPUImageNoFilter;

public class OESPlayView extends View implements FrameConsumer {
    /** Holder of the view's renderer. */
    public class GPUImage {
        private final GPUImageRenderer renderer = new GPUImageRenderer(new GPUImageNoFilter());

        public GPUImageRenderer getRenderer() {
            return renderer;
        }

        public void requestRender() {
            postInvalidate();
        }
    }

    public final GPUImage mGPUImage = new GPUImage();
    private final PlayerController controller = new PlayerController(mGPUImage.getRenderer(), true, null);
    private boolean listenerSet, textureCreated;
    private Bitmap frame;
    private byte[] i420, rgb;

    public OESPlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlayerController getShowVideoHandler() {
        return controller;
    }

    public void setCreateTextureListener(GPUImageRenderer.CreateTextureListener listener) {
        mGPUImage.getRenderer().setCreateTextureListener(listener);
        listenerSet = true;
        createTextureOnce();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        createTextureOnce();
    }

    /** As a GL view: the surface texture is made once, when the view has a size. */
    private void createTextureOnce() {
        if (listenerSet && !textureCreated && getWidth() > 0) {
            textureCreated = true;
            mGPUImage.getRenderer().createSurfaceTexture();
        }
    }

    public void setVideoLayout(int width, int height, int bgWidth, int bgHeight, int srcRotate, int setRotate, boolean mirror, boolean flip) {
        controller.configure(width, height, bgWidth, bgHeight, 0, srcRotate + setRotate, flip, mirror);
        getLayoutParams().width = bgWidth;
        getLayoutParams().height = bgHeight;
        requestLayout();
        postInvalidate();
    }

    public void setEffectFilter(GPUImageFilter filter) {
        mGPUImage.getRenderer().setFilter(filter);
    }

    public void setValidWidthScale(float scale) {
    }

    public void setValidHeightScale(float scale) {
    }

    public void setUesBgBlur(boolean blur) {
    }

    public void setBgImage(Bitmap bitmap) {
    }

    public void setUseVignetteFilter(boolean vignette) {
    }

    public void requestRender() {
        postInvalidate();
    }

    public void destroy() {
        mGPUImage.getRenderer().releaseSurfaceTexture();
    }

    /** Keeps the frame as RGB565 for onDraw. Runs on the player's thread. */
    @Override
    public synchronized void onYuvFrame(ByteBuffer[] planes, int stride, int width, int height) {
        if (frame == null || frame.getWidth() != width || frame.getHeight() != height) {
            frame = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
            i420 = new byte[width * height * 3 / 2];
            rgb = new byte[width * height * 2];
        }
        YuvUtil.compressI420(planes[0].array(), planes[1].array(), planes[2].array(), stride, height, i420, width, height, 0);
        YuvUtil.I420Torgb565(i420, rgb, width, height);
        frame.copyPixelsFromBuffer(ByteBuffer.wrap(rgb));
        postInvalidate();
    }

    @Override
    public void onBitmap(Bitmap bitmap) {
        postInvalidate();
    }

    @Override
    public void onFrameDrawn() {
        postInvalidate();
    }

    /** The frame fitted into the view, as the controller places it. */
    @Override
    protected synchronized void onDraw(Canvas canvas) {
        if (frame == null || controller.getVideoWidth() <= 0) {
            return;
        }
        Matrix matrix = new Matrix();
        matrix.setScale(controller.getVideoWidth() / frame.getWidth(), controller.getVideoHeight() / frame.getHeight());
        matrix.postTranslate((getWidth() - controller.getVideoWidth()) / 2, (getHeight() - controller.getVideoHeight()) / 2);
        canvas.drawBitmap(frame, matrix, null);
    }
}
