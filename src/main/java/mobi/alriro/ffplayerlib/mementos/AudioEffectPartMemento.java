/*
 * Marks an AudioPartMemento as a sound effect; it adds no fields.
 */
package mobi.alriro.ffplayerlib.mementos;

/** Saved sound effect. */
public class AudioEffectPartMemento extends AudioPartMemento {
    private static final long serialVersionUID = 1L;
}
