/*
 * Declares the callbacks a recording reports: start, progress, stop and error.
 */
package mobi.alriro.ffplayerlib.core;

public interface RecorderListener {
    void start();

    /** @param progress 0 to 1000 */
    void codingProgress(int progress);

    void stop();

    void onError();
}
