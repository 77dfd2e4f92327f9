// Stand-in for GPUImage's GLSurfaceView renderer (OpenGL ES): keeps its transition and surface textures and draws
// nothing. createSurfaceTexture() makes a SurfaceTexture and hands it to the CreateTextureListener, as the GL thread would.
package mobi.alriro.lib.filter.gpu.core;

import android.graphics.SurfaceTexture;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import mobi.alriro.lib.filter.gpu.father.GPUImageFilter;
import mobi.alriro.lib.filter.gpu.father.GPUImageFilterGroup;
import mobi.alriro.lib.filter.gpu.transitions.GPUImageTransitionFilter;

/**
 * Texture ids here come from one static counter that starts at 1, is shared by every renderer and
 * is raised under a class lock, instead of from OpenGL; Android's SurfaceTexture expects the name
 * of a texture made in a GL context, which these numbers are not.
 */
public class GPUImageRenderer implements GLSurfaceView.Renderer {
    public static final float[] CUBE = {-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f};

    public interface CreateTextureListener {
        void onCreate(int textureId, SurfaceTexture surfaceTexture);
    }

    private static int nextTextureId = 1;

    private CreateTextureListener createTextureListener;
    private int surfaceTextureId;
    private SurfaceTexture surfaceTexture;
    private int transTextureId;
    private SurfaceTexture transSurfaceTexture;
    private GPUImageTransitionFilter transitionFilter;

    public GPUImageRenderer(GPUImageFilter filter) {
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
    }

    @Override
    public void onDrawFrame(GL10 gl) {
    }

    public void setCreateTextureListener(CreateTextureListener listener) {
        createTextureListener = listener;
    }

    public void createSurfaceTexture() {
        surfaceTextureId = newTextureId();
        surfaceTexture = new SurfaceTexture(surfaceTextureId);
        if (createTextureListener != null) {
            createTextureListener.onCreate(surfaceTextureId, surfaceTexture);
        }
    }

    private static synchronized int newTextureId() {
        return nextTextureId++;
    }

    public void deleteImage() {
    }

    public void releaseSurfaceTexture() {
        if (surfaceTexture != null) {
            surfaceTexture.release();
            surfaceTexture = null;
        }
    }

    public void setFilter(GPUImageFilter filter) {
    }

    public void setTransition(GPUImageTransitionFilter transitionFilter, GPUImageFilterGroup fromGroup) {
        this.transitionFilter = transitionFilter;
    }

    public GPUImageTransitionFilter getTransitionFilter() {
        return transitionFilter;
    }

    public void releaseTransition() {
        transitionFilter = null;
    }

    public void setTransTextureId(int textureId) {
        transTextureId = textureId;
    }

    public void setTransSurfaceTexture(SurfaceTexture surfaceTexture) {
        transSurfaceTexture = surfaceTexture;
    }

    public SurfaceTexture getTransSurfaceTexture() {
        return transSurfaceTexture;
    }

    /** Makes the second (outgoing-clip) texture of mirrored transitions. */
    public void createFromSurfaceTexture(SurfaceTexture unused) {
        transTextureId = newTextureId();
        transSurfaceTexture = new SurfaceTexture(transTextureId);
    }

    public void releaseFromSurfaceTexture() {
        if (transSurfaceTexture != null) {
            transSurfaceTexture.release();
            transSurfaceTexture = null;
        }
    }

    /** The two textures trade places: the current one becomes the transition's outgoing one. */
    public void swapTransTexture() {
        int id = surfaceTextureId;
        SurfaceTexture texture = surfaceTexture;
        surfaceTextureId = transTextureId;
        surfaceTexture = transSurfaceTexture;
        transTextureId = id;
        transSurfaceTexture = texture;
    }

    public void setDefaultFrameBuffer(int frameBuffer) {
    }

    public int getSurfaceTextureID() {
        return surfaceTextureId;
    }

    public SurfaceTexture getmSurfaceTexture() {
        return surfaceTexture;
    }
}
