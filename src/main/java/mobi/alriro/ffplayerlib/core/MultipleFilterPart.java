package mobi.alriro.ffplayerlib.core;

import mobi.alriro.ffplayerlib.mementos.FilterPartMemento;
import mobi.alriro.ffplayerlib.mementos.MultipleFilterPartMemento;
import mobi.alriro.ffplayerlib.part.FilterPart;

/** A filter part saved as its own kind, so a draft gives it back as one. */
public class MultipleFilterPart extends FilterPart {
    @Override
    public FilterPartMemento createMemento() {
        return fill(new MultipleFilterPartMemento());
    }
}
