package mobi.alriro.ffplayerlib.part;

import mobi.alriro.ffplayerlib.core.ByteBufferSource;
import mobi.alriro.ffplayerlib.mementos.ImageVideoPartMemento;

/** A still image shown as a clip: every frame is the one picture. */
public class ImageVideoPart extends VideoPart {
    public ImageVideoPart(ByteBufferSource source) {
        super(source);
    }

    @Override
    public boolean hasStillFrame() {
        return true;
    }

    @Override
    public ImageVideoPartMemento createMemento() {
        return (ImageVideoPartMemento) fill(new ImageVideoPartMemento());
    }
}
