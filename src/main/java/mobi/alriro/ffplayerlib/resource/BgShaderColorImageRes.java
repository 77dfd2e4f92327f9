/*
 * Paints a square bitmap with a linear gradient running corner to corner, from top-left to
 * bottom-right. It serves as the 400 px background image and as a 100 px fallback icon. The
 * colours go into a serializable memento; that memento builds a blank instance, which
 * restoreFromMemento then fills.
 */
package mobi.alriro.ffplayerlib.resource;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;

import mobi.alriro.ffplayerlib.mementos.BackgroundMemento;
import mobi.alriro.ffplayerlib.mementos.ObjectMemento;

/**
 * A diagonal colour gradient as background, from the start colour through the optional centre
 * colour to the end colour. The same gradient serves as list icon when the icon file is missing.
 */
public class BgShaderColorImageRes extends BackgroundRes {
    private static final int SIZE = 400;
    private int startColor;
    /**
     * Boxed so that null can mean a two-colour gradient; it stays null until setCenterColor is
     * called.
     */
    private Integer centerColor;
    private int endColor;

    public void setStartColor(int startColor) {
        this.startColor = startColor;
    }

    public void setCenterColor(int centerColor) {
        this.centerColor = centerColor;
    }

    public void setEndColor(int endColor) {
        this.endColor = endColor;
    }

    @Override
    public Bitmap getLocalImageBitmap() {
        return gradient(SIZE);
    }

    @Override
    public Bitmap getIconBitmap() {
        Bitmap icon = super.getIconBitmap();
        // The icon file wins when it decodes; otherwise a gradient of 400 / 4 = 100 px is drawn.
        return icon != null ? icon : gradient(SIZE / 4);
    }

    private Bitmap gradient(int size) {
        int[] colors = centerColor == null ? new int[]{startColor, endColor} : new int[]{startColor, centerColor, endColor};
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        // With null positions the colours are spread evenly, so with three colours the centre
        // colour lands halfway along the diagonal; the gradient spans the whole square, so CLAMP
        // never comes into play.
        paint.setShader(new LinearGradient(0, 0, size, size, colors, null, Shader.TileMode.CLAMP));
        new Canvas(bitmap).drawRect(0, 0, size, size, paint);
        return bitmap;
    }

    @Override
    public ObjectMemento createMemento() {
        Memento memento = new Memento();
        memento.setName(getName());
        // The array keeps a null centre as null, so restoring gives back a two-colour gradient;
        // the other two slots come from ints and are never null.
        memento.colors = new Integer[]{startColor, centerColor, endColor};
        return memento;
    }

    @Override
    public void restoreFromMemento(ObjectMemento memento) {
        // A memento of another kind is ignored and leaves the current colours untouched.
        if (memento instanceof Memento) {
            Memento m = (Memento) memento;
            setName(m.getName());
            startColor = m.colors[0];
            centerColor = m.colors[1];
            endColor = m.colors[2];
        }
    }

    static class Memento extends BackgroundMemento {
        private static final long serialVersionUID = 1L;
        Integer[] colors;

        @Override
        public BackgroundRes createBackgroundRes() {
            // Returns a blank instance; its name and colours come only from restoreFromMemento.
            return new BgShaderColorImageRes();
        }
    }
}
