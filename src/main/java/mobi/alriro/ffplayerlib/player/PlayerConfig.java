package mobi.alriro.ffplayerlib.player;

/**
 * Settings of the player library. Extending PlayerContext makes PlayerConfig.context the context
 * the application sets. The app folder under external storage has several names in the callers;
 * they all start as the one folder DIR_NAME, so what one screen writes the other finds.
 */
public class PlayerConfig extends PlayerContext {
    public static final String DIR_NAME = "MovieEffects";
    public static String folderName = DIR_NAME;
    public static String saveFolder = DIR_NAME;
    /** Export folder relative to external storage, used while videoDir (a full path) is empty. */
    public static String defaultDir = DIR_NAME;
    public static String videoDir;
    public static boolean isLowRes;
}
