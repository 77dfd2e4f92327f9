package mobi.alriro.ffplayerlib.mementos;

import java.io.Serializable;

/** A project left unfinished: its memento, or null when the saved file could not be read. */
public class ProjectDraft implements Serializable {
    private static final long serialVersionUID = 1L;
    private final ProjectMemento memento;

    public ProjectDraft(ProjectMemento memento) {
        this.memento = memento;
    }

    /** The project's duration in ms. */
    public long getTime() {
        return memento == null ? 0 : memento.getDuration();
    }

    /** True when the draft's file failed to load. */
    public boolean checkDamage() {
        return memento == null;
    }

    public ProjectMemento getNowMemento() {
        return memento;
    }
}
