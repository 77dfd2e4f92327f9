// Stand-in for the maker's MediaCodec capability probe: answers for the jcodec H.264 encoder that StreamWriter uses.
package mobi.alriro.ffplayerlib.codec;

public class CodecSupport {
    /** Even sides up to 8192 macroblocks a frame (1920 x 1088, H.264 level 4). */
    public boolean supports(int width, int height) {
        return width > 0 && height > 0 && width % 2 == 0 && height % 2 == 0
                && ((width + 15) / 16) * ((height + 15) / 16) <= 8192;
    }

    public void release() {
        // holds nothing
    }
}
