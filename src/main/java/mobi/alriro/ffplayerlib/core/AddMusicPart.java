/*
 * Holds a start and end time and the audio part it was given. Restoring copies the memento's times
 * and, when the memento has one, the audio part's own memento into that part.
 */
package mobi.alriro.ffplayerlib.core;

import mobi.alriro.ffplayerlib.mementos.AddMusicPartMemento;
import mobi.alriro.ffplayerlib.part.AudioPart;

/** Music of old drafts, read only to be turned into audio parts. */
public class AddMusicPart extends Part {
    private final AudioPart audioPart;

    public AddMusicPart(AudioPart audioPart) {
        this.audioPart = audioPart;
    }

    public void restoreFromMemento(AddMusicPartMemento memento) {
        startTime = memento.startTime;
        endTime = memento.endTime;
        if (memento.getAudioPartMemento() != null) {
            audioPart.restoreFromMemento(memento.getAudioPartMemento());
        }
    }

    public long getLengthInTime() {
        return endTime - startTime;
    }
}
