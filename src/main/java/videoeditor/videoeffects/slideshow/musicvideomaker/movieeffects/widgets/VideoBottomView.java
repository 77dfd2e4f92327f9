/*
 * Builds the editor's bottom tab bar from a layout: a horizontally scrolling row of buttons whose
 * labels use the app font. iniView sizes the row and the edit, touch, sticker and effect buttons
 * from the screen width, and starts with the effect tab highlighted. The click wrappers installed
 * by setOnClickListener call selectBtn to clear every highlight, then highlight the tapped tab and
 * forward the click to the caller's listener. A highlighted tab has its underline visible, white
 * text and setSelected(false); an idle one has a hidden underline, grey text and
 * setSelected(true).
 */
package videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.widgets;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import mobi.alriro.lib.sysutillib.DisplayUtil;

import videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.R;
import videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.application.RightVideoApplication;

public class VideoBottomView extends FrameLayout {
    private HorizontalScrollView bottomScroll;

    private FrameLayout btnEdit;
    private LinearLayout btnEffect;
    private FrameLayout btnTouch;
    private FrameLayout btnSticker;
    private FrameLayout btnFrame;

    private int buttonWidth;
    private View buttonsLayout;

    private boolean isPicActivity = false;
    public VideoBottomView(Context context, boolean isPic) {
        super(context);
        this.isPicActivity = isPic;
        iniView();

    }

    /**
     * Gives the edit, touch, sticker and effect buttons a quarter of the screen width each, e.g.
     * 270px on a 1080px screen; the frame button keeps the width from the layout.
     */
    private void bottomBarWidth() {
        int width = DisplayUtil.getScreenWidthPixels(getContext()) / 4;
        btnEdit.getLayoutParams().width = width;
        btnTouch.getLayoutParams().width = width;
        btnSticker.getLayoutParams().width = width;
        btnEffect.getLayoutParams().width = width;

    }

    private void iniView() {
        LayoutInflater in = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        in.inflate(R.layout.view_video_bottom_lay, this, true);
        btnEdit = findViewById(R.id.edit_btn);
        btnTouch = findViewById(R.id.touch_btn);
        btnSticker = findViewById(R.id.sticker_btn);
        btnEffect = findViewById(R.id.effect_btn);
        btnFrame = findViewById(R.id.frame_btn);

        // The scroll view and the button row get at least the full screen width, so the row fills
        // the bar even when the buttons are narrower.
        buttonWidth = DisplayUtil.getScreenWidthPixels(getContext());
        bottomScroll = (HorizontalScrollView) findViewById(R.id.bottom_bar_scroll);
        bottomScroll.setMinimumWidth(buttonWidth);
        bottomScroll.setOverScrollMode(OVER_SCROLL_NEVER);

        buttonsLayout = findViewById(R.id.buttons_lay);
        buttonsLayout.setMinimumWidth(buttonWidth);

        TextView textEdit = (TextView) findViewById(R.id.edit_btn_txt);
        TextView textTouch = (TextView) findViewById(R.id.touch_btn_txt);
        TextView textEffects = (TextView) findViewById(R.id.effects_btn_txt);
        TextView textFrame = (TextView) findViewById(R.id.frame_btn_txt);
        TextView textBg = (TextView) findViewById(R.id.bg_btn_txt);
        
        textEdit.setTypeface(RightVideoApplication.TextFont);
        textTouch.setTypeface(RightVideoApplication.TextFont);
        textEffects.setTypeface(RightVideoApplication.TextFont);
        textFrame.setTypeface(RightVideoApplication.TextFont);
        textBg.setTypeface(RightVideoApplication.TextFont);



        // The row's width is also set directly to the screen width, and requestLayout makes the
        // changed params take effect.
        buttonsLayout.getLayoutParams().width = buttonWidth;

        buttonsLayout.requestLayout();

        bottomBarWidth();
        // On devices flagged as low-end, the touch button is relabeled with the sticker string.
        if(RightVideoApplication.isLowPhone) {
            textTouch.setText(R.string.bottom_sticker);
        }
        // All tabs are reset first and the effect tab is highlighted after, because selectBtn
        // would otherwise clear the starting selection.
        selectBtn();
        findViewById(R.id.Effect_btn_bg_line).setVisibility(View.VISIBLE);
        textEffects.setTextColor(Color.parseColor("#FFFFFF"));
        btnEffect.setSelected(false);


    }

    /**
     * Returns every tab to the idle look: it hides the four underlines, greys the five labels and
     * marks the edit, touch and effect buttons selected, which in this view means not highlighted.
     */
    private void selectBtn() {
        findViewById(R.id.Edit_btn_bg_line).setVisibility(View.INVISIBLE);
        findViewById(R.id.Effect_btn_bg_line).setVisibility(View.INVISIBLE);
        findViewById(R.id.Bg_btn_bg_line).setVisibility(View.INVISIBLE);
        findViewById(R.id.Touch_btn_bg_line).setVisibility(View.INVISIBLE);

        TextView textEdit = (TextView) findViewById(R.id.edit_btn_txt);
        TextView textTouch = (TextView) findViewById(R.id.touch_btn_txt);
        TextView textEffects = (TextView) findViewById(R.id.effects_btn_txt);
        TextView textFrame = (TextView) findViewById(R.id.frame_btn_txt);
        TextView textBg = (TextView) findViewById(R.id.bg_btn_txt);

        textEdit.setTextColor(Color.parseColor("#585858"));
        textTouch.setTextColor(Color.parseColor("#585858"));
        textEffects.setTextColor(Color.parseColor("#585858"));
        textFrame.setTextColor(Color.parseColor("#585858"));
        textBg.setTextColor(Color.parseColor("#585858"));

        btnEdit.setSelected(true);
        btnTouch.setSelected(true);
        btnEffect.setSelected(true);

    }

    private static final String STICKE_MATERIAL_KEY = "new_sticker_material";
    private static final int STICKE_MATERIAL_CODE = 1114;

    private static final String TOUCH_MATERIAL_KEY = "new_touch_material";
    private static final int TOUCH_MATERIAL_CODE = 1115;

    private static final String EDIT_MATERIAL_KEY = "new_edit_material";
    private static final int EDIT_MATERIAL_CODE = 8;

    @Override
    public void setOnClickListener(@Nullable final View.OnClickListener listener) {
        super.setOnClickListener(listener);
        btnEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The highlight is updated before the listener runs, so the listener sees the new
                // tab state.
                selectBtn();
                btnEdit.setSelected(false);
                findViewById(R.id.Edit_btn_bg_line).setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.edit_btn_txt)).setTextColor(Color.parseColor("#FFFFFF"));
                listener.onClick(v);

            }
        });
        btnTouch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                selectBtn();
                findViewById(R.id.Touch_btn_bg_line).setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.touch_btn_txt)).setTextColor(Color.parseColor("#FFFFFF"));
                btnTouch.setSelected(false);

                listener.onClick(v);
            }
        });
        // Sticker and frame taps are forwarded without changing which tab is highlighted.
        btnSticker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
            }
        });
        btnEffect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                selectBtn();
                findViewById(R.id.Effect_btn_bg_line).setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.effects_btn_txt)).setTextColor(Color.parseColor("#FFFFFF"));
                btnEffect.setSelected(false);
                listener.onClick(v);
            }
        });
        btnFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);

            }
        });

    }
}
