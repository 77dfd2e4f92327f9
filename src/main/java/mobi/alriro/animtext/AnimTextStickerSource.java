package mobi.alriro.animtext;

/** The anim-text sticker a style view is showing. */
public class AnimTextStickerSource {
}
