// Stand-in for GPUImage's screen-blend OpenGL ES filter.
package mobi.alriro.lib.filter.gpu.blend;

import mobi.alriro.lib.filter.gpu.father.GPUImageTwoInputFilter;

public class GPUImageScreenBlendFilter extends GPUImageTwoInputFilter {
}
