/*
 * Stores one slideshow picture's uri with its length both in frames and in time.
 */
package mobi.alriro.ffplayerlib.mementos;

/** Saved slideshow picture. */
public class PicPartMemento extends ObjectMemento {
    private static final long serialVersionUID = 1L;
    public String uri;
    public int frameLength;
    public long lengthInTime;
}
