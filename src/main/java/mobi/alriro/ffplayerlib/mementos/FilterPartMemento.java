/*
 * Stores a filter type and its time span. filterType starts as NOFILTER, so an unset memento means
 * no filter.
 */
package mobi.alriro.ffplayerlib.mementos;

import mobi.alriro.lib.filter.gpu.GPUFilterType;

/** Saved filter part. */
public class FilterPartMemento extends ObjectMemento {
    private static final long serialVersionUID = 1L;
    public GPUFilterType filterType = GPUFilterType.NOFILTER;
    public long startTime;
    public long endTime;
}
