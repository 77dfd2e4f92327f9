package mobi.alriro.ffplayerlib.core;

/**
 * Something placed on the project timeline between a start and an end time, in milliseconds.
 * An end of Long.MAX_VALUE is open (the part is still being recorded by the finger).
 */
public interface Part {
    long getStartTime();

    long getEndTime();

    void setStartTime(long startTime);

    void setEndTime(long endTime);

    /** True when t lies in [start, end). */
    default boolean contains(long t) {
        return getStartTime() <= t && t < getEndTime();
    }
}
