// Stand-in for GPUImage's filter group (filters drawn one after another in OpenGL ES): holds its filters, draws nothing.
package mobi.alriro.lib.filter.gpu.father;

import java.util.ArrayList;
import java.util.List;

public class GPUImageFilterGroup extends GPUImageFilter {
    private final List<GPUImageFilter> filters = new ArrayList<>();

    public void addFilter(GPUImageFilter filter) {
        filters.add(filter);
    }
}
