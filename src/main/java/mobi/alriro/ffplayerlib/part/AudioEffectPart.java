/*
 * Audio part that saves itself as an AudioEffectPartMemento; AudioPart.fill copies every saved
 * field into it.
 */
package mobi.alriro.ffplayerlib.part;

import mobi.alriro.ffplayerlib.core.AudioFrame;
import mobi.alriro.ffplayerlib.mementos.AudioEffectPartMemento;

/** A sound effect on the timeline. */
public class AudioEffectPart extends AudioPart {
    public AudioEffectPart(AudioFrame audioFrame) {
        super(audioFrame);
    }

    @Override
    public AudioEffectPartMemento createMemento() {
        // The cast cannot fail, because fill returns the memento it was handed.
        return (AudioEffectPartMemento) fill(new AudioEffectPartMemento());
    }
}
