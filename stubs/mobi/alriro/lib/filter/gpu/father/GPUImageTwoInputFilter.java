// Stand-in for GPUImage's two-texture filter (a second image blended in OpenGL ES): keeps the second image; draws nothing.
package mobi.alriro.lib.filter.gpu.father;

import android.graphics.Bitmap;

public class GPUImageTwoInputFilter extends GPUImageFilter {
    private Bitmap bitmap;

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
