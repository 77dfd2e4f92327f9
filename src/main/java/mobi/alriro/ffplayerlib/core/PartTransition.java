package mobi.alriro.ffplayerlib.core;

import mobi.alriro.lib.filter.gpu.transitions.GPUImageTransitionFilter;

/**
 * The transition into a video part: how long it lasts and the one filter that draws it, shared by
 * the preview and the recorder.
 */
public class PartTransition {
    private final long duration;
    private GPUImageTransitionFilter filter;

    public PartTransition(long durationMs) {
        this.duration = durationMs;
    }

    /** Length in ms. */
    public long getDuration() {
        return duration;
    }

    public synchronized GPUImageTransitionFilter createFilter() {
        if (filter == null) {
            filter = new GPUImageTransitionFilter();
        }
        return filter;
    }

    public GPUImageTransitionFilter getFilter() {
        return createFilter();
    }
}
