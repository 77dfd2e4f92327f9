package mobi.alriro.ffplayerlib.resource;

import mobi.alriro.ffplayerlib.mementos.ObjectOriginator;
import mobi.alriro.lib.resource.WBImageRes;

/**
 * A background drawn behind the video where it does not fill the canvas. Each kind saves itself
 * into its own BackgroundMemento, which builds the same kind back.
 */
public abstract class BackgroundRes extends WBImageRes implements ObjectOriginator {
    @Override
    public long getOriginatorMark() {
        return 0;
    }
}
