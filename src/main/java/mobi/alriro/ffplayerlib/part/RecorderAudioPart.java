/*
 * Audio part for a voice recording that saves itself as a RecorderAudioPartMemento, filled with
 * AudioPart's saved fields.
 */
package mobi.alriro.ffplayerlib.part;

import mobi.alriro.ffplayerlib.core.AudioFrame;
import mobi.alriro.ffplayerlib.mementos.RecorderAudioPartMemento;

/** A voice recording on the timeline. */
public class RecorderAudioPart extends AudioPart {
    public RecorderAudioPart(AudioFrame audioFrame) {
        super(audioFrame);
    }

    @Override
    public RecorderAudioPartMemento createMemento() {
        // fill returns its argument, so this cast cannot fail.
        return (RecorderAudioPartMemento) fill(new RecorderAudioPartMemento());
    }
}
