// Stand-in for the maker's native audio-file decoder: decodes the audio of an MP4/M4A (AAC or PCM) or an MP3 to 16-bit stereo PCM: AAC with JAAD (javasound-aac), the rest with jcodec.
package mobi.alriro.ffplayerlib.core;

import org.jcodec.codecs.mpa.Mp3Decoder;
import org.jcodec.common.AudioCodecMeta;
import org.jcodec.common.AudioDecoder;
import org.jcodec.common.AudioFormat;
import org.jcodec.common.Codec;
import org.jcodec.common.DemuxerTrack;
import org.jcodec.common.DemuxerTrackMeta;
import org.jcodec.common.io.NIOUtils;
import org.jcodec.common.io.SeekableByteChannel;
import org.jcodec.common.model.AudioBuffer;
import org.jcodec.common.model.Packet;
import org.jcodec.containers.mp3.MPEGAudioDemuxer;
import org.jcodec.containers.mp4.boxes.Edit;
import org.jcodec.containers.mp4.demuxer.AbstractMP4DemuxerTrack;
import org.jcodec.containers.mp4.demuxer.MP4Demuxer;

import net.sourceforge.jaad.SampleBuffer;
import net.sourceforge.jaad.aac.Decoder;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;
import java.util.List;

/**
 * One audio file (music, a recording, or the track of a video). Decoded on first use; a read
 * cursor serves it to the mixer of the source it is attached to.
 */
public class AudioFrame {
    public String path;
    private String name;
    private long totalTime;
    private int sampleRate = 44100;
    /** Interleaved stereo, null until first mixed. */
    private short[] pcm;
    /** Read position in stereo samples of pcm. */
    private double cursor;
    /** Where the last mix stopped. */
    private double mixEnd;
    private float volume = 1f;

    public void setPath(String path) {
        this.path = path;
        try (SeekableByteChannel channel = NIOUtils.readableChannel(new File(path))) {
            DemuxerTrackMeta meta = openTrack(channel).getMeta();
            totalTime = Math.round(meta.getTotalDuration() * 1000);
            if (meta.getAudioCodecMeta() != null) {
                sampleRate = meta.getAudioCodecMeta().getSampleRate();
            }
        } catch (Exception e) {
            // no audio track
            return;
        }
        if (totalTime <= 0) {
            // some MP3s carry no duration: decode to learn it
            totalTime = decode().length / 2 * 1000L / sampleRate;
        }
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /** Length in ms, 0 when the file holds no audio. */
    public long getTotalTime() {
        return totalTime;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public void setVolume(float volume) {
        this.volume = volume;
    }

    public synchronized void seekTo(long ms) {
        cursor = ms * sampleRate / 1000.0;
        // a ms cannot name the sample the last mix stopped at: a seek within one goes on from there, without a cut
        if (Math.abs(cursor - mixEnd) < sampleRate / 1000.0) {
            cursor = mixEnd;
        }
    }

    public synchronized boolean isEnded() {
        return cursor * 1000 / sampleRate >= totalTime;
    }

    /** Adds the next dst.length / 2 stereo samples, resampled to rate and scaled by the volume. */
    synchronized void mix(int[] dst, int rate) {
        short[] data = decode();
        double step = (double) sampleRate / rate;
        for (int i = 0; i < dst.length / 2; i++, cursor += step) {
            int s = 2 * (int) cursor;
            if (s + 1 >= data.length) {
                cursor = data.length / 2.0;
                break;
            }
            dst[2 * i] += (int) (data[s] * volume);
            dst[2 * i + 1] += (int) (data[s + 1] * volume);
        }
        mixEnd = cursor;
    }

    public synchronized void release() {
        pcm = null;
    }

    private synchronized short[] decode() {
        if (pcm != null) {
            return pcm;
        }
        ShortBuffer out = ShortBuffer.allocate(1 << 16);
        int skip = 0;
        try (SeekableByteChannel channel = NIOUtils.readableChannel(new File(path))) {
            DemuxerTrack track = openTrack(channel);
            DemuxerTrackMeta meta = track.getMeta();
            AudioCodecMeta codecMeta = meta.getAudioCodecMeta();
            Decoder aac = meta.getCodec() == Codec.AAC ? Decoder.create(NIOUtils.toArray(meta.getCodecPrivate())) : null;
            AudioDecoder decoder = meta.getCodec() == Codec.MP3 || track instanceof MPEGAudioDemuxer ? new Mp3Decoder() : null;
            for (Packet packet; (packet = track.nextFrame()) != null; ) {
                ByteBuffer data;
                AudioFormat format;
                if (aac != null) {
                    ByteBuffer frame = packet.getData();
                    // past the ADTS header jcodec's MP4 demuxer puts before each AAC frame
                    NIOUtils.skip(frame, 7);
                    SampleBuffer buffer = new SampleBuffer();
                    aac.decodeFrame(NIOUtils.toArray(frame), buffer);
                    data = ByteBuffer.wrap(buffer.getData());
                    format = new AudioFormat(buffer.getSampleRate(), 16, buffer.getChannels(), true, buffer.isBigEndian());
                } else if (decoder != null) {
                    AudioBuffer buffer = decoder.decodeFrame(packet.getData(), ByteBuffer.allocate(1 << 16));
                    data = buffer.getData();
                    format = buffer.getFormat();
                } else {
                    // raw 16-bit PCM (sowt/twos)
                    data = packet.getData();
                    format = new AudioFormat(codecMeta.getSampleRate(), 16, codecMeta.getChannelCount(), true, codecMeta.getEndian() == ByteOrder.BIG_ENDIAN);
                }
                sampleRate = format.getSampleRate();
                ShortBuffer samples = data.order(format.isBigEndian() ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN).asShortBuffer();
                int channels = format.getChannels();
                for (int i = 0; i + channels <= samples.remaining(); i += channels) {
                    if (out.remaining() < 2) {
                        out = ShortBuffer.allocate(out.capacity() * 2).put((ShortBuffer) out.flip());
                    }
                    out.put(samples.get(i)).put(samples.get(i + (channels > 1 ? 1 : 0)));
                }
            }
            // the first edit starts past the encoder's priming samples (1024 of them in ffmpeg's AAC)
            List<Edit> edits = track instanceof AbstractMP4DemuxerTrack ? ((AbstractMP4DemuxerTrack) track).getEdits() : null;
            if (edits != null && !edits.isEmpty()) {
                skip = (int) Math.max(0, edits.get(0).getMediaTime() * sampleRate / ((AbstractMP4DemuxerTrack) track).getTimescale());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        ((ShortBuffer) out.flip()).position(Math.min(2 * skip, out.limit()));
        pcm = new short[out.remaining()];
        out.get(pcm);
        return pcm;
    }

    private static DemuxerTrack openTrack(SeekableByteChannel channel) throws Exception {
        if (MP4Demuxer.probe(NIOUtils.fetchFromChannel(channel, 64 * 1024)) > 0) {
            channel.setPosition(0);
            List<DemuxerTrack> tracks = MP4Demuxer.createMP4Demuxer(channel).getAudioTracks();
            return tracks.get(0);
        }
        channel.setPosition(0);
        return new MPEGAudioDemuxer(channel);
    }
}
