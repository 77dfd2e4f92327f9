package mobi.alriro.lib.filter.gpu.util;

/**
 * The turn applied to texture coordinates.
 */
public enum Rotation {
    NORMAL
}
