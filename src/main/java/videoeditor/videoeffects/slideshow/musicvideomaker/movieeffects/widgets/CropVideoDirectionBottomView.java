/*
 * Inflates the rotate panel with all four rotation markers hidden, then, once setOnClickListener
 * is called, routes every button's click to that one listener. Each rotation button and OK also
 * move the marker: the previous one is hidden and the matching one shown, with OK always returning
 * it to 0. No rotation angle is stored here; the listener has to work it out from the clicked
 * view.
 */
package videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.widgets;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.R;

/**
 * Bottom panel with four rotation buttons (0, 90, 180, 270), each showing its own marker when
 * tapped, and two mirror buttons.
 */
public class CropVideoDirectionBottomView extends FrameLayout {


    /**
     * Only a Context constructor exists, so the panel is built in code rather than inflated from
     * layout XML.
     */
    public CropVideoDirectionBottomView(Context context) {
        super(context);
        iniView();
    }

    private void hideSelect(){
        findViewById(R.id.rotare_0_s).setVisibility(INVISIBLE);
        findViewById(R.id.rotare_180_s).setVisibility(INVISIBLE);
        findViewById(R.id.rotare_270_s).setVisibility(INVISIBLE);
        findViewById(R.id.rotare_90_s).setVisibility(INVISIBLE);

    }

    private void iniView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_crop_pic_rotate_bottom, this, true);
        // Runs after inflation so no marker is visible until the first tap.
        hideSelect();

    }

    @Override
    public void setOnClickListener(@Nullable OnClickListener listener) {
        super.setOnClickListener(listener);
        findViewById(R.id.btn_rotate_0).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onClick(view);
                hideSelect();
                findViewById(R.id.rotare_0_s).setVisibility(VISIBLE);


            }
        });
        findViewById(R.id.btn_rotate_270).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onClick(view);
                hideSelect();
                findViewById(R.id.rotare_270_s).setVisibility(VISIBLE);


            }
        });
        findViewById(R.id.btn_rotate_90).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onClick(view);
                hideSelect();
                findViewById(R.id.rotare_90_s).setVisibility(VISIBLE);


            }
        });
        findViewById(R.id.btn_rotate_180).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onClick(view);
                hideSelect();
                findViewById(R.id.rotare_180_s).setVisibility(VISIBLE);


            }
        });
        // OK moves the marker back to 0 after forwarding the click, whatever rotation was last
        // tapped.
        findViewById(R.id.text_btn_ok).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onClick(view);
                hideSelect();
                findViewById(R.id.rotare_0_s).setVisibility(VISIBLE);


            }
        });
        // The mirror buttons only forward the click.
        findViewById(R.id.flip).setOnClickListener(listener);
        findViewById(R.id.flip_tv).setOnClickListener(listener);
    }
}
