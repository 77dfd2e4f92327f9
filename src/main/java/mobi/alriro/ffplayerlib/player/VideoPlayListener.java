/*
 * Hands all eight player callbacks an empty body, so a subclass receives every event but reacts
 * only to those it overrides.
 */
package mobi.alriro.ffplayerlib.player;

import mobi.alriro.ffplayerlib.part.VideoPart;

/** A PlayListener that ignores every event; subclasses override the ones they need. */
public abstract class VideoPlayListener implements PlayListener {
    @Override
    public void playTime(long ms, String text) {
    }

    /**
     * Unlike playTime, the position inside a part arrives as a double of milliseconds together
     * with the part's index.
     */
    @Override
    public void playTimeInPart(int partIndex, double msInPart) {
    }

    @Override
    public void playProgress(int permille) {
    }

    @Override
    public void start() {
    }

    @Override
    public void resumePlay() {
    }

    @Override
    public void pause() {
    }

    @Override
    public void stop() {
    }

    @Override
    public void updatePartAnims(VideoPart part) {
    }
}
