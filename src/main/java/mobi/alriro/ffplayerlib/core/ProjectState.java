/*
 * Holds the editing state of one project: an ordered list of video parts with start and end times,
 * plus picture, filter, audio, sticker, touch-animation and frame parts, and output settings such
 * as resolution, rotation, quality and save path. Adding, inserting or removing a video part calls
 * recalculateTimes, which first refreshes the transition links between neighbours and then lays
 * out the times again. createMemento takes a snapshot of everything, and restoreFromMemento
 * rebuilds it in a fixed order: video parts come first, so that later overlay parts can be
 * attached to them by start time. Each list is guarded by a synchronized block on the list itself,
 * and the merge methods lock the whole object. getTimeAtFrame and getFrameIndexAtTime convert
 * between frames and milliseconds, either across the video parts or, in slideshow mode, with a
 * fixed wait per frame.
 */
package mobi.alriro.ffplayerlib.core;

import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;

import mobi.alriro.ffplayerlib.part.AudioEffectPart;
import mobi.alriro.ffplayerlib.part.AudioPart;
import mobi.alriro.ffplayerlib.part.FilterPart;
import mobi.alriro.ffplayerlib.part.ImageVideoPart;
import mobi.alriro.ffplayerlib.part.PicPart;
import mobi.alriro.ffplayerlib.part.RecorderAudioPart;
import mobi.alriro.ffplayerlib.part.StickerPart;
import mobi.alriro.ffplayerlib.part.VideoPart;
import mobi.alriro.ffplayerlib.type.PlaybackMode;
import mobi.alriro.ffplayerlib.type.TransitionType;
import mobi.alriro.ffplayerlib.frame.FramePart;
import mobi.alriro.ffplayerlib.mementos.AddMusicPartMemento;
import mobi.alriro.ffplayerlib.mementos.AudioEffectPartMemento;
import mobi.alriro.ffplayerlib.mementos.AudioPartMemento;
import mobi.alriro.ffplayerlib.mementos.BackgroundMemento;
import mobi.alriro.ffplayerlib.mementos.FilterPartMemento;
import mobi.alriro.ffplayerlib.mementos.FramePartMemento;
import mobi.alriro.ffplayerlib.mementos.ImageVideoPartMemento;
import mobi.alriro.ffplayerlib.mementos.MultipleFilterPartMemento;
import mobi.alriro.ffplayerlib.mementos.ObjectMemento;
import mobi.alriro.ffplayerlib.mementos.ObjectOriginator;
import mobi.alriro.ffplayerlib.mementos.PicPartMemento;
import mobi.alriro.ffplayerlib.mementos.ProjectMemento;
import mobi.alriro.ffplayerlib.mementos.RecorderAudioPartMemento;
import mobi.alriro.ffplayerlib.mementos.SpotlightFilterPartMemento;
import mobi.alriro.ffplayerlib.mementos.TouchAnimPartMemento;
import mobi.alriro.ffplayerlib.mementos.VideoPartMemento;
import mobi.alriro.ffplayerlib.mementos.VideoStickerMemento;
import mobi.alriro.ffplayerlib.player.PlayerConfig;
import mobi.alriro.ffplayerlib.resource.BackgroundRes;
import mobi.alriro.ffplayerlib.resource.VideoSticker;
import mobi.alriro.ffplayerlib.touchsticker.AbsTouchAnimPart;
import mobi.alriro.lib.activity.ActivityHost;
import mobi.alriro.lib.filter.gpu.GPUFilterType;
import mobi.alriro.lib.sysutillib.DisplayUtil;

/**
 * 项目模型中心，管理当前正在工作的编辑数据
 */
public class ProjectState implements ObjectOriginator {


    /**
     * Single callback target. It is told when filter or frame parts are added or removed, and when
     * a touch animation is announced. Filter and frame callbacks run while that list's lock is
     * held.
     */
    public interface PartListener {
        public void onPartAdded(Part part);
        public void onPartRemoved(Part part);
    }

    /**
     * Null means no notifications; each method that notifies checks for null first.
     */
    private PartListener listener;


    /**
     * Static, so one host is shared by every ProjectState in the process.
     */
    public static ActivityHost activityHost;
    private BackgroundRes backgroundRes;
    private BackgroundParam backgroundParam;
    //视频尺寸比例
    private Resolution resolution = Resolution.DPI_1080;
    /**
     * Starts unrotated; setRotation returns this so it can be chained with the other setters.
     */
    private RotateType rotation=RotateType.ROTATE_0;

    /** Export bit rate (bits per second) of the chosen quality. */
    private int bitRate;

    //stop的时候存储视频的路径，
    protected String saveVideoPath = "";

    //创建时间，作为Originator的标记
    private long creationTime;

    //视频volume
    @Deprecated
    private float videoVolume = 1;
    // 视频码率
    private int quality = 6;

    private boolean bgMirrorFlag = false;
    /**
     * Only read by isMirrored and passed with every transition link set in updateTransitions;
     * bgMirrorFlag is separate and only stored in and restored from the memento.
     */
    private boolean mirrorFlag;

    /**
     * Defaults to true and is written to and read back from the project memento.
     */
    private boolean canvasScaleFollowVideo = true;

    //幻灯片模式
    @Deprecated
    private boolean slideshow = false;

    /**
     * Milliseconds per frame in slideshow mode: getTimeAtFrame multiplies by it and
     * getFrameIndexAtTime divides by it, so with 40 frame 25 sits at 1000 ms.
     */
    private double frameWaitTime;

    /**
     * Starts at -1 and is carried through the memento unchanged.
     */
    private float videoScale = -1;

    /**
     * getDuration doubles the summed length for ORIGINAL_REVERSE and REVERSE_ORIGINAL; every other
     * mode, NONE included, sums the parts the same way.
     */
    private PlaybackMode playbackMode = PlaybackMode.NONE;
    private TransitionType transitionType = TransitionType.REVERSE;

    /**
     * Gate for notifyTouchAnimAdded; while false, that method never reaches the listener.
     */
    private boolean notifyAdded = false;


    /**
     * Timeline order of video parts; recalculateTimes maintains their start and end times from
     * this order.
     */
    private List<VideoPart> videoParts = new ArrayList<>();
    /**
     * Filled by mergeSingleSourceParts with the parts that were merged; non-empty means undoMerge
     * has something to rebuild.
     */
    private List<VideoPart> backupVideoParts = new ArrayList<>();

    /**
     * A copy-on-write list, so loops that don't lock, such as getDuration, work on a snapshot
     * while restorePicParts clears and refills it.
     */
    private List<PicPart> picParts = new CopyOnWriteArrayList<>();
    private List<FilterPart> filterParts = new ArrayList<>();
    //音乐
    @Deprecated
    private List<AddMusicPart> legacyAudioParts = new ArrayList<>();
    //音频
    private List<AudioPart> audioParts = new ArrayList<>();
    /**
     * Typed as Part, but only AbsTouchAnimPart entries are written to the memento or released.
     */
    private List<Part> touchAnimParts = new ArrayList<>();
    /**
     * Holds FramePart and AbsTouchAnimPart entries side by side; createMemento stores them in two
     * separate memento lists and restoreFrameParts rebuilds both.
     */
    private List<Part> frameParts = new ArrayList<>();

    private List<VideoSticker> stickerParts = new ArrayList<>();

    //是否把part关联到包含它的videopart
    private boolean attachEnabled = true;
    //是否只有单一的贴纸
    private boolean singleTouchAnim = false;

    /**
     * Starts as HH:mm:ss from the initializer and is replaced by refreshTimeFormat to match the
     * project length.
     */
    private SimpleDateFormat timeFormat ;

    {
        //初始化时间格式化器
        timeFormat = new SimpleDateFormat("HH:mm:ss", Locale.US);
        // The GMT zone makes the pattern print an elapsed-time offset, so 0 ms prints as midnight
        // instead of being shifted by the device zone.
        timeFormat.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
        //标记创建时间
        creationTime = System.currentTimeMillis();
    }

    public boolean isMirrored() {
        return mirrorFlag;
    }

    public boolean isCanvasScaleFollowVideo() {
        return canvasScaleFollowVideo;
    }

    /**
     * Written and read only during the memento round trip in this class.
     */
    private boolean useVignette;


    //所有part使用同一个source时，合并为一个part
    public synchronized boolean mergeSingleSourceParts() {
        // Merges only when there are at least two parts and every one holds the very same
        // MediaSource instance (identity, not path). With zero or one part, or mixed sources,
        // nothing changes, the old backup is kept and false is returned.
        if (videoParts.size() > 1) {
            MediaSource last = videoParts.get(0).getMediaSource();
            boolean allAbleMerge = true;
            for (VideoPart part : videoParts) {
                if (part.getMediaSource() != last) {
                    allAbleMerge = false;
                    break;
                }
            }
            if (allAbleMerge) {
                // The original parts are kept so undoMerge can rebuild the cut list; a later
                // successful merge overwrites any earlier backup.
                backupVideoParts.clear();
                backupVideoParts.addAll(videoParts);
                int startTime = backupVideoParts.get(0).getStartFrameIndex();
                // The merged range starts at the first part's start frame and spans the summed
                // frame lengths. Example: parts of 100 and 50 frames, the first starting at frame
                // 100, give one part covering frames 100 to 250.
                int totalFrame = 0;
                for (VideoPart part : backupVideoParts) {
                    totalFrame += part.getFrameLength();
                }
                // The first part is cloned so its other settings carry over, and the speed of the
                // merged part is forced back to 1.0.
                VideoPart newPart = videoParts.get(0).clone();
                newPart.setFrameRange(startTime, startTime + totalFrame);
                newPart.setSpeed(1.0f);
                videoParts.clear();
                videoParts.add(newPart);
                return true;
            }

        }
        return false;
    }

    public synchronized boolean undoMerge() {
        // With an empty backup nothing changes and false is returned. The merged part's current
        // start and end frames, which may have been trimmed since the merge, are read before the
        // list is swapped back.
        if (backupVideoParts.size() > 0) {
            VideoPart curPart = videoParts.get(0);
            int startTime = curPart.getStartFrameIndex();
            int endTime = curPart.getEndFrameIndex();

            videoParts.clear();
            videoParts.addAll(backupVideoParts);
            backupVideoParts.clear();
            //修改第一个part的start
            boolean first = true;
            // Parts before the one that contains the merged start frame are collected here and
            // then dropped, and that part's start moves to the merged start. Example: backup
            // A[100,200] and B[300,350] with the merged part trimmed to 120..180 leaves A starting
            // at 120.
            List<VideoPart> list = new ArrayList<>();
            for (VideoPart part : videoParts) {
                if (part.containsFrameIndex(startTime)) {
                    first = false;
                    part.setStartFrameIndex(startTime);
                    break;
                } else {
                    list.add(part);
                }
            }
            // When no original part contains the start frame, nothing is dropped and the first
            // part simply takes the new start.
            if (first) {
                VideoPart part = videoParts.get(0);
                part.setStartFrameIndex(startTime);
            } else {
                for (VideoPart part : list) {
                    videoParts.remove(part);
                }
            }

            //对后部分process
            int index = -1;
            // The first part whose range covers the merged end frame is cut there and every later
            // part is removed; in the example A ends at 180 and B goes away.
            for (int i = 0; i < videoParts.size(); i++) {
                VideoPart part = videoParts.get(i);
                if (part.getStartFrameIndex() <= endTime && endTime <= part.getEndFrameIndex()) {
                    part.setEndFrameIndex(endTime);
                    index = i;
                    break;
                }
            }
            if (index != -1) {
                list.clear();
                for (int i = index + 1; i < videoParts.size(); i++) {
                    list.add(videoParts.get(i));
                }
                for (VideoPart part : list) {
                    videoParts.remove(part);
                }
            } else {
                //找不到，则裁剪最后一部分
                VideoPart part = videoParts.get(videoParts.size() - 1);
                part.setEndFrameIndex(endTime);
            }

            // Volume, mute and filter set on the merged part are copied to each restored part, so
            // those edits survive the split.
            for (VideoPart part : videoParts) {
                part.setVolume(curPart.getVolume());
                part.setMute(curPart.isMute());
                part.setFilterType(curPart.getFilterType());
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Walks the parts in order. The first part never keeps an incoming transition. For each later
     * part, when canTransitionTo allows it, the previous part's outgoing transition is set to this
     * part's incoming one (null included); otherwise both sides are cleared. canTransitionTo reads
     * the previous part's outgoing link as it stood before this pass sets it.
     */
    private void updateTransitions() {
        for (int i = 0; i < videoParts.size(); i++) {
            VideoPart nowPart = videoParts.get(i);
            if (i > 0) {
                VideoPart lastPart = videoParts.get(i - 1);
                if (canTransitionTo(nowPart)) {
                    PartTransition transition = nowPart.getTransition();
                    if (transition != null) {
                        lastPart.setNextTransition(transition, mirrorFlag);
                    } else {
                        lastPart.setNextTransition(null, mirrorFlag);
                    }
                } else {
                    lastPart.setNextTransition(null, mirrorFlag);
                    nowPart.setTransition(null);
                }
            } else {
                nowPart.setTransition(null);
            }
        }
    }

    /**
     * A part that carries a transition and whose MediaSource instance already appeared on an
     * earlier part gets a clone when that source is a TextureSource; other source types stay
     * shared. The source recorded for later comparisons is whatever the part holds after the swap.
     */
    private void cloneSharedSources() {
        //找到重复的source
        List<MediaSource> mixSources = new ArrayList<>();
        for (VideoPart part : videoParts) {
            if (part.getTransition() != null) {
                if (mixSources.contains(part.getMediaSource())) {
                    MediaSource source = part.getMediaSource();
                    if (source instanceof TextureSource) {
                        TextureSource cloneSource = (TextureSource) source;
                        part.setMediaSource(cloneSource.clone());
                    }
                }
            }
            mixSources.add(part.getMediaSource());
        }
    }

    /**
     * Picks the pattern from the current total duration: above 3600 whole seconds, hours are
     * shown; otherwise only minutes and seconds. Example: 3,600,999 ms is 3600 seconds, which is
     * not above the limit, so mm:ss is used. formatTime keeps the old pattern until this is called
     * again.
     */
    public void refreshTimeFormat() {
        long duration = getDuration();
        if (duration / 1000 > 60 * 60) {
            //超过一小时，显示小时
            timeFormat = new SimpleDateFormat("HH:mm:ss", Locale.US);
            timeFormat.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
        } else {
            //不超过一小时，只显示分秒
            timeFormat = new SimpleDateFormat("mm:ss", Locale.US);
            timeFormat.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
        }
    }


    /**
     * 格式化时间
     * @param timeInMs 当前时间毫秒
     * @return 格式化后的时间
     */
    public String formatTime(double timeInMs) {
        // DateFormat.format accepts a Number and reads it as milliseconds since the epoch; with
        // the GMT zone this prints elapsed time, so 65000.0 under mm:ss becomes 01:05.
        return timeFormat.format(timeInMs);
    }

    //边框工具类
    public void addFramePart(Part part){
        // The add and the listener call both happen under the frameParts lock, the same lock that
        // removePart and restoreFrameParts take.
        synchronized (frameParts) {
            frameParts.add(part);
            if (listener != null) {
                listener.onPartAdded(part);
            }
        }
    }


    public BackgroundRes getBackgroundRes() {
        return backgroundRes;
    }

    public List<FilterPart> getFilterParts() {
        return filterParts;
    }

    /**
     * A null list counts as 0; the other count methods use the same guard.
     */
    public int getFilterPartCount() {
        if (filterParts != null)
            return filterParts.size();
        else
            return 0;
    }

    public List<Part> getFrameParts(){
        return frameParts;
    }

    public int getFramePartCount(){
        if (frameParts!= null){
            return frameParts.size();
        }else {
            return 0;
        }
    }

    /**
     * The creation timestamp taken in the instance initializer identifies this originator.
     */
    @Override
    public long getOriginatorMark() {
        return this.creationTime;
    }

    public double getFrameWaitTime() {
        return frameWaitTime;
    }

    /**
     * Counts frames of the active timeline: picture parts in slideshow mode, video parts
     * otherwise. Playback modes are not applied here, so a doubling mode still reports the
     * single-pass count.
     */
    public int getTotalFrameCount() {
        int count = 0;
        if (slideshow) {
            for (PicPart picPart : picParts) {
                count += picPart.getFrameLength();
            }
        } else {
            for (VideoPart videoPart : videoParts) {
                count += videoPart.getFrameLength();
            }
        }
        return count;

    }


    /**
     * Sums part lengths in milliseconds. Example: video parts of 3000 and 2000 ms give 5000, or
     * 10000 under ORIGINAL_REVERSE.
     */
    public long getDuration() {
        long duration = 0;
        if (slideshow) {
            for (PicPart picPart : picParts) {
                duration += picPart.getLengthInTime();
            }
        } else {
            if (playbackMode != PlaybackMode.NONE) {
                for (VideoPart videoPart : videoParts) {
                    duration += videoPart.getLengthInTime();
                }
                if (playbackMode == PlaybackMode.ORIGINAL_REVERSE || playbackMode == PlaybackMode.REVERSE_ORIGINAL) {
                    duration *= 2;
                }

            } else {
                for (VideoPart videoPart : videoParts) {
                    duration += videoPart.getLengthInTime();
                }
            }
        }
        return duration;
    }

    /**
     * Quality and bitRate are stored separately; neither setter derives one from the other.
     */
    public int getQuality() {
        return quality;
    }

    @Deprecated
    public List<AddMusicPart> getLegacyAudioParts() {
        return legacyAudioParts;
    }

    @Deprecated
    public int getLegacyAudioPartCount() {
        if (legacyAudioParts != null)
            return legacyAudioParts.size();
        else
            return 0;
    }

    public int getBitRate() {
        return bitRate;
    }

    public Resolution getResolution() {
        return resolution;
    }

    public List<Part> getTouchAnimParts() {
        return touchAnimParts;
    }

    public String getSaveVideoPath() {
        return saveVideoPath;
    }

    /**
     * Returns the live list, not a copy, so changes made through it bypass recalculateTimes and
     * the transition refresh.
     */
    public synchronized List<VideoPart> getVideoParts() {
        return videoParts;
    }

    public int getVideoPartCount() {
        if (videoParts != null)
            return videoParts.size();
        else
            return 0;
    }

    public RotateType getRotation() {
        return rotation;
    }

    public float getVideoScale() {
        return videoScale;
    }


    /**
     * Live list as well; restoreStickerParts replaces its contents in place.
     */
    public List<VideoSticker> getStickerParts() {
        return stickerParts;
    }

    public int getStickerPartCount() {
        if (stickerParts != null)
            return stickerParts.size();
        else
            return 0;
    }

    @Deprecated
    public float getVideoVolume() {
        return videoVolume;
    }

    public BackgroundParam getBackgroundParam() {
        return backgroundParam;
    }

    public boolean isBgMirrorFlag() {
        return bgMirrorFlag;
    }


    /**
     * Only a ProjectMemento is accepted; any other memento type leaves the project unchanged.
     * Scalar settings are copied first, then the background is rebuilt and the part lists
     * restored.
     */
    @Override
    public void restoreFromMemento(ObjectMemento memento) {
        if (memento instanceof ProjectMemento) {
            //恢复解析模型
            ProjectMemento mem = (ProjectMemento) memento;
            bgMirrorFlag= mem.isBgMirrorFlag();
            canvasScaleFollowVideo =mem.isCanvasScaleFollowVideo();

            videoVolume = mem.getVideoVolume();
            useVignette = mem.isUseVignette();

            videoScale = mem.getVideoScale();

            saveVideoPath = mem.getSaveVideoPath();

            slideshow = mem.isSlideshow();
            frameWaitTime = mem.getFrameWaitTime();

            if (mem.getBackgroundMemento() != null) {
                BackgroundMemento backgroundMemento = mem.getBackgroundMemento();
                // createBackgroundRes picks the resource type from the memento, and the context is
                // set before restoring; without a background memento the current backgroundRes
                // stays.
                backgroundRes = backgroundMemento.createBackgroundRes();
                backgroundRes.setContext(PlayerConfig.context);
                backgroundRes.restoreFromMemento(backgroundMemento);
            }

            // Video parts must be restored first because attachPart, used by the filter, sticker,
            // touch-animation and frame restores, places those parts into the video parts by start
            // time.
            restoreVideoParts(mem);

            restorePicParts(mem);
            restoreFilterParts(mem);
            // restoreAudioParts rebuilds the list from the audio mementos first; the legacy music
            // pieces are appended after it, so its reuse branch cannot drop them.
            restoreAudioParts(mem);
            //过期代码
            restoreMusicParts(mem);

            restoreStickerParts(mem);
            // In single touch-animation mode, createMemento doesn't save this list, so it is not
            // restored either.
            if (!singleTouchAnim)
                restoreTouchAnimParts(mem);
            restoreFrameParts(mem);
            // Runs last, once every video part and its transition is in place.
            cloneSharedSources();
        }
    }

    /**
     * With stickers already present, each memento reuses a sticker it claims, or else a newly
     * created one, and the stickers left unclaimed are released after the list is replaced. With
     * none present, stickers are built fresh and null mementos are skipped.
     */
    private void restoreStickerParts(ProjectMemento mem) {
        List<VideoStickerMemento> stickerMementos = mem.getVideoStickerMementos();
        synchronized (stickerParts) {
            if (stickerParts.size() > 0) {
                VideoSticker replaceSticker;
                List<VideoSticker> cachedStickers = new ArrayList<>();
                for (VideoStickerMemento memento : stickerMementos) {
                    replaceSticker = null;
                    // 检查存在的Sticker有没有可以替换的
                    for (VideoSticker sticker : stickerParts) {
                        if (memento.contains(sticker)) {
                            replaceSticker = sticker;
                        }
                    }

                    // 如果 replace 为空，那么就创建一个
                    if (replaceSticker == null) {
                        replaceSticker = memento.createVideoSticker();
                    }

                    if (replaceSticker != null) {
                        replaceSticker.restoreFromMemento(memento);
                        cachedStickers.add(replaceSticker);
                    }
                }

                // Unused stickers are gathered before the list is cleared and released only after
                // the new contents are in place.
                List<VideoSticker> unusedStickers = new ArrayList<>();
                for (VideoSticker sticker : stickerParts) {
                    if (!cachedStickers.contains(sticker)) {
                        unusedStickers.add(sticker);
                    }
                }

                stickerParts.clear();
                stickerParts.addAll(cachedStickers);

                // 清理删除的Sticker
                for (VideoSticker sticker : unusedStickers) {
                    sticker.release();
                }
            } else {
                for (VideoStickerMemento memento : stickerMementos) {
                    if (memento != null) {
                        VideoSticker restoredSticker = memento.createVideoSticker();
                        if (restoredSticker != null) {
                            restoredSticker.restoreFromMemento(memento);
                            stickerParts.add(restoredSticker);
                        }
                    }
                }
            }
            // Each sticker goes through attachPart, which skips StickerPart instances.
            for (Part part : stickerParts) {
                attachPart(part);
            }
        }
    }

    /**
     * Returns this so calls can be chained, as with setBackgroundRes and setRotation.
     */
    public ProjectState setResolution(Resolution resolution) {
        this.resolution = resolution;
        return this;
    }

    /**
     * Removes from frameParts only, under its lock. FramePart and AbsTouchAnimPart instances are
     * released whether or not they were in the list, and the listener is told in every case.
     */
    public void removePart(Part part) {
        synchronized (frameParts) {
            frameParts.remove(part);
            if (part instanceof FramePart) {
                ((FramePart) part).release();
            }
            if (part instanceof AbsTouchAnimPart) {
                ((AbsTouchAnimPart) part).release();
            }
            if (listener != null) {
                listener.onPartRemoved(part);
            }
        }
    }

    /**
     * Builds a snapshot: scalar settings first, then one memento per part for each list, with each
     * list locked while it is walked. The duration is computed at this moment through getDuration.
     * Null stickers are skipped and touch-animation parts are left out in single mode. Entries of
     * frameParts that are neither FramePart nor AbsTouchAnimPart are not saved.
     */
    @Override
    public ProjectMemento createMemento() {
        ProjectMemento projMemento = new ProjectMemento();

        projMemento.setBgMirrorFlag(bgMirrorFlag);
        projMemento.setCanvasScaleFollowVideo(canvasScaleFollowVideo);

        projMemento.setUseVignette(useVignette);

        projMemento.setVideoScale(videoScale);
        projMemento.setDuration(getDuration());
        //设置视频输出位置
        projMemento.setSaveVideoPath(saveVideoPath);

        projMemento.setFrameWaitTime(frameWaitTime);

        if (backgroundRes != null) {
            projMemento.setBackgroundMemento((BackgroundMemento) backgroundRes.createMemento());
        }

        synchronized (videoParts) {
            for (VideoPart videoPart : videoParts) {
                projMemento.addVideoPartMemento(videoPart.createMemento());
            }
        }

        synchronized (picParts) {
            for (PicPart picPart : picParts) {
                projMemento.addPicPartMemento(picPart.createMemento());
            }
        }
        synchronized (filterParts) {
            for (FilterPart filterPart : filterParts) {
                projMemento.addFilterPartMemento(filterPart.createMemento());
            }
        }

        synchronized (audioParts){
            for (AudioPart audioPart:audioParts){
                // Audio parts are cast to their subtype before createMemento, so the memento
                // matching RecorderAudioPart or AudioEffectPart is recorded.
                if (audioPart instanceof RecorderAudioPart){
                    projMemento.addAudioPartMemento(((RecorderAudioPart) audioPart).createMemento());
                }else if (audioPart instanceof AudioEffectPart){
                    projMemento.addAudioPartMemento(((AudioEffectPart) audioPart).createMemento());
                }else {
                    projMemento.addAudioPartMemento(audioPart.createMemento());
                }
            }
        }

        synchronized (stickerParts) {
            for (VideoSticker sticker : stickerParts) {
                if (sticker != null) {
                    projMemento.addVideoStickerMemento(sticker.createMemento());
                }
            }
        }

        if (!singleTouchAnim) {
            synchronized (touchAnimParts) {
                for (Part part : touchAnimParts) {
                    if (part instanceof AbsTouchAnimPart) {
                        projMemento.addTouchAnimPartMementos(((AbsTouchAnimPart) part).createMemento());
                    }
                }
            }
        }

        synchronized (frameParts){
            for (Part part : frameParts) {
                if (part instanceof FramePart) {
                    projMemento.addFramePartMemento(((FramePart) part).createMemento());
                } else if (part instanceof AbsTouchAnimPart) {
                    projMemento.addFrameTouchAnimPartMementos(((AbsTouchAnimPart) part).createMemento());
                }
            }
        }

        return projMemento;
    }

    /**
     * A null part gives index 0 and a part not in the list gives -1, which the int overload turns
     * into 0, so either case lays out the whole timeline.
     */
    public void recalculateTimes(VideoPart videoPart) {
        int pos = 0;
        if (videoPart != null) {
            pos = videoParts.indexOf(videoPart);
        }
        recalculateTimes(pos);
    }

    public void setBitRate(int bitRate) {
        this.bitRate = bitRate;
    }

    /**
     * A null memento list leaves the current parts alone. Otherwise every existing
     * AbsTouchAnimPart is released and the list is rebuilt through the type factory, skipping
     * types it returns null for; the parts are attached after the lock is dropped.
     */
    private void restoreTouchAnimParts(ProjectMemento mem) {
        List<TouchAnimPartMemento> touchAnimPartMementos = mem.getTouchAnimPartMementos();
        if (touchAnimPartMementos == null)
            return;
        synchronized (touchAnimParts) {
            if (touchAnimParts.size() > 0) {
                for (Part part : touchAnimParts) {
                    if (part instanceof AbsTouchAnimPart) {
                        ((AbsTouchAnimPart) part).release();
                    }
                }
            }
            touchAnimParts.clear();
            for (TouchAnimPartMemento memento : touchAnimPartMementos) {
                AbsTouchAnimPart absTouchAnimPart = AbsTouchAnimPart.CreateTouchAnimPartFromType(PlayerConfig.context, memento.getTouchStickerAnimType());
                if (absTouchAnimPart != null) {
                    absTouchAnimPart.restoreFromMemento(memento);
                    touchAnimParts.add(absTouchAnimPart);
                }
            }
        }

        for (Part p : touchAnimParts) {
            attachPart(p);
        }
    }

    private void restoreVideoParts(ProjectMemento mem) {
        //已有VideoPart时，尽量复用已有的part和source，只恢复属性；否则按memento全部新建
        synchronized (videoParts) {
            // Reuse branch. Every distinct source in use is recorded first, so new parts can share
            // a source by path and the sources no longer used can be released at the end.
            if (videoParts.size() > 0) {
                List<MediaSource> nowMediaSourceList = new ArrayList<MediaSource>();
                List<VideoPart> finalVideoParts = new ArrayList<>();
                for (VideoPart p : videoParts) {
                    if (!nowMediaSourceList.contains(p.getMediaSource()))
                        nowMediaSourceList.add(p.getMediaSource());
                }
                // Each memento takes the first existing part it claims. Parts that no memento
                // claims are dropped from the list, and mementos whose media file is missing yield
                // no part.
                for (VideoPartMemento mementoPart : mem.getVideoPartMementos()) {
                    VideoPart finalVideoPart = null;
                    for (VideoPart part : videoParts) {
                        if (mementoPart.contains(part)) {//判断是属于哪一个video对象的东西
                            finalVideoPart = part;
                            break;
                        }
                    }
                    if (finalVideoPart != null) {
                        finalVideoParts.add(finalVideoPart);
                        finalVideoPart.restoreFromMemento(mementoPart);
                    } else {
                        String mediaPath = mementoPart.getVideoSourcePath();
                        boolean isMediaVideoPartFileExist = fileExists(mediaPath);
                        if (isMediaVideoPartFileExist) {
                            MediaSource finalMediaSource = null;
                            // The lookup includes sources created earlier in this loop, so several
                            // new parts with the same path share one source.
                            for (MediaSource mediaSource : nowMediaSourceList) {
                                if (mediaSource.getPath().equals(mediaPath)){
                                    finalMediaSource = mediaSource;
                                    break;
                                }
                            }
                            if (finalMediaSource == null) {
                                // Image mementos need a ByteBufferSource with loaded image data;
                                // if the data can't be read, the memento yields no part. Other
                                // paths get a TextureSource, set to high resolution when the
                                // screen is at least 1080 px wide.
                                if (mementoPart instanceof ImageVideoPartMemento) {
                                    ByteBufferSource byteBufferSource = new ByteBufferSource();
                                    byteBufferSource.setPath(mediaPath);
                                    if (byteBufferSource.getImageData() != null) {
                                        nowMediaSourceList.add(byteBufferSource);
                                        finalMediaSource = byteBufferSource;
                                    }
                                }else {
                                    TextureSource textureSource = new TextureSource();
                                    boolean is1080P = DisplayUtil.getScreenWidth(PlayerConfig.context) >= 1080;
                                    textureSource.setHighResolution(is1080P);
                                    textureSource.setPath(mediaPath);
                                    nowMediaSourceList.add(textureSource);
                                    finalMediaSource = textureSource;
                                }
                            }
                            VideoPart videoPart = null;
                            if (finalMediaSource != null) {
                                if (mementoPart instanceof ImageVideoPartMemento) {
                                    videoPart = new ImageVideoPart((ByteBufferSource) finalMediaSource);
                                } else {
                                    videoPart = new VideoPart(finalMediaSource);
                                }

                                videoPart.restoreFromMemento(mementoPart);
                                finalVideoParts.add(videoPart);
                            }
                        }
                    }

                }
                videoParts.clear();
                videoParts.addAll(finalVideoParts);
                // Sources still referenced by a restored part are kept; the rest of the sources
                // that were in use before are released. Example: parts on sources X and Y restored
                // to parts on X only releases Y.
                List<MediaSource> mixMediaSourceList = new ArrayList<MediaSource>();
                for (VideoPart p : videoParts) {
                    if (mixMediaSourceList.indexOf(p.getMediaSource()) < 0)
                        mixMediaSourceList.add(p.getMediaSource());
                }
                List<MediaSource> willReleaseMediaSourceList = new ArrayList<MediaSource>();
                for (MediaSource mediaSource : nowMediaSourceList) {
                    //直接不在就删除
                    if (!mixMediaSourceList.contains(mediaSource)){
                        willReleaseMediaSourceList.add(mediaSource);
                    }
                }
                for (MediaSource mediaSource : willReleaseMediaSourceList) {
                    mediaSource.release();
                }
            } else {
                // Fresh branch: the same lookup and creation, but sources are shared only among
                // parts built in this call, and nothing is released.
                List<VideoPartMemento> videoPartMementos = mem.getVideoPartMementos();
                List<MediaSource> mediaSourceList = new ArrayList<MediaSource>();
                if (videoPartMementos.size() > 0) {
                    for (VideoPartMemento videoPartMemento : videoPartMementos) {
                        String mediaPath = videoPartMemento.getVideoSourcePath();
                        boolean isMediaVideoPartFileExist = fileExists(mediaPath);
                        if (isMediaVideoPartFileExist) {
                            MediaSource finalMediaSource = null;
                            for (MediaSource mediaSource : mediaSourceList) {
                                if (mediaPath.equals(mediaSource.getPath())){
                                    finalMediaSource = mediaSource;
                                    break;
                                }
                            }
                            if (finalMediaSource == null) {
                                if (videoPartMemento instanceof ImageVideoPartMemento) {
                                    ByteBufferSource byteBufferSource = new ByteBufferSource();
                                    byteBufferSource.setPath(mediaPath);
                                    if (byteBufferSource.getImageData() != null) {
                                        mediaSourceList.add(byteBufferSource);
                                        finalMediaSource = byteBufferSource;
                                    }
                                }else {
                                    TextureSource textureSource = new TextureSource();
                                    boolean is1080P = DisplayUtil.getScreenWidth(PlayerConfig.context) >= 1080;
                                    textureSource.setHighResolution(is1080P);
                                    textureSource.setPath(mediaPath);
                                    mediaSourceList.add(textureSource);
                                    finalMediaSource = textureSource;
                                }
                            }
                            VideoPart videoPart = null;
                            if (finalMediaSource != null) {
                                if (videoPartMemento instanceof ImageVideoPartMemento){
                                    videoPart = new ImageVideoPart((ByteBufferSource)finalMediaSource);
                                }else {
                                    videoPart = new VideoPart(finalMediaSource);
                                }
                                videoPart.restoreFromMemento(videoPartMemento);
                                videoParts.add(videoPart);
                            }
                        }
                    }
                }
            }
            // Lays out start and end times for the whole list once the restore has settled; the
            // lock is re-entered, which synchronized blocks allow.
            recalculateTimes(0);
        }
    }


    /**
     * Uses PlayerConfig.videoDir, or the external storage root plus PlayerConfig.defaultDir when
     * videoDir is null or empty. saveVideoPath becomes video_ followed by the current local time
     * as yyyy_MM_dd_HH_mm_ss and .mp4. The directory is created if missing and an empty file is
     * made, with an IOException only printed. With no external storage root, saveVideoPath is left
     * unchanged.
     */
    public void createProjectDirectory() {
        File sdCardRoot = Environment.getExternalStorageDirectory();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss", Locale.US);
        String date = sdf.format(new Date(System.currentTimeMillis()));
        String videoDirectory = "";
        if (sdCardRoot != null) {
            if (PlayerConfig.videoDir == null || PlayerConfig.videoDir.equals("")) {
                videoDirectory = sdCardRoot.getAbsolutePath() + "/" + PlayerConfig.defaultDir;
            } else {
                videoDirectory = PlayerConfig.videoDir;
            }
            String audioDirectory = videoDirectory;

            saveVideoPath = videoDirectory + "/video_" + date + ".mp4";
            File directory = new File(audioDirectory);
            if (!directory.exists())
                directory.mkdirs();
            File f = new File(saveVideoPath);
            try {
                f.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public void setQuality(int quality) {
        this.quality = quality;
    }


    /**
     * Always releases and discards the current picture parts, then builds one per memento; a null
     * memento list leaves the list empty.
     */
    private void restorePicParts(ProjectMemento mem) {
        synchronized (picParts) {
            List<PicPartMemento> picPartMementos = mem.getPicPartMementos();
            if (picParts.size() > 0) {
                for (PicPart part : picParts) {
                    part.release();
                }
            }
            picParts.clear();
            if (picPartMementos != null) {
                for (PicPartMemento picPartMemento : picPartMementos) {
                    PicPart part = new PicPart(0);
                    part.restoreFromMemento(picPartMemento);
                    picParts.add(part);
                }
            }
        }
    }


    /**
     * 更新转场后，从firstDirtyIndex开始重新计算各VideoPart的起止时间
     */
    public void recalculateTimes(int firstDirtyIndex) {
        // Transition links are refreshed before times are laid out, and updateTransitions walks
        // every part regardless of firstDirtyIndex.
        updateTransitions();

        synchronized (videoParts) {
            long time = 0;
            // An index outside the list, including -1 from indexOf, becomes 0, which means a full
            // pass from time 0.
            firstDirtyIndex = firstDirtyIndex >= 0 && firstDirtyIndex < videoParts.size() ? firstDirtyIndex : 0;
            if (firstDirtyIndex == 0) {
                time = 0;
            } else {
                time = videoParts.get(firstDirtyIndex - 1).getEndTime();
            }

            // Each part starts where the previous one ended. Example: lengths 1000, 2000 and 500
            // with index 1 start from part 0's end time 1000, giving 1000 to 3000 and 3000 to
            // 3500.
            for (int i = firstDirtyIndex; i < videoParts.size(); i++) {
                VideoPart videoPart = videoParts.get(i);

                videoPart.setStartTime(time);
                time += videoPart.getLengthInTime();

                videoPart.setEndTime(time);
            }
        }
    }

    /**
     * The index is taken before removal, so recalculation starts at the slot now holding the
     * following part. Removing the last part gives an index equal to the new size, and a part not
     * in the list gives -1; recalculateTimes turns both into a full pass.
     */
    public void removeVideoPart(VideoPart xvp) {
        synchronized (videoParts) {
            int index = videoParts.indexOf(xvp);
            videoParts.remove(xvp);
            recalculateTimes(index);
        }
    }

    /**
     * The listener is notified even when the part was not in the list.
     */
    public void removeFilterPart(FilterPart xfp) {
        synchronized (filterParts) {
            filterParts.remove(xfp);

            if (listener != null)
                listener.onPartRemoved(xfp);
        }
    }

    public int indexOfVideoPart(VideoPart part) {
        return videoParts.indexOf(part);
    }

    /**
     * @param pos 需要获取VideoPart的位置
     * @return 位置对应的VideoPart
     */
    public VideoPart getVideoPart(int pos) {
        // Positions out of range return null instead of throwing.
        if (videoParts != null && videoParts.size() > pos && pos >= 0)
            return videoParts.get(pos);
        else
            return null;
    }

    /**
     * A null memento list keeps the current filters. The memento class decides the part type:
     * spotlight mementos become Pausable parts created with NOFILTER, 0, 0 and this project;
     * multiple-filter mementos become MultipleFilterPart; the rest become plain FilterPart. Parts
     * are built in a temporary list, swapped in under the lock and then attached to the video
     * parts.
     */
    private void restoreFilterParts(ProjectMemento mem) {
        synchronized (filterParts) {
            List<FilterPartMemento> filterPartMementos = mem.getFilterPartMementos();
            if (filterPartMementos != null) {
                //临时的filterparts
                List<FilterPart> tempFilterParts = new ArrayList<>();
                for(FilterPartMemento filterMem: filterPartMementos){
                    if (filterMem instanceof SpotlightFilterPartMemento) {
                        Pausable part = new Pausable(GPUFilterType.NOFILTER, 0, 0, this);
                        //根据mem恢复滤镜
                        part.restoreFromMemento(filterMem);
                        tempFilterParts.add(part);
                    }else if (filterMem instanceof MultipleFilterPartMemento){
                        MultipleFilterPart part = new MultipleFilterPart();
                        part.restoreFromMemento(filterMem);
                        tempFilterParts.add(part);
                    }else {
                        FilterPart part = new FilterPart();
                        part.restoreFromMemento(filterMem);
                        tempFilterParts.add(part);
                    }
                }

                filterParts.clear();
                filterParts.addAll(tempFilterParts);

                for (Part fp : filterParts) {
                    attachPart(fp);
                }
            }
        }
    }

    /**
     * A null frame memento list leaves frameParts untouched. Otherwise the existing FramePart and
     * AbsTouchAnimPart entries are released, frame parts are rebuilt by type first, and frame
     * touch animations are appended after them, matching the two lists that createMemento writes.
     * Types the factories reject are skipped.
     */
    private void restoreFrameParts(ProjectMemento mem) {
        List<FramePartMemento> framePartMementos = mem.getFramePartMementos();
        if (framePartMementos == null)
            return;

        List<TouchAnimPartMemento> touchAnimPartMementos =  mem.getFrameTouchAnimPartMementos();

        synchronized (frameParts) {
            if (frameParts.size() > 0) {
                for (Part part : frameParts) {
                    if (part instanceof FramePart) {
                        ((FramePart) part).release();
                    }
                    if (part instanceof AbsTouchAnimPart) {
                        ((AbsTouchAnimPart) part).release();
                    }
                }
            }
            frameParts.clear();
            for (FramePartMemento memento : framePartMementos) {
                FramePart createFramePart = FramePart.CreateFramePartFromType(memento.getFramePartType());
                if (createFramePart != null) {
                    createFramePart.restoreFromMemento(memento);
                    frameParts.add(createFramePart);
                }
            }

            for (TouchAnimPartMemento memento : touchAnimPartMementos) {
                AbsTouchAnimPart absTouchAnimPart = AbsTouchAnimPart.CreateTouchAnimPartFromType(PlayerConfig.context, memento.getTouchStickerAnimType());
                if (absTouchAnimPart != null) {
                    absTouchAnimPart.restoreFromMemento(memento);
                    frameParts.add(absTouchAnimPart);
                }
            }

            for (Part p : frameParts) {
                attachPart(p);
            }
        }
    }

    /**
     * Needs a part that is in the list and not first. It passes when both neighbours already carry
     * transitions and each lasts at least 1100 ms, or else when each lasts at least 2200 ms.
     * Example: 1500 ms and 1200 ms pass only if both carry transitions; 1500 and 3000 ms without
     * them fail.
     */
    public boolean canTransitionTo(VideoPart part) {
        int partIndex = indexOfVideoPart(part);

        if (partIndex > 0) {
            VideoPart lastPart = getVideoPart(partIndex - 1);
            // 前后Part都有过度，并且长度都不小于1.1s
            if (lastPart.getNextTransition() != null &&
                    lastPart.getLengthInTime() >= 1.1 * 1000L &&
                    part.getTransition() != null &&
                    part.getLengthInTime() >= 1.1 * 1000L) {
                return true;
            } else if (lastPart.getLengthInTime() >= 2.2 * 1000L && part.getLengthInTime() >= 2.2 * 1000L) {
                //两个时间都不小于2.2s
                return true;
            }
        }

        return false;
    }

    public FilterPart getFilterPart(int position) {
        if (filterParts != null && filterParts.size() > position && position >= 0)
            return filterParts.get(position);
        else
            return null;
    }

    public int getAudioPartCount() {
        if (audioParts != null)
            return audioParts.size();
        else
            return 0;
    }

    public ProjectState setBackgroundRes(BackgroundRes backgroundRes) {
        this.backgroundRes = backgroundRes;
        return this;
    }

    /**
     * In single mode the whole list is cleared but only the given part is released, and a null
     * part changes nothing. Otherwise pos ends at the last index holding this exact instance.
     */
    public void removeTouchAnimPart(AbsTouchAnimPart part) {
        synchronized (touchAnimParts) {
            if (singleTouchAnim) {
                if (part != null) {
                    touchAnimParts.clear();
                    part.release();
                }
            } else {
                int i = 0;
                int pos = -1;
                for (Part p : touchAnimParts) {
                    // Matching is by instance, so only the part passed in is removed and released,
                    // even when other parts share its class.
                    if (p == part) {
                        pos = i;
                    }
                    i++;
                }
                if (pos != -1) {
                    Part removedPart = touchAnimParts.remove(pos);
                    if (removedPart instanceof AbsTouchAnimPart) {
                        ((AbsTouchAnimPart) removedPart).release();
                    }
                }
            }
        }
    }

    /**
     * Times are recalculated from the new part's index, the last slot, so earlier parts keep their
     * times, while transitions are still refreshed across the whole list.
     */
    public void addVideoPart(VideoPart newVideoPart) {
        synchronized (videoParts) {
            videoParts.add(newVideoPart);
        }
        recalculateTimes(newVideoPart);
    }

    /**
     * The add and the listener call run under the filterParts lock.
     */
    public void addFilterPart(FilterPart part) {
        synchronized (filterParts) {
            filterParts.add(part);
            if (listener != null)
                listener.onPartAdded(part);
        }
    }

    /**
     * Adds up frame counts part by part until reaching the part that holds the frame, then adds
     * that part's offset times its time per frame. Example: a part of 30 frames lasting 1000 ms,
     * then one of 60 frames at 40 ms each; frame 50 falls in the second, giving 1000 + 20 × 40 =
     * 1800. Frames past the end return the total length. In slideshow mode the result is the frame
     * times frameWaitTime.
     */
    public long getTimeAtFrame(long frame) {
        long time = 0;
        if (!slideshow) {
            // getVideoParts locks only while returning the list; the walk below runs without the
            // lock.
            List<VideoPart> videoParts = getVideoParts();
            long lastTotalFRame = 0;
            for (VideoPart vp :
                    videoParts) {
                lastTotalFRame += vp.getFrameLength();

                if (lastTotalFRame > frame) {
                    return (long) (time + (frame - (lastTotalFRame - vp.getFrameLength())) * vp.getTimePerFrame());
                }
                time += vp.getLengthInTime();
            }
        } else {
            time = (long) (frame * getFrameWaitTime());
        }
        return time;
    }

    /**
     * 支持在第一个part前面进行添加。取值范围为[0，size]
     *
     * @param pos 需要插入的位置
     * @param xvp 需要插入的VideoPart，如果为空则无法插入
     */
    public void insertVideoPart(int pos, VideoPart xvp) {
        // Positions from 0 to size are accepted, size meaning append. A null part or bad position
        // inserts nothing; indexOf then gives -1 and the recalculation falls back to a full pass.
        if (xvp != null && pos >= 0 && pos <= videoParts.size()) {
            videoParts.add(pos, xvp);
        }
        recalculateTimes(xvp);
    }


    public AudioPart getAudioPart(int position) {
        if (audioParts != null && audioParts.size() > position)
            return audioParts.get(position);
        else
            return null;
    }

    /**
     * Fires only when notifyAdded is true and a listener is set; the part is not added to any list
     * here.
     */
    public void notifyTouchAnimAdded(AbsTouchAnimPart touchPart) {
        if (listener != null && notifyAdded)
            listener.onPartAdded(touchPart);
    }

    public void setCanvasScaleFollowVideo(boolean canvasScaleFollowVideo) {
        this.canvasScaleFollowVideo = canvasScaleFollowVideo;
    }

    /**
     * A null memento list keeps the current audio parts. Like restoreVideoParts, this reuses
     * claimed parts when audio already exists and otherwise builds new ones. The memento subclass
     * picks RecorderAudioPart, AudioEffectPart or AudioPart, and mementos whose file is missing
     * yield no part.
     */
    private void restoreAudioParts(ProjectMemento mem) {
        List<AudioPartMemento> audioPartMementos = mem.getAudioPartMementos();
        if (audioPartMementos==null){
            return;
        }
        synchronized (audioParts) {
            // Reuse branch: the project already holds audio parts.
            if (audioParts.size()>0){
                // Distinct AudioFrame objects in use before restoring; those no longer used by any
                // restored part are released at the end.
                List<AudioFrame> mediaSourceList = new ArrayList<AudioFrame>();
                List<AudioPart> finalAudioPartList = new ArrayList<>();
                for (AudioPart p : audioParts) {
                    if (!mediaSourceList.contains(p.getAudioFrame()))
                        mediaSourceList.add(p.getAudioFrame());
                }
                for (AudioPartMemento mementoPart : audioPartMementos) {
                    AudioPart finalAudioPart = null;
                    for (AudioPart part : audioParts) {
                        if (mementoPart.contains(part)) {//判断是属于哪一个audio对象的东西
                            finalAudioPart = part;
                            break;
                        }
                    }
                    if (finalAudioPart != null) {
                        finalAudioPartList.add(finalAudioPart);
                        finalAudioPart.restoreFromMemento(mementoPart);
                    } else {
                        String audioPath = mementoPart.getAuidoPath();
                        boolean isMediaAudioPartFileExist = new File(audioPath).exists();
                        if (isMediaAudioPartFileExist) {
                            AudioFrame finalMediaSource = null;
                            for (AudioFrame audioFrame : mediaSourceList) {
                                if (audioFrame.path.equals(audioPath)){
                                    finalMediaSource = audioFrame;
                                    break;
                                }
                            }
                            if (finalMediaSource == null) {
                                // A new frame gets its path and a name taken from the file name
                                // through createAudioFrame.
                                finalMediaSource = createAudioFrame(audioPath);
                            }
                            AudioPart audioPart = null;
                            if (mementoPart instanceof RecorderAudioPartMemento){
                                audioPart = new RecorderAudioPart(finalMediaSource);
                            }else if (mementoPart instanceof AudioEffectPartMemento){
                                audioPart = new AudioEffectPart(finalMediaSource);
                            }else {
                                audioPart = new AudioPart(finalMediaSource);
                            }

                            audioPart.restoreFromMemento(mementoPart);
                            finalAudioPartList.add(audioPart);
                        }
                    }

                }
                audioParts.clear();
                audioParts.addAll(finalAudioPartList);
                // Frames still used by a restored part are kept. Example: parts on frames F and G
                // restored to parts on F only releases G.
                List<AudioFrame> mixMediaSourceList = new ArrayList<AudioFrame>();
                for (AudioPart p : audioParts) {
                    if (!mixMediaSourceList.contains(p.getAudioFrame())){
                        mixMediaSourceList.add(p.getAudioFrame());
                    }
                }
                List<AudioFrame> willReleaseMediaSourceList = new ArrayList<AudioFrame>();
                for (AudioFrame audioFrame : mediaSourceList) {
                    //直接不在就删除
                    if (!mixMediaSourceList.contains(audioFrame)){
                        willReleaseMediaSourceList.add(audioFrame);
                    }
                }
                for (AudioFrame audioFrame : willReleaseMediaSourceList) {
                    audioFrame.release();
                }
            }else {
                List<AudioFrame> audioFrames=new ArrayList<>();
                synchronized (audioParts) {
                    if (audioPartMementos.size() > 0) {
                        for (AudioPartMemento audioPartMemento : audioPartMementos) {
                            String audioPath = audioPartMemento.getAuidoPath();
                            boolean isAudioPartFileExis = new File(audioPath).exists();
                            if (isAudioPartFileExis) {
                                AudioFrame finalAudioFrame=null;
                                for (AudioFrame audioFrame:audioFrames){
                                    if (audioPath.equals(audioFrame.path)){
                                        finalAudioFrame=audioFrame;
                                        break;
                                    }
                                }
                                if (finalAudioFrame==null){
                                    finalAudioFrame=createAudioFrame(audioPath);
                                }
                                AudioPart audioPart=null;
                                if (audioPartMemento instanceof RecorderAudioPartMemento){
                                    audioPart=new RecorderAudioPart(finalAudioFrame);
                                }else if (audioPartMemento instanceof AudioEffectPartMemento){
                                    audioPart=new AudioEffectPart(finalAudioFrame);
                                }else {
                                    audioPart=new AudioPart(finalAudioFrame);
                                }
                                audioPart.restoreFromMemento(audioPartMemento);
                                audioParts.add(audioPart);
                            }
                        }
                    }

                }

            }

        }
    }

    public ProjectState setRotation(RotateType rotation) {
        this.rotation = rotation;
        return this;
    }

    public void setBgMirrorFlag(boolean bgMirrorFlag) {
        this.bgMirrorFlag = bgMirrorFlag;
    }

    /**
     * @param time 时间毫秒单位
     * @return time对应的帧数
     */
    public int getFrameIndexAtTime(long time) {
        // Inverse of getTimeAtFrame: finds the part whose time range holds the time and rounds the
        // offset divided by the time per frame. With the parts above, 1800 ms gives 30 + round(800
        // / 40) = 50. Times past the end return the total frame count; in slideshow mode the time
        // is divided by frameWaitTime and truncated.
        int index = 0;
        if (!slideshow) {
            List<VideoPart> videoParts = getVideoParts();
            long lastTime = 0;
            for (VideoPart vp :
                    videoParts) {
                lastTime += vp.getLengthInTime();
                if (lastTime > time) {
                    return index + (int) Math.round((time - (lastTime - vp.getLengthInTime())) / vp.getTimePerFrame());
                }
                index += vp.getFrameLength();
            }
        } else {
            index = (int) (time / getFrameWaitTime());
        }
        return index;
    }

    public void setVideoScale(float videoScale) {
        this.videoScale = videoScale;
    }


    public void setBackgroundParam(BackgroundParam backgroundParam) {
        this.backgroundParam = backgroundParam;
    }

    /** Set once the user removed the watermark, so loading the project again keeps it off. */
    private boolean watermarkCancelled;

    public boolean isWatermarkCancelled() {
        return watermarkCancelled;
    }

    public void setWatermarkCancelled(boolean watermarkCancelled) {
        this.watermarkCancelled = watermarkCancelled;
    }

    /**
     * @param part 让验证是否要设置到part的videopart中
     */
    public void attachPart(Part part) {
        // Non-sticker parts are first removed from every video part, then added to each one whose
        // range contains the part's start time. This makes repeated calls idempotent. StickerPart
        // instances and null are ignored, and so is everything while attachEnabled is false.
        if (attachEnabled && part != null) {
            if (!(part instanceof StickerPart)) {
                //去找有没有videopart包含此part的时间段
                for (VideoPart videoPart : videoParts) {
                    videoPart.removePart(part);
                    if (videoPart.contains(part.getStartTime())) {
                        videoPart.addPart(part);
                    }
                }
            }
        }
    }

    private boolean fileExists(String path) {
        boolean isExist = false;
        if (path != null && !"".equals(path)) {
            if (path.contains("file://")) {
                File musicFile = new File(path.substring(7, path.length()));
                if (musicFile.exists())
                    isExist = true;
            } else {
                File musicFile = new File(path);
                if (musicFile.exists())
                    isExist = true;
            }
        }
        return isExist;
    }

    /**
     * Turns legacy music mementos into plain AudioParts appended to audioParts, with frames shared
     * by path within this call. When the stored length exceeds the audio file's total time, the
     * span is cut into back-to-back pieces, each at most one file length long, and every piece
     * plays the file from its start.
     */
    @Deprecated
    private void restoreMusicParts(ProjectMemento mem) {
        List<AddMusicPartMemento> addMusicPartMementos = mem.getAddMusicPartMementos();
        List<AudioFrame> audioFrames = new ArrayList<>();
        synchronized (audioParts) {
            if (addMusicPartMementos.size() > 0) {
                for (AddMusicPartMemento addMusicPartMemento : addMusicPartMementos) {
                    String audioPath = addMusicPartMemento.getAudioPartMemento().getAuidoPath();
                    boolean isAudioPartFileExis = new File(audioPath).exists();
                    if (isAudioPartFileExis) {

                        AudioFrame finalAudioFrame = null;
                        for (AudioFrame audioFrame : audioFrames) {
                            if (audioPath.equals(audioFrame.path)) {
                                finalAudioFrame = audioFrame;
                                break;
                            }
                        }

                        if (finalAudioFrame == null) {
                            finalAudioFrame = new AudioFrame();
                            finalAudioFrame.setPath(audioPath);
                            audioFrames.add(finalAudioFrame);
                        }

                        AudioPart audioPart = new AudioPart(finalAudioFrame);
                        AddMusicPart part = new AddMusicPart(audioPart);
                        part.restoreFromMemento(addMusicPartMemento);
                        // 兼容循环播放
                        long startTime = part.getStartTime();
                        long endTime = part.getEndTime();
                        long length = part.getLengthInTime();
                        long maxLength = finalAudioFrame.getTotalTime();
                        if (maxLength < length) {
                            // Example: start 5000 and end 30000, so length 25000, with a 10000 ms
                            // file. times is 3 and the pieces are 5000 to 15000, 15000 to 25000
                            // and 25000 to 30000, the last capped at the end.
                            long times = (length / maxLength) + 1;
                            for (long i = 0; i < times; i++) {
                                long partEnd = (i + 1) * maxLength + startTime;
                                if (partEnd > endTime) {
                                    partEnd = endTime;
                                }
                                AudioPart newPart = new AudioPart(finalAudioFrame, i * maxLength + startTime, partEnd);
                                newPart.setAudioStartTime(0);
                                newPart.setAudioEndTime((long) newPart.getLengthInTime());

                                audioParts.add(newPart);
                            }
                        } else {
                            AudioPart newPart = new AudioPart(finalAudioFrame, startTime, endTime);
                            newPart.setAudioStartTime(0);
                            newPart.setAudioEndTime((long) newPart.getLengthInTime());

                            audioParts.add(newPart);
                        }
                    }
                }
            }

        }
    }

    /**
     * The name is the text between the last slash and the last dot, so /music/song.mp3 gives song.
     * With no dot, or a dot before the last slash, no name is set.
     */
    private AudioFrame createAudioFrame(String path) {
        AudioFrame audioFrame = new AudioFrame();
        audioFrame.setPath(path);
        int start = path.lastIndexOf("/") + 1;
        int end = path.lastIndexOf(".");
        if (start < end && start < path.length() && end < path.length()) {
            String name = path.substring(start, end);
            audioFrame.setName(name);
        }
        return audioFrame;
    }

}
