package mobi.alriro.ffplayerlib.mementos;

/** Something that saves its state to a memento and restores it; the mark ties the two together. */
public interface ObjectOriginator {
    long getOriginatorMark();

    ObjectMemento createMemento();

    void restoreFromMemento(ObjectMemento memento);
}
