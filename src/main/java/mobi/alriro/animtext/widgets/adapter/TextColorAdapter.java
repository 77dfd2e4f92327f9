/*
 * Binds each provider colour to a round swatch view built in code, as wide as its cell and 40 dp
 * tall. At most one position is selected at a time, and selectedPos holds it, with -1 before the
 * first tap. A tap stores the new position, redraws the old and the new cell, and then passes the
 * tapped item to the listener.
 */
package mobi.alriro.animtext.widgets.adapter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import mobi.alriro.animtext.color.ColorItem;
import mobi.alriro.animtext.color.ColorProvider;
import mobi.alriro.lib.sysutillib.DisplayUtil;

/** Grid of colour swatches from a provider; a tap marks the swatch and reports its colour. */
public class TextColorAdapter extends RecyclerView.Adapter<TextColorAdapter.Holder> {

    public interface OnColorSelectListener {
        void onColorSelected(ColorItem item);
    }

    private final Context context;
    private final ColorProvider provider;
    private OnColorSelectListener listener;
    private int selectedPos = -1;

    public TextColorAdapter(Context context, ColorProvider provider) {
        this.context = context;
        this.provider = provider;
    }

    public void setListener(OnColorSelectListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        SwatchView view = new SwatchView(context);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                DisplayUtil.dip2px(context, 40)));
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        SwatchView view = (SwatchView) holder.itemView;
        // The view may be recycled from another position, so it gets its colour and selected state
        // again and is redrawn.
        view.color = provider.getItem(position).getColor();
        view.setSelected(position == selectedPos);
        view.invalidate();
        view.setOnClickListener(v -> {
            // The holder's current position is read when the tap happens, not the position it was
            // bound at. NO_POSITION means the view no longer belongs to an item, so that tap is
            // ignored.
            int pos = holder.getAdapterPosition();
            if (pos == RecyclerView.NO_POSITION) return;
            int old = selectedPos;
            selectedPos = pos;
            // Example: with 2 selected, a tap on 5 redraws cell 2 without its ring and cell 5 with
            // it. On the first tap old is -1, so only the tapped cell is refreshed.
            if (old >= 0) notifyItemChanged(old);
            notifyItemChanged(pos);
            if (listener != null) listener.onColorSelected(provider.getItem(pos));
        });
    }

    @Override
    public int getItemCount() {
        return provider.getCount();
    }

    static class Holder extends RecyclerView.ViewHolder {
        Holder(View itemView) {
            super(itemView);
        }
    }

    /** A filled circle with a grey outline, so white shows too; a dark ring when selected. */
    private static class SwatchView extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        int color;

        SwatchView(Context context) {
            super(context);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float stroke = DisplayUtil.dip2px(getContext(), 1);
            // The radius leaves three stroke widths of margin, so the selected ring still fits. It
            // is drawn at r + stroke and twice as thick. For a 40 px tall cell with 1 dp = 2 px, r
            // = 20 - 6 = 14, and the ring reaches 16 + 2 = 18.
            float r = Math.min(getWidth(), getHeight()) / 2f - 3 * stroke;
            float cx = getWidth() / 2f, cy = getHeight() / 2f;
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(color);
            canvas.drawCircle(cx, cy, r, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(isSelected() ? 2 * stroke : stroke);
            // The grey outline keeps a white swatch visible on a light background.
            paint.setColor(isSelected() ? 0xFF4A4A4A : 0xFFD8D8D8);
            canvas.drawCircle(cx, cy, isSelected() ? r + stroke : r, paint);
        }
    }
}
