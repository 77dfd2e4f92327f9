package mobi.alriro.ffplayerlib.mementos;

/** Music of old drafts: a span of the timeline and the audio it plays. */
public class AddMusicPartMemento extends ObjectMemento {
    private static final long serialVersionUID = 1L;
    public long startTime;
    public long endTime;
    public AudioPartMemento audioPartMemento;

    public AudioPartMemento getAudioPartMemento() {
        return audioPartMemento;
    }
}
