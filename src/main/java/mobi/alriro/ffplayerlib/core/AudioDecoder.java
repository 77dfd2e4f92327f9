/*
 * Opens a music-stream AudioTrack and starts it at once, so written PCM plays as soon as it is
 * queued. Any channel count other than 1 is treated as stereo.
 */
package mobi.alriro.ffplayerlib.core;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

/**
 * Plays 16-bit PCM through an AudioTrack in stream mode.
 */
public class AudioDecoder {
    private AudioTrack track;

    public AudioDecoder(int sampleRate, int channels) {
        int config = channels == 1 ? AudioFormat.CHANNEL_OUT_MONO : AudioFormat.CHANNEL_OUT_STEREO;
        int size = AudioTrack.getMinBufferSize(sampleRate, config, AudioFormat.ENCODING_PCM_16BIT);
        track = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate, config, AudioFormat.ENCODING_PCM_16BIT,
                Math.max(size, 4096) * 2, AudioTrack.MODE_STREAM);
        track.play();
    }

    /**
     * Synchronized with release, so no write reaches a track while it is being released. After
     * release, writes are ignored.
     */
    public synchronized void write(byte[] pcm) {
        if (track != null) {
            track.write(pcm, 0, pcm.length);
        }
    }

    public synchronized void release() {
        if (track != null) {
            track.stop();
            track.release();
            track = null;
        }
    }
}
