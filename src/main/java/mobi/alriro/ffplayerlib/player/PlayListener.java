/*
 * Callbacks the player makes as playback advances and changes state, from time and progress
 * reports to start, resume, pause and stop.
 */
package mobi.alriro.ffplayerlib.player;

import mobi.alriro.ffplayerlib.part.VideoPart;

/** Playback events, posted on the main thread. */
public interface PlayListener {
    void playTime(long ms, String text);

    void playTimeInPart(int partIndex, double msInPart);

    void playProgress(int permille);

    void start();

    void resumePlay();

    void pause();

    void stop();

    void updatePartAnims(VideoPart part);
}
