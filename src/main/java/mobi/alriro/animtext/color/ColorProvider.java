package mobi.alriro.animtext.color;

import java.util.ArrayList;
import java.util.List;

/** The colours of one tab of the colour panel, in grid order. */
public abstract class ColorProvider {
    private final List<ColorItem> items = new ArrayList<>();

    protected ColorProvider(int... colors) {
        for (int color : colors) {
            items.add(new ColorItem(color));
        }
    }

    public int getCount() {
        return items.size();
    }

    public ColorItem getItem(int position) {
        return items.get(position);
    }
}
