package mobi.alriro.ffplayerlib.core;

import mobi.alriro.ffplayerlib.part.VideoPart;

/** Follows a transition between two parts: its start with the outgoing part, its progress and its end. */
public interface TransitionListener extends PartChangeListener {
    void startTransition(PartTransition transition, VideoPart outgoing);

    void playTransition(long ms);

    void endTransition(PartTransition transition);
}
