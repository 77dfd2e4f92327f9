package mobi.alriro.ffplayerlib.part;

import mobi.alriro.ffplayerlib.core.Part;

/** A sticker on the timeline; stickers are not attached to the video parts they overlap. */
public abstract class StickerPart extends Part {
}
