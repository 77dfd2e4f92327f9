// Stand-in for GPUImage's OpenGL ES filter base class: the GL work is not done here; it lets the code run.
package mobi.alriro.lib.filter.gpu.father;

import java.nio.FloatBuffer;

public class GPUImageFilter {
    public void init() {
    }

    public void destroy() {
    }

    public void onOutputSizeChanged(int width, int height) {
    }

    public void onDraw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
    }
}
