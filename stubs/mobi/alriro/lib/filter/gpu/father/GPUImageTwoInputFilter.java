// Stand-in for GPUImage's two-texture filter (a second image blended in OpenGL ES): draws nothing.
package mobi.alriro.lib.filter.gpu.father;

import android.graphics.Bitmap;

public class GPUImageTwoInputFilter extends GPUImageFilter {
    public void setBitmap(Bitmap bitmap) {
    }
}
