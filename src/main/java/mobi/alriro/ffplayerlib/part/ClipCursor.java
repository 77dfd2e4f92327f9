package mobi.alriro.ffplayerlib.part;

import android.opengl.Matrix;

import mobi.alriro.lib.filter.gpu.GPUFilterType;

/**
 * What the renderer needs of a video part, read from it on reset/refresh: its filter and its
 * rotation and flips as a 4x4 GL matrix (column-major, android.opengl.Matrix).
 */
public class ClipCursor {
    private final VideoPart part;
    private final float[] matrix = new float[16];
    private GPUFilterType filterType = GPUFilterType.NOFILTER;

    ClipCursor(VideoPart part) {
        this.part = part;
        reset();
    }

    public void reset() {
        filterType = part.getFilterType();
        Matrix.setIdentityM(matrix, 0);
        Matrix.rotateM(matrix, 0, part.getRotate(), 0f, 0f, 1f);
        Matrix.scaleM(matrix, 0, part.isFlipHorizontal() ? -1f : 1f, part.isFlipVertical() ? -1f : 1f, 1f);
    }

    public void refresh() {
        reset();
    }

    public float[] getMatrix() {
        return matrix;
    }

    public GPUFilterType getFilterType() {
        return filterType;
    }
}
