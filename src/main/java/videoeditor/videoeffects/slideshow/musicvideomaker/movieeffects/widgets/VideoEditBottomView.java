/*
 * Bottom toolbar for the video editor. It inflates its layout and passes taps on the cut,
 * direction, scale, background and mute buttons to a listener, checking each time that one is set.
 * It also gives the labels the app's font and switches the mute icon to match a volume value.
 */
package videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.widgets;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import mobi.alriro.ffplayerlib.resource.BackgroundRes;
import mobi.alriro.lib.resource.WBRes;

import videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.R;
import videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.application.RightVideoApplication;

public class VideoEditBottomView extends FrameLayout {
    /**
     * Callbacks for the host; this view's own code calls only the five click methods.
     */
    public interface videoEditBottomViewListener {
        void clickMute();
        void clickBg();
        void clickCut();
        void clickDirection();
        void clickScale();

        void onPause();

        void noShowUesRewardedDialog(WBRes wbRes);

        void onChangeBackground(BackgroundRes backgroundRes);

        void onUpdateVideoShowScale();
    }
    /**
     * May be null; every click handler checks it before calling.
     */
    private videoEditBottomViewListener listener;

    public VideoEditBottomView(@NonNull Context context) {
        super(context);
        iniView();
    }
    private void iniView(){
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View inflate = layoutInflater.inflate(R.layout.bottom_view_video_edit, this, true);
        // Setting even a null click listener makes the root clickable, so taps that land between
        // buttons do not reach views underneath.
        inflate.setOnClickListener(null);


        findViewById(R.id.bottom_button_cut).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listener!=null)listener.clickCut();
            }
        });
        findViewById(R.id.bottom_button_direction).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listener!=null)listener.clickDirection();
            }
        });
        findViewById(R.id.bottom_button_scale).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listener!=null)listener.clickScale();
            }
        });
        findViewById(R.id.bottom_button_bg).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listener!=null)listener.clickBg();
            }
        });
        findViewById(R.id.bottom_button_mute).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listener!=null)listener.clickMute();
            }
        });

        ((TextView)findViewById(R.id.textView12)).setTypeface(RightVideoApplication.TextFont);
        ((TextView)findViewById(R.id.textView13)).setTypeface(RightVideoApplication.TextFont);
        ((TextView)findViewById(R.id.textView15)).setTypeface(RightVideoApplication.TextFont);
        ((TextView)findViewById(R.id.textView10)).setTypeface(RightVideoApplication.TextFont);
        ((TextView)findViewById(R.id.textView14)).setTypeface(RightVideoApplication.TextFont);
    }

    /**
     * Shows the icon for sound on; setDate calls it for any volume other than 0.
     */
    public void setConcelMute() {
        ((ImageView)findViewById(R.id.bottom_img_mute)).setImageResource(R.mipmap.btn_vpn_eidt_vocal_n);
    }

    public void setMute() {
        ((ImageView)findViewById(R.id.bottom_img_mute)).setImageResource(R.mipmap.btn_vpn_eidt_vocal_s);
    }
    /**
     * Only a volume of exactly 0 shows the muted icon; every other value, negative ones included,
     * shows sound on.
     */
    public void setDate(int volume){
        if(volume==0){

            setMute();
        }else {
            setConcelMute();
        }
    }

    public void setListener(videoEditBottomViewListener listener) {
        this.listener = listener;
    }
}
