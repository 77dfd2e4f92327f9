package mobi.alriro.ffplayerlib.mementos;

import mobi.alriro.ffplayerlib.part.AudioPart;

/** Saved audio part: the file, its place on the timeline, the window of the file it plays, its level. */
public class AudioPartMemento extends ObjectMemento {
    private static final long serialVersionUID = 1L;
    public String audioPath;
    public long startTime;
    public long endTime;
    public long audioStartTime;
    public long audioEndTime;
    public float volume = 1f;
    public long fadeIn;
    public long fadeOut;

    public boolean contains(AudioPart part) {
        return part != null && part.getOriginatorMark() == getOriginatorMark();
    }

    public String getAuidoPath() {
        return audioPath;
    }
}
