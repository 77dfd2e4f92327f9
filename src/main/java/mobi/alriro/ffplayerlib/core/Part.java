package mobi.alriro.ffplayerlib.core;

/**
 * Something placed on the project timeline between a start and an end time, in milliseconds.
 * An end of Long.MAX_VALUE is open (the part is still being recorded by the finger).
 */
public abstract class Part {
    protected long startTime;
    protected long endTime;

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    /** True when t lies in [start, end). */
    public boolean contains(long t) {
        return startTime <= t && t < endTime;
    }
}
