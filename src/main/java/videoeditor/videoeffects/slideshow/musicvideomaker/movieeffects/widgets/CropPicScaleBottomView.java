/*
 * A bottom panel of five aspect-ratio buttons (original, 1:1, 4:5, 16:9, 9:16) numbered 1 to 5,
 * where the current number is kept in the static selectedPos and a marker view plus the button's
 * selected state show which one is active. The constructor restores the highlight from
 * selectedPos, and each tap forwards the click to the listener given to setOnClickListener, then
 * updates selectedPos and the highlight. Because selectedPos is static, a choice made in one panel
 * carries over to the next panel built.
 */
package videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.widgets;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.R;
import videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.application.RightVideoApplication;

public class CropPicScaleBottomView extends FrameLayout {
    private View cOriButton;
    private View c11Button;
    private View c45Button;
    private View c169Button;
    private View c916Button;

    /**
     * Shared by every instance and outlives any one panel; 1 (original) is the starting choice.
     * Values outside 1 to 5 fall back to the original button with no marker shown.
     */
    public static int selectedPos = 1;

    public CropPicScaleBottomView(Context context) {
        super(context);
        iniView();
    }

    /**
     * Besides returning the button for pos, this shows that position's marker, so hideScale must
     * run first to leave exactly one marker; for example pos 3 returns c45Button and shows
     * scale_4v5_select. The default branch returns cOriButton but shows no marker.
     */
    private View getSelectedView(int pos) {
        View v;
        switch (pos) {
            case 1:
                v = cOriButton;
                findViewById(R.id.scale_ori_select).setVisibility(View.VISIBLE);
                break;
            case 2:
                v = c11Button;
                findViewById(R.id.scale_1v1_select).setVisibility(View.VISIBLE);
                break;
            case 3:
                v = c45Button;
                findViewById(R.id.scale_4v5_select).setVisibility(View.VISIBLE);
                break;
            case 4:
                v = c169Button;
                findViewById(R.id.scale_16v9_select).setVisibility(View.VISIBLE);
                break;
            case 5:
                v = c916Button;
                findViewById(R.id.scale_9v16_select).setVisibility(View.VISIBLE);
                break;
            default:
                v = cOriButton;
                break;
        }
        return v;
    }

    /**
     * Hides all five markers; each path that shows a marker calls this first.
     */
    private void hideScale() {
        findViewById(R.id.scale_1v1_select).setVisibility(INVISIBLE);
        findViewById(R.id.scale_4v5_select).setVisibility(INVISIBLE);
        findViewById(R.id.scale_16v9_select).setVisibility(INVISIBLE);
        findViewById(R.id.scale_9v16_select).setVisibility(INVISIBLE);
        findViewById(R.id.scale_ori_select).setVisibility(INVISIBLE);
    }

    private void iniView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_crop_pic_scale_bottom, this, true);


        cOriButton = findViewById(R.id.btn_ori);
        c11Button = findViewById(R.id.btn_1v1);
        c45Button = findViewById(R.id.btn_4v5);
        c169Button = findViewById(R.id.btn_16v9);
        c916Button = findViewById(R.id.btn_9v16);

        ((TextView) findViewById(R.id.txt_ori)).setTypeface(RightVideoApplication.TextFont);
        ((TextView) findViewById(R.id.txt_1v1)).setTypeface(RightVideoApplication.TextFont);
        ((TextView) findViewById(R.id.txt_4v5)).setTypeface(RightVideoApplication.TextFont);
        ((TextView) findViewById(R.id.txt_16v9)).setTypeface(RightVideoApplication.TextFont);
        ((TextView) findViewById(R.id.txt_9v16)).setTypeface(RightVideoApplication.TextFont);

        hideScale();
        // Order matters: markers are cleared before getSelectedView shows the one for selectedPos,
        // and selectView then marks that button selected.
        selectView(getSelectedView(selectedPos));

    }

    /**
     * Deselects all five buttons before selecting v, so only v stays selected.
     */
    private void selectView(View v) {
        cOriButton.setSelected(false);
        c11Button.setSelected(false);
        c45Button.setSelected(false);
        c169Button.setSelected(false);
        c916Button.setSelected(false);

        v.setSelected(true);
    }

    /**
     * Writes the shared static only; this panel's highlight is not redrawn, so the new value shows
     * in panels built afterwards.
     */
    public void setSelectedPos(int pos) {
        selectedPos = pos;
    }

    /**
     * The button handlers are wired only here, so taps on the ratio buttons do nothing in this
     * class until this is called. Each handler calls listener without a null check, so a non-null
     * listener is needed. The listener runs before selectedPos changes, so it still reads the
     * previous choice there.
     */
    @Override
    public void setOnClickListener(@Nullable OnClickListener listener) {
        super.setOnClickListener(listener);
        findViewById(R.id.btn_ori).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onClick(view);

                selectView(cOriButton);
                selectedPos = 1;
                hideScale();
                findViewById(R.id.scale_ori_select).setVisibility(View.VISIBLE);

            }
        });
        findViewById(R.id.btn_1v1).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onClick(view);

                selectView(c11Button);
                selectedPos = 2;
                hideScale();
                findViewById(R.id.scale_1v1_select).setVisibility(View.VISIBLE);

            }
        });
        findViewById(R.id.btn_4v5).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onClick(view);

                selectView(c45Button);
                selectedPos = 3;
                hideScale();
                findViewById(R.id.scale_4v5_select).setVisibility(View.VISIBLE);

            }
        });
        findViewById(R.id.btn_16v9).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onClick(view);

                selectView(c169Button);
                selectedPos = 4;
                hideScale();
                findViewById(R.id.scale_16v9_select).setVisibility(View.VISIBLE);

            }
        });
        findViewById(R.id.btn_9v16).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onClick(view);

                selectView(c916Button);
                selectedPos = 5;
                hideScale();
                findViewById(R.id.scale_9v16_select).setVisibility(View.VISIBLE);

            }
        });
        // Cancel forwards the click and shows the original-ratio marker, but leaves selectedPos
        // and the buttons' selected state unchanged.
        findViewById(R.id.text_btn_cancle).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onClick(view);

                hideScale();
                findViewById(R.id.scale_ori_select).setVisibility(View.VISIBLE);

            }
        });
        // OK only forwards the click; the current choice stays in selectedPos.
        findViewById(R.id.text_btn_ok).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onClick(view);
            }
        });
    }
}
