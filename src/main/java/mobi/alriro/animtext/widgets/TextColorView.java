/*
 * Colour picker with three tabs, text, shadow and border, sharing one seven-column RecyclerView.
 * initViews builds a TextColorAdapter over each colour provider and gives each adapter a callback
 * that forwards the picked ColorItem to the matching TextColorListener method. The tab buttons
 * swap which adapter the list shows and which label is highlighted, and the text tab is shown
 * first. onSizeChanged tightens the label margins when the view is short.
 */
package mobi.alriro.animtext.widgets;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import mobi.alriro.animtext.AnimTextFonts;
import mobi.alriro.animtext.R;
import mobi.alriro.animtext.color.BorderColorProvider;
import mobi.alriro.animtext.color.ShadowColorProvider;
import mobi.alriro.animtext.color.TextColorProvider;
import mobi.alriro.animtext.color.ColorItem;
import mobi.alriro.animtext.widgets.adapter.TextColorAdapter;
import mobi.alriro.lib.sysutillib.DisplayUtil;

public class TextColorView extends FrameLayout {

    public interface TextColorListener {
        void onTextColorSelected(ColorItem item);

        void onShadowColorSelected(ColorItem item);

        void onBorderColorSelected(ColorItem item);
    }

    private RecyclerView recyclerView;
    private TextColorProvider textColorSource;
    private TextColorAdapter textAdapter;
    private TextColorAdapter shadowAdapter;
    private TextColorAdapter borderAdapter;
    private View textButton;
    private View shadowButton;
    private View borderButton;

    private TextView textLabel;
    private TextView shadowLabel;
    private TextView borderLabel;


    private ShadowColorProvider shadowColorSource;
    private BorderColorProvider borderColorSource;
    private Handler handler = new Handler();
    private TextColorListener listener;

    public TextColorView(@NonNull Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        LayoutInflater mLayoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mLayoutInflater.inflate(R.layout.view_text_color, this, true);
        textButton = findViewById(R.id.btn_color_text);
        shadowButton = findViewById(R.id.btn_color_shadow);
        borderButton = findViewById(R.id.btn_color_border);
        textLabel = findViewById(R.id.txt_color_text);
        shadowLabel = findViewById(R.id.txt_color_shadow);
        borderLabel = findViewById(R.id.txt_color_border);
        textLabel.setTypeface(AnimTextFonts.typeface);
        shadowLabel.setTypeface(AnimTextFonts.typeface);
        borderLabel.setTypeface(AnimTextFonts.typeface);
        // Below a screen width of 540, as returned by DisplayUtil, the three tab labels are hidden
        // and only the buttons show.
        if (DisplayUtil.getScreenWidth(getContext()) < 540) {
            textLabel.setVisibility(GONE);
            shadowLabel.setVisibility(GONE);
            borderLabel.setVisibility(GONE);

        }
        recyclerView = findViewById(R.id.recycler_view);
        textColorSource = new TextColorProvider(getContext());
        borderColorSource = new BorderColorProvider(getContext());
        shadowColorSource = new ShadowColorProvider(getContext());
        // The tab handlers use adapters built further down. This works because the handlers run
        // only on a tap, after initViews has finished and those fields are set.
        textButton.setOnClickListener(view -> {
            textButton.setSelected(true);
            shadowButton.setSelected(false);
            borderButton.setSelected(false);
            textLabel.setTextColor(Color.parseColor("#FF4A4A4A"));
            shadowLabel.setTextColor(Color.parseColor("#FF9B9B9B"));
            borderLabel.setTextColor(Color.parseColor("#FF9B9B9B"));
            // Clearing the adapter before setting the new one detaches the list fully, so it
            // rebuilds its views from the chosen adapter even when that adapter is already
            // showing.
            recyclerView.setAdapter(null);
            recyclerView.setAdapter(textAdapter);
        });
        shadowButton.setOnClickListener(view -> {
            textButton.setSelected(false);
            shadowButton.setSelected(true);
            borderButton.setSelected(false);
            textLabel.setTextColor(Color.parseColor("#FF9B9B9B"));
            shadowLabel.setTextColor(Color.parseColor("#FF4A4A4A"));
            borderLabel.setTextColor(Color.parseColor("#FF9B9B9B"));
            recyclerView.setAdapter(null);
            recyclerView.setAdapter(shadowAdapter);
        });
        borderButton.setOnClickListener(view -> {
            textButton.setSelected(false);
            shadowButton.setSelected(false);
            borderButton.setSelected(true);
            textLabel.setTextColor(Color.parseColor("#FF9B9B9B"));
            shadowLabel.setTextColor(Color.parseColor("#FF9B9B9B"));
            borderLabel.setTextColor(Color.parseColor("#FF4A4A4A"));
            recyclerView.setAdapter(null);
            recyclerView.setAdapter(borderAdapter);
        });
        // Initial state: the text tab is selected, and its adapter is attached at the end of
        // initViews.
        textButton.setSelected(true);
        // Seven swatches per row, whichever adapter is attached.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 7);
        recyclerView.setLayoutManager(layoutManager);
        textAdapter = new TextColorAdapter(getContext(), textColorSource);
        // Each adapter reports picks to its own listener method. Picks made before setListener are
        // dropped by the null check.
        textAdapter.setListener(item -> {
            if (listener != null) {
                listener.onTextColorSelected(item);
            }
        });
        shadowAdapter = new TextColorAdapter(getContext(), shadowColorSource);
        shadowAdapter.setListener(item -> {
            if (listener != null) {
                listener.onShadowColorSelected(item);
            }

        });
        borderAdapter = new TextColorAdapter(getContext(), borderColorSource);
        borderAdapter.setListener(item -> {
            if (listener != null) {
                listener.onBorderColorSelected(item);
            }

        });
        recyclerView.setAdapter(textAdapter);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // When the view is under 180 dp tall, each label's top margin is set to 1 dp. The change
        // is posted so it runs after the current layout pass, since setLayoutParams requests a new
        // layout.
        if (h < DisplayUtil.dip2px(getContext(), 180.0f)) {
            handler.post(() -> {
                applyTopMargin(textLabel);
                applyTopMargin(shadowLabel);
                applyTopMargin(borderLabel);
            });
        }
    }

    /**
     * The label's parent must be a LinearLayout, or the cast throws ClassCastException. The margin
     * is a fixed 1 dp, so repeated calls leave the same result.
     */
    private void applyTopMargin(TextView label) {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) label.getLayoutParams();
        layoutParams.topMargin = DisplayUtil.dip2px(getContext(), 1.0f);
        label.setLayoutParams(layoutParams);
    }

    /**
     * Replaces any earlier listener; all three adapter callbacks read this field at the moment of
     * the pick.
     */
    public void setListener(TextColorListener listener) {
        this.listener = listener;
    }

    public TextColorView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }
}
