package mobi.alriro.ffplayerlib.mementos;

import mobi.alriro.ffplayerlib.part.VideoPart;
import mobi.alriro.lib.filter.gpu.GPUFilterType;

/** Saved video part: its source file, frame range and settings. */
public class VideoPartMemento extends ObjectMemento {
    private static final long serialVersionUID = 1L;
    public String videoSourcePath;
    public int startFrameIndex;
    public int endFrameIndex;
    public float speed = 1f;
    /** Length in ms of the transition into the part, -1 for none. */
    public long transitionDuration = -1;
    public float volume = 1f;
    public boolean mute;
    public GPUFilterType filterType = GPUFilterType.NOFILTER;
    public int rotate;
    public boolean flipVertical;
    public boolean flipHorizontal;

    /** Whether this memento was made from the part. */
    public boolean contains(VideoPart part) {
        return part != null && part.getOriginatorMark() == getOriginatorMark();
    }

    public String getVideoSourcePath() {
        return videoSourcePath;
    }
}
