/*
 * Fills a tiny bitmap with one colour for the background, and saves and restores that colour and
 * the name through a serializable memento.
 */
package mobi.alriro.ffplayerlib.resource;

import android.graphics.Bitmap;

import mobi.alriro.ffplayerlib.mementos.BackgroundMemento;
import mobi.alriro.ffplayerlib.mementos.ObjectMemento;

/** One solid colour as background. */
public class ColorBackgroundRes extends BackgroundRes {
    private int color;

    public void setColor(int color) {
        this.color = color;
    }

    /** A small bitmap of the colour; it is stretched over the canvas. */
    @Override
    public Bitmap getLocalImageBitmap() {
        // At 16 x 16 every pixel has the same value, so stretching it to any canvas size still
        // gives a flat fill.
        Bitmap bitmap = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        // eraseColor writes the full ARGB value, so a colour with alpha below 255 gives a
        // translucent background.
        bitmap.eraseColor(color);
        return bitmap;
    }

    @Override
    public ObjectMemento createMemento() {
        Memento memento = new Memento();
        memento.setName(getName());
        memento.color = color;
        return memento;
    }

    @Override
    public void restoreFromMemento(ObjectMemento memento) {
        if (memento instanceof Memento) {
            setName(((Memento) memento).getName());
            // Only this class's own memento is read; any other kind leaves the colour unchanged.
            color = ((Memento) memento).color;
        }
    }

    static class Memento extends BackgroundMemento {
        private static final long serialVersionUID = 1L;
        int color;

        @Override
        public BackgroundRes createBackgroundRes() {
            return new ColorBackgroundRes();
        }
    }
}
