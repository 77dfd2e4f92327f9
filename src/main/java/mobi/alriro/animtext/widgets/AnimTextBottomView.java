/*
 * Inflates a bottom bar with six buttons and four selection indicators, then sends every button
 * click to one click listener supplied by the caller. The constructors inflate the layout and
 * leave only the animation indicator visible. setOnClickListener later attaches handlers to the
 * child buttons. For the four tab buttons (anim, color, typeface, setting), each handler also
 * hides all indicators through hideSelections and shows the one for that tab. The key and back
 * buttons only forward the click.
 */
package mobi.alriro.animtext.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import mobi.alriro.animtext.R;

public class AnimTextBottomView extends FrameLayout {
    private View animSelectView;
    private View colorSelectView;
    private View settingSelectView;
    private View typefaceSelectView;

    public AnimTextBottomView(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        LayoutInflater mLayoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mLayoutInflater.inflate(R.layout.view_anim_text_bottom, this, true);
        animSelectView = findViewById(R.id.image_anim_select);
        colorSelectView = findViewById(R.id.image_color_select);
        settingSelectView = findViewById(R.id.image_setting_select);
        typefaceSelectView = findViewById(R.id.image_typeface_select);
        hideSelections();
        animSelectView.setVisibility(View.VISIBLE);
    }

    /**
     * Besides registering l on the bar itself, this wires l to each child button, so the caller
     * tells the buttons apart by the view passed to onClick. Each tab handler calls l first and
     * then moves the indicator. Hiding all four indicators before showing one keeps exactly one
     * visible.
     */
    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        super.setOnClickListener(l);
        findViewById(R.id.bottom_key).setOnClickListener(v -> {
            l.onClick(v);
        });
        findViewById(R.id.bottom_anim).setOnClickListener(v -> {
            l.onClick(v);
            hideSelections();
            animSelectView.setVisibility(View.VISIBLE);
        });
        findViewById(R.id.bottom_color).setOnClickListener(v -> {
            l.onClick(v);
            hideSelections();
            colorSelectView.setVisibility(View.VISIBLE);
        });
        findViewById(R.id.bottom_typeface).setOnClickListener(v -> {
            l.onClick(v);
            hideSelections();
            typefaceSelectView.setVisibility(View.VISIBLE);
        });
        findViewById(R.id.bottom_setting).setOnClickListener(v -> {
            l.onClick(v);
            hideSelections();
            settingSelectView.setVisibility(View.VISIBLE);
        });
        findViewById(R.id.bottom_back).setOnClickListener(v -> {
            l.onClick(v);
        });
    }

    private void hideSelections() {
        animSelectView.setVisibility(View.GONE);
        colorSelectView.setVisibility(View.GONE);
        typefaceSelectView.setVisibility(View.GONE);
        settingSelectView.setVisibility(View.GONE);
    }

    public AnimTextBottomView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }
}
