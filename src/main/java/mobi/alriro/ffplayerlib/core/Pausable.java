package mobi.alriro.ffplayerlib.core;

import mobi.alriro.ffplayerlib.mementos.FilterPartMemento;
import mobi.alriro.ffplayerlib.mementos.SpotlightFilterPartMemento;
import mobi.alriro.ffplayerlib.part.FilterPart;
import mobi.alriro.lib.filter.gpu.GPUFilterType;

/** A spotlight filter part that can be held paused, as the editor and the recorder do. */
public class Pausable extends FilterPart {
    private boolean paused;

    public Pausable(GPUFilterType filterType, long startTime, long endTime, ProjectState project) {
        super(filterType, startTime, endTime);
    }

    public void pause() {
        paused = true;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    @Override
    public FilterPartMemento createMemento() {
        return fill(new SpotlightFilterPartMemento());
    }
}
