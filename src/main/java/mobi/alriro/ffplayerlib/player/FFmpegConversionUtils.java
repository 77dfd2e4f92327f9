package mobi.alriro.ffplayerlib.player;

public class FFmpegConversionUtils {
    /** The app folder under external storage. */
    public static final String FOLDER_NAME = PlayerConfig.DIR_NAME;
}
