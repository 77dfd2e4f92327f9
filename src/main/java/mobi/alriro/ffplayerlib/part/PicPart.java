/*
 * A slideshow picture holds a uri, a frame count and a length in ms; the memento copies all three
 * out and back in.
 */
package mobi.alriro.ffplayerlib.part;

import mobi.alriro.ffplayerlib.mementos.PicPartMemento;

/** A picture of the old slideshow mode: shown for a number of frames. */
public class PicPart {
    private int frameLength;
    /**
     * Only restoreFromMemento sets this, so it stays 0 on a part built by the constructor.
     */
    private long lengthInTime;
    private String uri;

    public PicPart(int frameLength) {
        this.frameLength = frameLength;
    }

    public int getFrameLength() {
        return frameLength;
    }

    public long getLengthInTime() {
        return lengthInTime;
    }

    /**
     * Only the uri is dropped; a memento made afterwards saves a null uri.
     */
    public void release() {
        uri = null;
    }

    public PicPartMemento createMemento() {
        PicPartMemento m = new PicPartMemento();
        m.uri = uri;
        m.frameLength = frameLength;
        m.lengthInTime = lengthInTime;
        return m;
    }

    public void restoreFromMemento(PicPartMemento m) {
        uri = m.uri;
        frameLength = m.frameLength;
        lengthInTime = m.lengthInTime;
    }
}
