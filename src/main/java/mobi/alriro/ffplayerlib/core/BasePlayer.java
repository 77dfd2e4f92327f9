package mobi.alriro.ffplayerlib.core;

/** Play state shared by the players: the frame reached in the current part and whether it plays. */
public abstract class BasePlayer {
    protected int frameIndex;
    /** Milliseconds between two frames. */
    protected long frameInterval;
    protected boolean autoPlay;
    protected volatile boolean playing;

    public void start() {
        playing = true;
    }

    public void pause() {
        playing = false;
    }

    public void stop() {
        playing = false;
    }

    /** Moves to a frame of the current part. */
    public void seekRelative(int position) {
        frameIndex = position;
    }

    public void play() {
        start();
    }

    public boolean isPlaying() {
        return playing;
    }
}
