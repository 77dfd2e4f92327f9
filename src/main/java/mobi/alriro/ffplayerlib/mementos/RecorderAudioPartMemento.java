/*
 * Marks an AudioPartMemento as a voice recording; it adds no fields.
 */
package mobi.alriro.ffplayerlib.mementos;

/** Saved voice recording. */
public class RecorderAudioPartMemento extends AudioPartMemento {
    private static final long serialVersionUID = 1L;
}
