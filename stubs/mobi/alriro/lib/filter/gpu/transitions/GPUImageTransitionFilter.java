// Stand-in for the OpenGL ES transition filter (blends the outgoing and incoming clip over time): draws nothing.
package mobi.alriro.lib.filter.gpu.transitions;

import mobi.alriro.lib.filter.gpu.father.GPUImageFilter;

public class GPUImageTransitionFilter extends GPUImageFilter {
    public void setSaveState(int saveState) {
    }

    /** Milliseconds into the transition. */
    public void setTime(long time) {
    }
}
