package mobi.alriro.ffplayerlib.core;

/**
 * A reader of 16-bit stereo PCM in chunks. Status after a read: 0 more data, 1 one chunk read,
 * 4 end of stream, -2 no audio.
 */
public interface FrameReader {
    byte[] readAudio(int samples);

    int getSampleCount();

    int getSampleRate();

    int getStatus();
}
