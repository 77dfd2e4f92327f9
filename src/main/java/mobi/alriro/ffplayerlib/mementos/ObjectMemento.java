package mobi.alriro.ffplayerlib.mementos;

import java.io.Serializable;

/** Saved state of one originator, written into drafts with Java serialization. */
public class ObjectMemento implements Serializable {
    private static final long serialVersionUID = 1L;
    private static long lastMark;

    private long originatorMark;

    /** A mark no other originator of this run or an earlier one has: the time in ms, made unique. */
    public static synchronized long newMark() {
        lastMark = Math.max(System.currentTimeMillis(), lastMark + 1);
        return lastMark;
    }

    public long getOriginatorMark() {
        return originatorMark;
    }

    public void setOriginatorMark(long originatorMark) {
        this.originatorMark = originatorMark;
    }
}
