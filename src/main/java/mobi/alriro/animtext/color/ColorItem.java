package mobi.alriro.animtext.color;

/** One colour cell of a colour grid. */
public class ColorItem {
    private final int color;

    public ColorItem(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }
}
