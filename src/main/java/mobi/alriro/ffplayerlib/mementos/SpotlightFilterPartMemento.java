package mobi.alriro.ffplayerlib.mementos;

/** Saved spotlight filter: restored as a Pausable. */
public class SpotlightFilterPartMemento extends FilterPartMemento {
    private static final long serialVersionUID = 1L;
}
