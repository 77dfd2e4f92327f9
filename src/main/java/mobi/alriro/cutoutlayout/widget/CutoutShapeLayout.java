/*
 * Builds a horizontally scrolling row of square 56 dp items, centred in the layout, from the shape
 * files listed in an asset directory. Each shape is loaded once, in the constructor, and the same
 * object is used for the item's drawing and for the click callback. Selection lives only in the
 * views' selected flags: a tap selects the tapped item and clears all the others, and then the
 * listener is called.
 */
package mobi.alriro.cutoutlayout.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import shape.path.xml.loader.ShapePath;

/**
 * A row of crop shapes, one per asset {@code shape/path/<n>.xml} for n = 1, 2, ... with no gap;
 * item n - 1 shows shape n. A tap marks the item and reports its position and shape.
 */
public class CutoutShapeLayout extends FrameLayout {

    public interface OnShapeSelectListener {
        void onShapeSelect(View v, int position, ShapePath shape);
    }

    private static final String SHAPE_DIR = "shape/path";

    private OnShapeSelectListener listener;

    public CutoutShapeLayout(Context context) {
        super(context);
        HorizontalScrollView scroll = new HorizontalScrollView(context);
        scroll.setHorizontalScrollBarEnabled(false);
        LinearLayout row = new LinearLayout(context);
        scroll.addView(row);
        addView(scroll, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        int side = Math.round(56 * getResources().getDisplayMetrics().density);
        List<String> files;
        try {
            files = Arrays.asList(context.getAssets().list(SHAPE_DIR));
        } catch (IOException e) {
            // If the directory cannot be listed, the list is empty and no items are built.
            files = Arrays.asList();
        }
        // Counting stops at the first missing number: with 1.xml, 2.xml and 4.xml present, only
        // two items are built.
        for (int n = 1; files.contains(n + ".xml"); n++) {
            ShapePath shape = new ShapePath(context, SHAPE_DIR + "/" + n + ".xml");
            shape.load();
            // n keeps changing, so the click lambda needs its own final copy of the position.
            final int position = n - 1;
            View item = new ShapeItemView(context, shape);
            item.setOnClickListener(v -> {
                for (int i = 0; i < row.getChildCount(); i++) row.getChildAt(i).setSelected(row.getChildAt(i) == v);
                if (listener != null) listener.onShapeSelect(v, position, shape);
            });
            row.addView(item, new LinearLayout.LayoutParams(side, side));
        }
    }

    public void setOnShapeSelectListener(OnShapeSelectListener listener) {
        this.listener = listener;
    }

    /** Draws its shape filled, white, or orange once selected. */
    private static class ShapeItemView extends View {
        private final ShapePath shape;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        ShapeItemView(Context context, ShapePath shape) {
            super(context);
            this.shape = shape;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // The padding on each side is 20% of the width and is used for both axes, since every
            // item is square.
            float pad = getWidth() * 0.2f;
            Path path = shape.getPath(getWidth() - 2 * pad, getHeight() - 2 * pad);
            path.offset(pad, pad);
            paint.setColor(isSelected() ? 0xFFFF9500 : 0xFFFFFFFF);
            canvas.drawPath(path, paint);
        }
    }
}
