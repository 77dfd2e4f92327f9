package mobi.alriro.ffplayerlib.part;

import mobi.alriro.ffplayerlib.core.AudioFrame;
import mobi.alriro.ffplayerlib.core.Part;
import mobi.alriro.ffplayerlib.mementos.AudioPartMemento;
import mobi.alriro.ffplayerlib.mementos.ObjectMemento;

/**
 * An audio file placed on the timeline: it plays the file window [audioStartTime, audioEndTime)
 * during [startTime, endTime) of the project, at its volume with fades in and out. The player and
 * the recorder attach its frame to the video source that mixes it.
 */
public class AudioPart extends Part {
    private final AudioFrame audioFrame;
    private long mark = ObjectMemento.newMark();
    private long audioStartTime;
    private long audioEndTime;
    private float volume = 1f;
    private long fadeIn;
    private long fadeOut;
    private long clock;
    private float fade = 1f;
    private VideoPart videoPart;
    private boolean pendingSeek = true;

    public AudioPart(AudioFrame audioFrame) {
        this.audioFrame = audioFrame;
    }

    public AudioPart(AudioFrame audioFrame, long startTime, long endTime) {
        this(audioFrame);
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public AudioFrame getAudioFrame() {
        return audioFrame;
    }

    public long getLengthInTime() {
        return endTime - startTime;
    }

    public void setAudioStartTime(long audioStartTime) {
        this.audioStartTime = audioStartTime;
    }

    public void setAudioEndTime(long audioEndTime) {
        this.audioEndTime = audioEndTime;
    }

    /** The fade level at the clock: rising over fadeIn ms after the start, falling over fadeOut ms before the end. */
    public void updateFade() {
        float in = fadeIn > 0 ? Math.min(1f, (clock - startTime) / (float) fadeIn) : 1f;
        float out = fadeOut > 0 ? Math.min(1f, (endTime - clock) / (float) fadeOut) : 1f;
        fade = Math.max(0f, Math.min(in, out));
    }

    public void updateVolume() {
        audioFrame.setVolume(volume * fade);
    }

    /** Mixed into this video part's source from now on; a new video part needs the file repositioned. */
    public void attachPart(VideoPart part) {
        if (part != videoPart) {
            videoPart = part;
            pendingSeek = true;
        }
    }

    public void attach(VideoPart part) {
        attachPart(part);
    }

    /** Moves the clock to project time t; true when the file had to be repositioned for it. */
    public boolean needsSeek(long t) {
        clock = t;
        if (!pendingSeek) {
            return false;
        }
        pendingSeek = false;
        audioFrame.seekTo(Math.min(audioStartTime + t - startTime, Math.max(audioStartTime, audioEndTime)));
        return true;
    }

    public void reset() {
        pendingSeek = true;
    }

    public void prepare() {
        updateFade();
        updateVolume();
    }

    public void update(long t) {
        needsSeek(t);
        prepare();
    }

    public long getOriginatorMark() {
        return mark;
    }

    public AudioPartMemento createMemento() {
        return fill(new AudioPartMemento());
    }

    protected AudioPartMemento fill(AudioPartMemento m) {
        m.setOriginatorMark(mark);
        m.audioPath = audioFrame.path;
        m.startTime = startTime;
        m.endTime = endTime;
        m.audioStartTime = audioStartTime;
        m.audioEndTime = audioEndTime;
        m.volume = volume;
        m.fadeIn = fadeIn;
        m.fadeOut = fadeOut;
        return m;
    }

    public void restoreFromMemento(AudioPartMemento m) {
        mark = m.getOriginatorMark();
        startTime = m.startTime;
        endTime = m.endTime;
        audioStartTime = m.audioStartTime;
        audioEndTime = m.audioEndTime;
        volume = m.volume;
        fadeIn = m.fadeIn;
        fadeOut = m.fadeOut;
    }
}
