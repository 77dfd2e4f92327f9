package mobi.alriro.ffplayerlib.frame;

import android.content.Context;
import android.graphics.Canvas;

import java.lang.reflect.Constructor;

import mobi.alriro.ffplayerlib.core.Part;
import mobi.alriro.ffplayerlib.mementos.FramePartMemento;
import mobi.alriro.ffplayerlib.player.PlayerContext;

/**
 * An effect drawn over the whole video between its start and end time. What it draws is a
 * function of the time since its start and the canvas size, so the preview (view size) and the
 * export (output size) show the same effect.
 */
public abstract class FramePart extends Part {

    protected int frameWidth, frameHeight;
    protected String framePath;

    protected FramePart(long startTime, long endTime, int frameWidth, int frameHeight) {
        this.startTime = startTime;
        this.endTime = endTime;
        setFrameSize(frameWidth, frameHeight);
    }

    /**
     * The part of the class named by a memento's type, made through its public constructor with
     * zeros, the player's context and no frame path (restoreFromMemento sets them); null when unknown.
     */
    public static FramePart CreateFramePartFromType(String type) {
        try {
            Constructor<?> constructor = Class.forName(type).getConstructors()[0];
            Class<?>[] types = constructor.getParameterTypes();
            Object[] args = new Object[types.length];
            for (int i = 0; i < types.length; i++) {
                args[i] = types[i] == int.class ? (Object) 0 : types[i] == long.class ? (Object) 0L
                        : types[i] == Context.class ? PlayerContext.context : null;
            }
            return (FramePart) constructor.newInstance(args);
        } catch (ReflectiveOperationException | RuntimeException e) {
            return null;
        }
    }

    /** Draws the part as it is at play time t; nothing outside its range. */
    public void draw(Canvas canvas, long t) {
        if (contains(t)) {
            onDraw(canvas, t - startTime, canvas.getWidth(), canvas.getHeight());
        }
    }

    /** Draws the effect age ms after the start on a w x h canvas. */
    protected abstract void onDraw(Canvas canvas, long age, int w, int h);

    public void setFrameSize(int width, int height) {
        frameWidth = width;
        frameHeight = height;
    }

    public void release() {
    }

    public FramePartMemento createMemento() {
        FramePartMemento memento = new FramePartMemento();
        memento.setFramePartType(getClass().getName());
        memento.setFramePath(framePath);
        memento.setStartTime(startTime);
        memento.setEndTime(endTime);
        memento.setFrameWidth(frameWidth);
        memento.setFrameHeight(frameHeight);
        return memento;
    }

    public void restoreFromMemento(FramePartMemento memento) {
        framePath = memento.getFramePath();
        startTime = memento.getStartTime();
        endTime = memento.getEndTime();
        setFrameSize(memento.getFrameWidth(), memento.getFrameHeight());
    }
}
