package mobi.alriro.ffplayerlib.core;

import mobi.alriro.ffplayerlib.mementos.FilterPartMemento;
import mobi.alriro.ffplayerlib.mementos.SpotlightFilterPartMemento;
import mobi.alriro.ffplayerlib.part.FilterPart;
import mobi.alriro.lib.filter.gpu.GPUFilterType;

/**
 * A spotlight filter part that can be held paused, as the editor and the recorder do. Only the
 * renderer (a stand-in here) would move the spotlight, so pausing changes nothing.
 */
public class Pausable extends FilterPart {
    public Pausable(GPUFilterType filterType, long startTime, long endTime, ProjectState project) {
        super(filterType, startTime, endTime);
    }

    public void pause() {
    }

    public void setPaused(boolean paused) {
    }

    @Override
    public FilterPartMemento createMemento() {
        return fill(new SpotlightFilterPartMemento());
    }
}
