package mobi.alriro.ffplayerlib.core;

/**
 * Output sizes, declared from the smallest up (the recorder scans them downwards for a smaller
 * one). size is the short side in pixels, mbps the top bit rate in bits per second.
 */
public enum Resolution {
    DPI_480(480, 2000000),
    DPI_640(640, 3500000),
    DPI_720(720, 5000000),
    DPI_1080(1080, 10000000);

    public final int size;
    public final int mbps;

    Resolution(int size, int mbps) {
        this.size = size;
        this.mbps = mbps;
    }
}
