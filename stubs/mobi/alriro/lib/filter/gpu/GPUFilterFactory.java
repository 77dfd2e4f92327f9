// Stand-in for the factory of the OpenGL ES effect shaders: every effect is a pass-through filter here.
package mobi.alriro.lib.filter.gpu;

import android.content.Context;

import mobi.alriro.lib.filter.gpu.father.GPUImageFilter;
import mobi.alriro.lib.filter.gpu.normal.GPUImageNoFilter;

public class GPUFilterFactory {
    public static GPUImageFilter createFilterForType(Context context, GPUFilterType type) {
        return new GPUImageNoFilter();
    }
}
