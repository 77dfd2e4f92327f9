package mobi.alriro.ffplayerlib.mementos;

/** Saved still-image part: restored over an image source. */
public class ImageVideoPartMemento extends VideoPartMemento {
    private static final long serialVersionUID = 1L;
}
