package mobi.alriro.ffplayerlib.part;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.ffplayerlib.core.MediaSource;
import mobi.alriro.ffplayerlib.core.Part;
import mobi.alriro.ffplayerlib.core.PartTransition;
import mobi.alriro.ffplayerlib.core.TextureSource;
import mobi.alriro.ffplayerlib.mementos.ObjectMemento;
import mobi.alriro.ffplayerlib.mementos.VideoPartMemento;
import mobi.alriro.lib.filter.gpu.GPUFilterType;

/**
 * A clip of one source: source frames [startFrameIndex, endFrameIndex) placed at [startTime,
 * endTime) ms of the project timeline (ProjectState.recalculateTimes sets the times). It carries
 * speed, transitions, volume, filter, rotation and flips, and the parts attached to it. Several
 * callers name the same value differently; those names are one-line aliases here.
 */
public class VideoPart extends Part implements Cloneable {
    private MediaSource source;
    private long mark = ObjectMemento.newMark();
    private int startFrameIndex;
    private int endFrameIndex;
    private float speed = 1f;
    private PartTransition transition;
    private PartTransition nextTransition;
    private float volume = 1f;
    private boolean mute;
    private GPUFilterType filterType = GPUFilterType.NOFILTER;
    private int rotate;
    private boolean flipVertical;
    private boolean flipHorizontal;
    private List<Part> parts = new ArrayList<>();
    private ClipCursor cursor = new ClipCursor(this);
    private boolean audioReset;
    private long audioClock;

    public VideoPart(MediaSource source) {
        this.source = source;
    }

    /** The source's frames between the two times, in ms of the source. */
    public VideoPart(MediaSource source, long startMs, long endMs) {
        this(source);
        startFrameIndex = (int) Math.round(startMs * source.getFrameRate() / 1000.0);
        endFrameIndex = (int) Math.round(endMs * source.getFrameRate() / 1000.0);
    }

    @Override
    public VideoPart clone() {
        try {
            VideoPart part = (VideoPart) super.clone();
            part.parts = new ArrayList<>(parts);
            part.cursor = new ClipCursor(part);
            return part;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    public MediaSource getMediaSource() { return source; }
    public MediaSource getSource() { return source; }
    public MediaSource getVideoSource() { return source; }

    public void setMediaSource(MediaSource source) {
        this.source = source;
    }

    public int getStartFrameIndex() { return startFrameIndex; }
    public int getStartFrame() { return startFrameIndex; }
    public int getStartOffset() { return startFrameIndex; }
    public int getFirstFrame() { return startFrameIndex; }

    public int getEndFrameIndex() { return endFrameIndex; }
    public int getEndFrame() { return endFrameIndex; }

    public void setStartFrameIndex(int startFrameIndex) {
        setFrameRange(startFrameIndex, endFrameIndex);
    }

    public void setEndFrameIndex(int endFrameIndex) {
        setFrameRange(startFrameIndex, endFrameIndex);
    }

    public void setFrameRange(int startFrameIndex, int endFrameIndex) {
        this.startFrameIndex = startFrameIndex;
        this.endFrameIndex = endFrameIndex;
        audioReset = true;
    }

    /** Keeps source frames [start, end); the project recalculates the times. */
    public void trim(int start, int end) {
        setFrameRange(Math.max(0, start), Math.max(Math.max(0, start), end));
    }

    /** Frames of the whole source, from its duration; 0 for a source without one. */
    public int getSourceFrameCount() {
        return source instanceof TextureSource ? (int) (((TextureSource) source).getDuration() * source.getFrameRate() / 1000) : 0;
    }

    public int getFrameLength() { return endFrameIndex - startFrameIndex; }
    public int getFrameCount() { return getFrameLength(); }

    public float getSourceFrameRate() {
        return source.getFrameRate();
    }

    /** Timeline ms one frame lasts at this part's speed. */
    public double getTimePerFrame() { return 1000.0 / source.getFrameRate() / speed; }
    public double getFrameDuration() { return getTimePerFrame(); }

    public double getLengthInTime() { return getFrameLength() * getTimePerFrame(); }
    public double getDuration() { return getLengthInTime(); }

    /** Frames into the part at ms into the part. */
    public double getFrameAt(long msInPart) { return msInPart / getTimePerFrame(); }
    public double getFrameTime(long msInPart) { return getFrameAt(msInPart); }

    /** Frames are counted from the part's first frame. */
    public int getFrameOffset() {
        return 0;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
        audioReset = true;
    }

    public float getSpeed() { return speed; }
    public float getPlaybackRate() { return speed; }

    public PartTransition getTransition() { return transition; }
    public PartTransition getInTransition() { return transition; }
    public PartTransition getPartTransition() { return transition; }

    public void setTransition(PartTransition transition) {
        this.transition = transition;
    }

    public PartTransition getNextTransition() { return nextTransition; }
    public PartTransition getOutTransition() { return nextTransition; }

    /** The transition out of this part, into the next one; mirror is the project's mode. */
    public void setNextTransition(PartTransition nextTransition, boolean mirror) {
        this.nextTransition = nextTransition;
    }

    /** Whether a source frame lies in [startFrameIndex, endFrameIndex). */
    public boolean containsFrameIndex(long frame) { return startFrameIndex <= frame && frame < endFrameIndex; }
    public boolean containsFrame(int frame) { return containsFrameIndex(frame); }

    public ClipCursor getCursor() { return cursor; }
    public ClipCursor getClipCursor() { return cursor; }

    /** Rotation in degrees, a multiple of 90, kept in [0, 360). */
    public int getRotate() { return rotate; }
    public int getRotation() { return rotate; }
    public int getPartRotate() { return rotate; }

    public void setRotate(int rotate) {
        this.rotate = ((rotate % 360) + 360) % 360;
    }

    public boolean isFlipVertical() { return flipVertical; }
    public boolean isFlippedV() { return flipVertical; }
    public boolean isFlip() { return flipVertical; }

    public void setFlipVertical(boolean flipVertical) {
        this.flipVertical = flipVertical;
    }

    public boolean isFlipHorizontal() { return flipHorizontal; }
    public boolean isFlippedH() { return flipHorizontal; }
    public boolean isMirror() { return flipHorizontal; }

    public void setFlipHorizontal(boolean flipHorizontal) {
        this.flipHorizontal = flipHorizontal;
    }

    public int getWidth() { return source.getWidth(); }
    public int getPartWidth() { return source.getWidth(); }
    public int getHeight() { return source.getHeight(); }
    public int getPartHeight() { return source.getHeight(); }

    // Nothing crops, moves or scales a part: the whole frame, centred, at its fitted size.
    public float getCropLeft() { return 0f; }
    public float getCropTop() { return 0f; }
    public float getCropRight() { return 1f; }
    public float getCropBottom() { return 1f; }
    public float getOffsetX() { return 0f; }
    public float getOffsetY() { return 0f; }
    public float getScaleX() { return 1f; }
    public float getScaleY() { return 1f; }
    public float getDisplayX() { return 0f; }
    public float getDisplayY() { return 0f; }
    public float getLocationScale() { return 1f; }
    public float getLocationX() { return 0f; }
    public float getLocationY() { return 0f; }
    public float getLocationRotate() { return 0f; }
    public float getLocationWidth() { return getWidth(); }
    public float getLocationHeight() { return getHeight(); }
    public float getValidWidthScale() { return 1f; }
    public float getValidHeightScale() { return 1f; }

    public GPUFilterType getFilterType() {
        return filterType;
    }

    public void setFilterType(GPUFilterType filterType) {
        this.filterType = filterType;
    }

    public float getVolume() {
        return volume;
    }

    public void setVolume(float volume) {
        this.volume = volume;
        audioReset = true;
    }

    public boolean isMute() {
        return mute;
    }

    public void setMute(boolean mute) {
        this.mute = mute;
        audioReset = true;
    }

    /** Attaches a part (filter, frame, touch animation) that starts inside this one. */
    public void addPart(Part part) {
        if (!parts.contains(part)) {
            parts.add(part);
        }
    }

    public void removePart(Part part) {
        parts.remove(part);
    }

    public boolean hasAnims() {
        return !parts.isEmpty();
    }

    /** The attached parts draw themselves from the play time on their own views. */
    public void updateAnims(long msInPart) {
    }

    /** A still image stands for all of its frames. */
    public boolean hasStillFrame() {
        return false;
    }

    /** Positions a still source at the frame shown ms into the part. */
    public void seekFrame(long msInPart) {
        source.seekFrame(startFrameIndex + (int) getFrameAt(msInPart));
    }

    // Audio. The player and the recorder keep the part's clock; the source mixes the samples.

    /** Hands the part's level (0 when muted) to the source's own track. */
    public void updateAudioVolume() {
        source.setVolume(mute ? 0 : volume);
    }

    /** The attached audio frames are mixed by the source as the player attaches them. */
    public void updateAudioMix() {
    }

    /** The clock has not reached this part yet. */
    public boolean isAudioLoading(long projectMs) {
        return projectMs < startTime;
    }

    /** The clock left this part: the audio follows it again. */
    public boolean needsAudioSync(long projectMs) {
        return !contains(projectMs);
    }

    /** Range, speed, volume or mute changed since the audio was last reset. */
    public boolean hasAudioReset() {
        return audioReset;
    }

    public void clearAudioReset() {
        audioReset = false;
    }

    public void reset() {
        audioClock = startTime;
    }

    /** Back to the part's first source frame. */
    public void rewind() {
        source.setState(startFrameIndex);
    }

    /** Positions the source's audio at the project time, in ms of the source. */
    public void seekTo(long projectMs) {
        audioClock = projectMs;
        source.setPosition((int) Math.round((startFrameIndex * 1000.0 / source.getFrameRate()) + (projectMs - startTime) * speed));
    }

    public boolean isFinished() {
        return audioClock >= endTime;
    }

    /** Moves the source to the part's end, so its reads report the end. */
    public void advance() {
        source.setState(endFrameIndex);
    }

    public long getOriginatorMark() {
        return mark;
    }

    public VideoPartMemento createMemento() {
        return fill(new VideoPartMemento());
    }

    protected VideoPartMemento fill(VideoPartMemento m) {
        m.setOriginatorMark(mark);
        m.videoSourcePath = source.getPath();
        m.startFrameIndex = startFrameIndex;
        m.endFrameIndex = endFrameIndex;
        m.speed = speed;
        m.transitionDuration = transition == null ? -1 : transition.getDuration();
        m.volume = volume;
        m.mute = mute;
        m.filterType = filterType;
        m.rotate = rotate;
        m.flipVertical = flipVertical;
        m.flipHorizontal = flipHorizontal;
        return m;
    }

    public void restoreFromMemento(VideoPartMemento m) {
        mark = m.getOriginatorMark();
        setFrameRange(m.startFrameIndex, m.endFrameIndex);
        speed = m.speed;
        transition = m.transitionDuration < 0 ? null : new PartTransition(m.transitionDuration);
        volume = m.volume;
        mute = m.mute;
        filterType = m.filterType;
        rotate = m.rotate;
        flipVertical = m.flipVertical;
        flipHorizontal = m.flipHorizontal;
    }
}
