package mobi.alriro.ffplayerlib.core;

import mobi.alriro.ffplayerlib.part.VideoPart;

/** Told when playback moves from one video part to the next; previous is null for the first. */
public interface PartChangeListener {
    void onChange(VideoPart previous, VideoPart current);
}
