// Stand-in for GPUImage's filter group (filters drawn one after another in OpenGL ES): draws nothing.
package mobi.alriro.lib.filter.gpu.father;

public class GPUImageFilterGroup extends GPUImageFilter {
    public void addFilter(GPUImageFilter filter) {
    }
}
