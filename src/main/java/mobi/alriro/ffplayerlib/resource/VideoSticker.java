package mobi.alriro.ffplayerlib.resource;

import android.graphics.Canvas;

import mobi.alriro.ffplayerlib.mementos.ObjectMemento;
import mobi.alriro.ffplayerlib.mementos.VideoStickerMemento;
import mobi.alriro.ffplayerlib.part.StickerPart;

/** A sticker shown over the video between its start and end time. */
public abstract class VideoSticker extends StickerPart {

    /** What the last hit test touched: the body (MOVE), the cancel handle (EDIT) or the anchor (ROTATE). */
    public enum TouchType {
        NONE, MOVE, EDIT, ROTATE
    }

    protected long mark = ObjectMemento.newMark();
    protected boolean showBorder;
    protected boolean showAlphaAnim = true;

    /** True when (x, y) hits the sticker as it is shown at play time t. */
    public abstract boolean contains(float x, float y, long t);

    /** Draws the sticker as it is at play time t; nothing outside its time range. */
    public abstract void draw(Canvas canvas, long t);

    public abstract void release();

    public abstract VideoStickerMemento createMemento();

    public abstract void restoreFromMemento(VideoStickerMemento memento);

    public long getOriginatorMark() {
        return mark;
    }

    public long getDuration() {
        return endTime - startTime;
    }

    public boolean isShowBorder() {
        return showBorder;
    }

    public void setShowBorder(boolean showBorder) {
        this.showBorder = showBorder;
    }

    /** Whether the sticker fades in and out at the ends of its range. */
    public void setShowAlphaAnim(boolean showAlphaAnim) {
        this.showAlphaAnim = showAlphaAnim;
    }
}
