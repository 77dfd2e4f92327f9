/*
 * Holds one filter type over a project time span, plus a mark that identifies the part across save
 * and restore; createMemento and restoreFromMemento copy the same four values out and back.
 */
package mobi.alriro.ffplayerlib.part;

import mobi.alriro.ffplayerlib.core.Part;
import mobi.alriro.ffplayerlib.mementos.FilterPartMemento;
import mobi.alriro.ffplayerlib.mementos.ObjectMemento;
import mobi.alriro.lib.filter.gpu.GPUFilterType;

/** A filter applied to the video between two project times. */
public class FilterPart extends Part {
    /**
     * Each new instance draws a fresh mark; restoreFromMemento overwrites it with the saved one,
     * so a restored part keeps its identity.
     */
    private long mark = ObjectMemento.newMark();
    private GPUFilterType filterType = GPUFilterType.NOFILTER;

    public FilterPart() {
    }

    public FilterPart(GPUFilterType filterType, long startTime, long endTime) {
        this.filterType = filterType;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public GPUFilterType getFilterType() {
        return filterType;
    }

    public FilterPartMemento createMemento() {
        return fill(new FilterPartMemento());
    }

    protected FilterPartMemento fill(FilterPartMemento m) {
        m.setOriginatorMark(mark);
        m.filterType = filterType;
        m.startTime = startTime;
        m.endTime = endTime;
        return m;
    }

    public void restoreFromMemento(FilterPartMemento m) {
        mark = m.getOriginatorMark();
        filterType = m.filterType;
        startTime = m.startTime;
        endTime = m.endTime;
    }
}
