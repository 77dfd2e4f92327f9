/*
 * Collects everything a draft needs. That is flags and numbers for the canvas and output, an
 * optional background memento, and one list per kind of part, each list created empty. Getters
 * hand out the live lists, so a caller that edits one edits the memento. checkValid reports
 * whether every video source path still names an existing file. firstVideoPath and firstPicUriPath
 * give the first entry of their list, or null when it is empty.
 */
package mobi.alriro.ffplayerlib.mementos;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Saved project: its settings, background and one memento per part. */
public class ProjectMemento extends ObjectMemento {
    /**
     * Must stay fixed, or Java serialization rejects drafts already saved.
     */
    private static final long serialVersionUID = 1L;
    private boolean bgMirrorFlag;
    /**
     * Starts true, so a memento whose setter was never called keeps the canvas following the
     * video.
     */
    private boolean canvasScaleFollowVideo = true;
    private boolean useVignette;
    private float videoScale = -1;
    private long duration;
    private String saveVideoPath;
    private double frameWaitTime;
    private BackgroundMemento backgroundMemento;
    /**
     * Created here, so the getters of a new memento never return null.
     */
    private List<VideoPartMemento> videoPartMementos = new ArrayList<>();
    private List<PicPartMemento> picPartMementos = new ArrayList<>();
    private List<FilterPartMemento> filterPartMementos = new ArrayList<>();
    /**
     * Has no add method here, so entries only reach it through the live list its getter returns.
     */
    private List<AddMusicPartMemento> addMusicPartMementos = new ArrayList<>();
    private List<AudioPartMemento> audioPartMementos = new ArrayList<>();
    private List<VideoStickerMemento> videoStickerMementos = new ArrayList<>();
    private List<TouchAnimPartMemento> touchAnimPartMementos = new ArrayList<>();
    private List<FramePartMemento> framePartMementos = new ArrayList<>();
    /**
     * Frame touch animations are kept apart from touchAnimPartMementos, though both hold
     * TouchAnimPartMemento.
     */
    private List<TouchAnimPartMemento> frameTouchAnimPartMementos = new ArrayList<>();

    public boolean isBgMirrorFlag() { return bgMirrorFlag; }
    public void setBgMirrorFlag(boolean bgMirrorFlag) { this.bgMirrorFlag = bgMirrorFlag; }
    public boolean isCanvasScaleFollowVideo() { return canvasScaleFollowVideo; }
    public void setCanvasScaleFollowVideo(boolean follow) { canvasScaleFollowVideo = follow; }
    public boolean isUseVignette() { return useVignette; }
    public void setUseVignette(boolean useVignette) { this.useVignette = useVignette; }
    public float getVideoScale() { return videoScale; }
    public void setVideoScale(float videoScale) { this.videoScale = videoScale; }
    public long getDuration() { return duration; }
    public void setDuration(long duration) { this.duration = duration; }
    public String getSaveVideoPath() { return saveVideoPath; }
    public void setSaveVideoPath(String saveVideoPath) { this.saveVideoPath = saveVideoPath; }
    public double getFrameWaitTime() { return frameWaitTime; }
    public void setFrameWaitTime(double frameWaitTime) { this.frameWaitTime = frameWaitTime; }
    public BackgroundMemento getBackgroundMemento() { return backgroundMemento; }
    public void setBackgroundMemento(BackgroundMemento memento) { backgroundMemento = memento; }

    /** Music and video levels are not saved: both play at full level. */
    public float getMusicVolume() { return 1f; }
    public float getVideoVolume() { return 1f; }

    /** The old slideshow mode is not saved any more. */
    public boolean isSlideshow() { return false; }

    /**
     * Returns the list itself, not a copy.
     */
    public List<VideoPartMemento> getVideoPartMementos() { return videoPartMementos; }
    public void addVideoPartMemento(VideoPartMemento m) { videoPartMementos.add(m); }
    public List<PicPartMemento> getPicPartMementos() { return picPartMementos; }
    public void addPicPartMemento(PicPartMemento m) { picPartMementos.add(m); }
    public List<FilterPartMemento> getFilterPartMementos() { return filterPartMementos; }
    public void addFilterPartMemento(FilterPartMemento m) { filterPartMementos.add(m); }
    public List<AddMusicPartMemento> getAddMusicPartMementos() { return addMusicPartMementos; }
    public List<AudioPartMemento> getAudioPartMementos() { return audioPartMementos; }
    public void addAudioPartMemento(AudioPartMemento m) { audioPartMementos.add(m); }
    public List<VideoStickerMemento> getVideoStickerMementos() { return videoStickerMementos; }
    public void addVideoStickerMemento(VideoStickerMemento m) { videoStickerMementos.add(m); }
    public List<TouchAnimPartMemento> getTouchAnimPartMementos() { return touchAnimPartMementos; }
    public void addTouchAnimPartMementos(TouchAnimPartMemento m) { touchAnimPartMementos.add(m); }
    public List<FramePartMemento> getFramePartMementos() { return framePartMementos; }
    public void addFramePartMemento(FramePartMemento m) { framePartMementos.add(m); }
    public List<TouchAnimPartMemento> getFrameTouchAnimPartMementos() { return frameTouchAnimPartMementos; }
    public void addFrameTouchAnimPartMementos(TouchAnimPartMemento m) { frameTouchAnimPartMementos.add(m); }

    /** True while every video the project uses is still there. */
    public boolean checkValid() {
        // An empty video list passes, so a project with only pictures counts as valid.
        for (VideoPartMemento m : videoPartMementos) {
            String path = m.getVideoSourcePath();
            if (path == null || !new File(path.startsWith("file://") ? path.substring(7) : path).exists()) {
                // Stops at the first missing video.
                return false;
            }
        }
        return true;
    }

    /**
     * Null when there are no videos; otherwise the first path, which may itself be null.
     */
    public String firstVideoPath() {
        return videoPartMementos.isEmpty() ? null : videoPartMementos.get(0).getVideoSourcePath();
    }

    /**
     * Null when the picture list is empty; otherwise the first picture's uri as stored.
     */
    public String firstPicUriPath() {
        return picPartMementos.isEmpty() ? null : picPartMementos.get(0).uri;
    }
}
