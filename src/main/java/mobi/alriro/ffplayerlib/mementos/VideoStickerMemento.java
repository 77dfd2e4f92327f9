package mobi.alriro.ffplayerlib.mementos;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import mobi.alriro.ffplayerlib.player.PlayerConfig;
import mobi.alriro.ffplayerlib.resource.TouchGifVideoSticker;
import mobi.alriro.ffplayerlib.resource.TouchVideoSticker;
import mobi.alriro.ffplayerlib.resource.TouchWebpVideoSticker;
import mobi.alriro.ffplayerlib.resource.VideoSticker;
import mobi.alriro.lib.resource.WBRes;
import pl.droidsonroids.gif.GifDrawable;

/**
 * Saved sticker: its span, canvas and the finger's path as a touch animation saves them, and
 * its kind, image and poses (a 3x3 matrix from a start time each). The sticker fills and reads
 * these in its own createMemento and restoreFromMemento.
 */
public class VideoStickerMemento extends TouchAnimPartMemento {
    private static final long serialVersionUID = 1L;
    public static final int KIND_IMAGE = 0, KIND_GIF = 1, KIND_WEBP = 2;

    private int kind;
    private String srcFilePath;
    private WBRes.LocationType imageType;
    private int boxColor;
    private long waitVideoFrameTime;
    private final List<float[]> poseMatrices = new ArrayList<>();
    private final List<Long> poseTimes = new ArrayList<>();
    private final List<Boolean> poseFirsts = new ArrayList<>();

    public boolean contains(VideoSticker sticker) {
        return sticker != null && sticker.getOriginatorMark() == getOriginatorMark();
    }

    /** A new sticker of the saved kind, or null when its image can no longer be opened. */
    public VideoSticker createVideoSticker() {
        try {
            switch (kind) {
                case KIND_GIF:
                    return new TouchGifVideoSticker(PlayerConfig.context, imageType == WBRes.LocationType.ASSERT
                            ? new GifDrawable(PlayerConfig.context.getAssets(), srcFilePath) : new GifDrawable(srcFilePath));
                case KIND_WEBP:
                    return new TouchWebpVideoSticker(PlayerConfig.context, srcFilePath);
                default:
                    return new TouchVideoSticker(PlayerConfig.context);
            }
        } catch (IOException e) {
            return null;
        }
    }

    public int getKind() { return kind; }
    public void setKind(int kind) { this.kind = kind; }
    public String getSrcFilePath() { return srcFilePath; }
    public void setSrcFilePath(String srcFilePath) { this.srcFilePath = srcFilePath; }
    public WBRes.LocationType getImageType() { return imageType; }
    public void setImageType(WBRes.LocationType imageType) { this.imageType = imageType; }
    public int getBoxColor() { return boxColor; }
    public void setBoxColor(int boxColor) { this.boxColor = boxColor; }
    public long getWaitVideoFrameTime() { return waitVideoFrameTime; }
    public void setWaitVideoFrameTime(long time) { waitVideoFrameTime = time; }

    /** One pose: the 9 values of an android.graphics.Matrix, from startTime on. */
    public void addPose(float[] matrixValues, long startTime, boolean first) {
        poseMatrices.add(matrixValues);
        poseTimes.add(startTime);
        poseFirsts.add(first);
    }

    public int getPoseCount() { return poseMatrices.size(); }
    public float[] getPoseMatrix(int i) { return poseMatrices.get(i); }
    public long getPoseTime(int i) { return poseTimes.get(i); }
    public boolean isPoseFirst(int i) { return poseFirsts.get(i); }
}
