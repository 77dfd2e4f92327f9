package mobi.alriro.ffplayerlib.core;

import java.io.File;

/** A media file listed from the MediaStore: a saved video of the studio or a gallery pick. */
public class VideoItemInfo {
    private final String path;
    private final long duration;
    private String name;
    private String date;
    private boolean video;

    /** The MediaStore columns of one row; only the path and duration are kept. */
    public VideoItemInfo(int id, String title, String album, String artist, String displayName,
                         String mime, String path, long size, long duration) {
        this.path = path;
        this.duration = duration;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** Modification time in milliseconds, as a decimal string. */
    public void setDate(String date) {
        this.date = date;
    }

    public String getDate() {
        return date;
    }

    public void setVideo(boolean video) {
        this.video = video;
    }

    public String getPath() {
        return path;
    }

    /** Duration in milliseconds. */
    public long getDuration() {
        return duration;
    }

    /** True while the file is still there and not empty. */
    public boolean isAvailable() {
        return path != null && new File(path).length() > 0;
    }
}
