// Stand-in for the media picker library's MediaOptions (vn.tungdx.mediapicker): whether several photos and
// several videos may be picked at once.
package vn.tungdx.mediapicker;

public class MediaOptions {
    private final boolean multiPhoto, multiVideo;

    public MediaOptions(boolean multiPhoto, boolean multiVideo) {
        this.multiPhoto = multiPhoto;
        this.multiVideo = multiVideo;
    }

    public boolean canSelectMultiPhoto() {
        return multiPhoto;
    }

    public boolean canSelectMultiVideo() {
        return multiVideo;
    }
}
