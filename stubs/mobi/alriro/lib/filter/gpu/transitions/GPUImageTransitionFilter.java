// Stand-in for the OpenGL ES transition filter (blends the outgoing and incoming clip over time): keeps its state, draws nothing.
package mobi.alriro.lib.filter.gpu.transitions;

import mobi.alriro.lib.filter.gpu.father.GPUImageFilter;

public class GPUImageTransitionFilter extends GPUImageFilter {
    private int saveState;
    private long time;

    public void setSaveState(int saveState) {
        this.saveState = saveState;
    }

    /** Milliseconds into the transition. */
    public void setTime(long time) {
        this.time = time;
    }
}
