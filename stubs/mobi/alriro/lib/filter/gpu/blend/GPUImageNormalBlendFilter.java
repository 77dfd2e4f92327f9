// Stand-in for GPUImage's normal-blend OpenGL ES filter.
package mobi.alriro.lib.filter.gpu.blend;

import mobi.alriro.lib.filter.gpu.father.GPUImageTwoInputFilter;

public class GPUImageNormalBlendFilter extends GPUImageTwoInputFilter {
}
