/*
 * Settings panel with two tabs, alignment and shadow, that turns taps into callbacks on one
 * SettingListener. initViews inflates the layout, binds the views and wires every handler. The tab
 * buttons swap which panel is visible and which label is highlighted, the three alignment images
 * report LEFT, RIGHT or CENTER, and the ShadowSeekBar's integer position is translated into a
 * shadow direction. Each callback checks the listener for null, so taps made before setListener
 * change the screen but are reported to no one.
 */
package mobi.alriro.animtext.widgets;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import mobi.alriro.animtext.AnimTextFonts;
import mobi.alriro.animtext.R;
import mobi.alriro.lib.instatextview.text.TextDrawer;
import mobi.alriro.lib.sysutillib.DisplayUtil;

public class SettingView extends FrameLayout {

    public interface SettingListener {
        void onTextAlignChanged(TextDrawer.TEXTALIGN align);

        void onShadowAlignChanged(TextDrawer.SHADOWALIGN align);
    }

    private TextView alignmentText;
    private View alignmentButton;
    private View shadowButton;
    private TextView shadowText;

    private ShadowSeekBar shadowSeekBar;
    private FrameLayout alignmentLayout;
    private FrameLayout shadowLayout;

    private ImageView leftAlignImg;
    private ImageView rightAlignImg;
    private ImageView centreAlignImg;
    private SettingListener listener;
    private Handler handler = new Handler();

    public SettingView(@NonNull Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        LayoutInflater mLayoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mLayoutInflater.inflate(R.layout.view_text_setting, this, true);
        alignmentButton = findViewById(R.id.btn_setting_alignment);
        shadowButton = findViewById(R.id.btn_setting_shadow);
        shadowSeekBar = findViewById(R.id.shadow_seek_bar);
        alignmentLayout = findViewById(R.id.fl_alignment);
        shadowLayout = findViewById(R.id.fl_shadow);
        leftAlignImg = findViewById(R.id.alignment_left_img);
        centreAlignImg = findViewById(R.id.alignment_centre_img);
        rightAlignImg = findViewById(R.id.alignment_right_img);
        alignmentText = findViewById(R.id.txt_setting_alignment);
        shadowText = findViewById(R.id.txt_setting_shadow);
        alignmentText.setTypeface(AnimTextFonts.typeface);
        shadowText.setTypeface(AnimTextFonts.typeface);
        // Below a screen width of 540, as returned by DisplayUtil, the tab labels are hidden so
        // only the buttons remain.
        if (DisplayUtil.getScreenWidth(getContext()) < 540) {
            alignmentText.setVisibility(GONE);
            shadowText.setVisibility(GONE);
        }

        // Tab switch: the chosen panel is shown and the other hidden, and selection state and
        // label colours swap so one tab is highlighted at a time. The alignment handler below is
        // the mirror image of this one.
        shadowButton.setOnClickListener(view -> {
            shadowLayout.setVisibility(View.VISIBLE);
            alignmentLayout.setVisibility(View.GONE);
            alignmentButton.setSelected(false);
            shadowButton.setSelected(true);
            alignmentText.setTextColor(Color.parseColor("#FF9B9B9B"));
            shadowText.setTextColor(Color.parseColor("#FF4A4A4A"));
        });

        alignmentButton.setOnClickListener(view -> {
            shadowLayout.setVisibility(View.GONE);
            alignmentLayout.setVisibility(View.VISIBLE);
            alignmentButton.setSelected(true);
            shadowButton.setSelected(false);
            alignmentText.setTextColor(Color.parseColor("#FF4A4A4A"));
            shadowText.setTextColor(Color.parseColor("#FF9B9B9B"));
        });

        // Each alignment image first makes itself the only selected one, then reports its
        // alignment.
        leftAlignImg.setOnClickListener(view -> {
            selectAlignImage(leftAlignImg);
            if (listener != null) {
                listener.onTextAlignChanged(TextDrawer.TEXTALIGN.LEFT);
            }
        });

        rightAlignImg.setOnClickListener(view -> {
            selectAlignImage(rightAlignImg);
            if (listener != null) {
                listener.onTextAlignChanged(TextDrawer.TEXTALIGN.RIGHT);
            }
        });
        centreAlignImg.setOnClickListener(view -> {
            selectAlignImage(centreAlignImg);
            if (listener != null) {
                listener.onTextAlignChanged(TextDrawer.TEXTALIGN.CENTER);
            }
        });
        // Initial state before any tap: the alignment tab is highlighted and left alignment is
        // marked selected, with no callback sent for either.
        alignmentButton.setSelected(true);
        leftAlignImg.setSelected(true);
        alignmentText.setTextColor(Color.parseColor("#FF4A4A4A"));
        // Maps seek bar positions to shadow directions: 0 means no shadow and 1 centred, then 2 to
        // 9 go clockwise from top round to left top. For example, a drag to position 4 calls
        // onShadowAlignChanged(RIGHT). Positions outside 0 to 9 reach the default branch and are
        // ignored.
        shadowSeekBar.setListener(position -> {
            if (listener == null) return;
            switch (position) {
                case 0:
                    listener.onShadowAlignChanged(TextDrawer.SHADOWALIGN.NONE);//none
                    break;
                case 1:
                    listener.onShadowAlignChanged(TextDrawer.SHADOWALIGN.CENTER);
                    break;
                case 2:
                    listener.onShadowAlignChanged(TextDrawer.SHADOWALIGN.TOP);//top
                    break;
                case 3:
                    listener.onShadowAlignChanged(TextDrawer.SHADOWALIGN.RIGHT_TOP);//right top
                    break;
                case 4:
                    listener.onShadowAlignChanged(TextDrawer.SHADOWALIGN.RIGHT);//right
                    break;
                case 5:
                    listener.onShadowAlignChanged(TextDrawer.SHADOWALIGN.RIGHT_BOTTOM);//right bottom
                    break;
                case 6:
                    listener.onShadowAlignChanged(TextDrawer.SHADOWALIGN.BOTTOM);//bottom
                    break;
                case 7:
                    listener.onShadowAlignChanged(TextDrawer.SHADOWALIGN.LEFT_BOTTOM);//left bottom
                    break;
                case 8:
                    listener.onShadowAlignChanged(TextDrawer.SHADOWALIGN.LEFT);//left
                    break;
                case 9:
                    listener.onShadowAlignChanged(TextDrawer.SHADOWALIGN.LEFT_TOP);//left top
                    break;
                default:
                    break;
            }
        });
    }

    /**
     * Clears all three alignment images before selecting view, so exactly one stays selected
     * whichever was selected before.
     */
    private void selectAlignImage(View view) {
        leftAlignImg.setSelected(false);
        centreAlignImg.setSelected(false);
        rightAlignImg.setSelected(false);
        view.setSelected(true);
    }

    /**
     * Replaces any earlier listener; passing null silences the callbacks, since every handler
     * checks for null.
     */
    public void setListener(SettingListener listener) {
        this.listener = listener;
    }
}
