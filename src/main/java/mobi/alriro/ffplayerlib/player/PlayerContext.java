package mobi.alriro.ffplayerlib.player;

import android.content.Context;

/**
 * What the player library knows of the application that hosts it, set by the application at its start.
 */
public class PlayerContext {
    public static Context context;
    public static String appName;
    public static boolean isLowPhone;
    public static boolean isMediumPhone;
}
