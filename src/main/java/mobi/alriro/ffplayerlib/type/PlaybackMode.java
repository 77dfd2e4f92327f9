package mobi.alriro.ffplayerlib.type;

/** How the clips are played: once, or forwards and backwards (ping-pong). */
public enum PlaybackMode {
    NONE, ORIGINAL_REVERSE, REVERSE_ORIGINAL
}
