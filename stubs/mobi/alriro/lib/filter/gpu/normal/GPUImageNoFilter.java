// Stand-in for GPUImage's pass-through OpenGL ES filter.
package mobi.alriro.lib.filter.gpu.normal;

import mobi.alriro.lib.filter.gpu.father.GPUImageFilter;

public class GPUImageNoFilter extends GPUImageFilter {
}
