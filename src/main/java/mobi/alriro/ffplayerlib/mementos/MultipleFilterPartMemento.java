package mobi.alriro.ffplayerlib.mementos;

/** Saved multiple filter: restored as a MultipleFilterPart. */
public class MultipleFilterPartMemento extends FilterPartMemento {
    private static final long serialVersionUID = 1L;
}
