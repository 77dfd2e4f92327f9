package mobi.alriro.ffplayerlib.core;

/** Rotation of the whole project, in quarter turns. */
public enum RotateType {
    ROTATE_0, ROTATE_90, ROTATE_180, ROTATE_270
}
