package mobi.alriro.lib.filter.gpu;

/**
 * The video effects. Stored in drafts: keep the spellings. MAGOVIDEO_NONE means "no touch effect
 * active", NOFILTER the plain picture.
 */
public enum GPUFilterType {
    NOFILTER, MAGOVIDEO_NONE, PSYCHEDLIC, SPOOKY, INVERT_FLASH, RIGHT_MIRROR, VIDEO_RGB, WARP_RGB,
    VIDEO_GLITCHER, VIDEO_RAINBOW, VIDEO_BLUR, VIDEO_BAD_TV, VIDEO_SWIRL_BULGE_ANIM, THREE_GRID_FILTER,
    FOUR_GRID, VIDEO_DUOTONE, DEVIL, VIDEO_SOBEL_EDGE
}
