/*
 * Marks the blurred video as the background with nothing but a name, so its memento round-trip
 * carries only that name and builds a blank instance to restore into.
 */
package mobi.alriro.ffplayerlib.resource;

import mobi.alriro.ffplayerlib.mementos.BackgroundMemento;
import mobi.alriro.ffplayerlib.mementos.ObjectMemento;

/** The video itself, blurred, as background; it has no image of its own. */
public class BlurBackgroundRes extends BackgroundRes {
    @Override
    public ObjectMemento createMemento() {
        Memento memento = new Memento();
        memento.setName(getName());
        return memento;
    }

    @Override
    public void restoreFromMemento(ObjectMemento memento) {
        // A memento of another background kind is ignored and the name stays as it was.
        if (memento instanceof Memento) {
            setName(((Memento) memento).getName());
        }
    }

    static class Memento extends BackgroundMemento {
        private static final long serialVersionUID = 1L;

        @Override
        public BackgroundRes createBackgroundRes() {
            return new BlurBackgroundRes();
        }
    }
}
