/*
 * Lets the user choose an export resolution and writes a matching bit rate and resolution into the
 * project. Each resolution's mbps becomes maxMbps, and the bit rate is placed between minMbps and
 * that maximum by bitQualityScale. onCreate finds the views, picks a default from the screen
 * width, then fixes the scale at 0.63 and rewrites the rate. Clicks go to the listener given to
 * setOnClickListener, which can only be called after onCreate has found the buttons.
 */
package videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.widgets;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import mobi.alriro.ffplayerlib.core.ProjectState;
import mobi.alriro.ffplayerlib.core.Resolution;
import mobi.alriro.lib.sysutillib.DisplayUtil;

import videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.R;
import videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.application.RightVideoApplication;

/**
 * 储存视频页面选择视频质量选择框
 */
public class VideoQualityDialog extends Dialog {

    private RelativeLayout  btn480p , btn640p ,btn720p ,btn1080p,save  ;
    private TextView txt480p , txt640p ,txt720p ,txt1080p ,txt_dialog_quality;
    private ProjectState videoProject;
    /**
     * Upper end of the bit-rate range, taken from the chosen resolution.
     */
    private int maxMbps;
    /**
     * Lower end of the bit-rate range; it never changes.
     */
    private int minMbps = 100000;
    private float nowMbps;
    /**
     * Fraction of the range used; it stays 1.0 until the end of onCreate, so the default pick
     * first stores maxMbps itself.
     */
    private float bitQualityScale = 1.0F;

    public VideoQualityDialog(Context context,ProjectState videoProject ,int themeResId) {
        super(context, themeResId);
        this.videoProject = videoProject;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_quality);
        btn480p = findViewById(R.id.btn_480p);
        btn640p = findViewById(R.id.btn_640p);
        btn720p = findViewById(R.id.btn_720p);
        btn1080p = findViewById(R.id.btn_1080p);
        txt480p = findViewById(R.id.txt_480p);
        txt640p = findViewById(R.id.txt_640p);
        txt720p = findViewById(R.id.txt_720p);
        txt1080p = findViewById(R.id.txt_1080p);
        save = findViewById(R.id.save);
        txt_dialog_quality = findViewById(R.id.txt_dialog_quality);//画质
        TextView txt_dialog_save = findViewById(R.id.txt_dialog_save);//保存

        txt480p.setTypeface(RightVideoApplication.TextFont);
        txt640p.setTypeface(RightVideoApplication.TextFont);
        txt720p.setTypeface(RightVideoApplication.TextFont);
        txt1080p.setTypeface(RightVideoApplication.TextFont);
        txt_dialog_quality.setTypeface(RightVideoApplication.TextFont);
        txt_dialog_save.setTypeface(RightVideoApplication.TextFont);

        // The screen width picks the default: 720p from 960 up (640p hidden), 720p above 640
        // (1080p hidden), 640p above 480 and 480p below that.
        if (960 <= DisplayUtil.getScreenWidth(getContext())){
            btn640p.setVisibility(View.GONE);
            showMbps(Resolution.DPI_720);
            btn720p.setSelected(true);
        }else if(DisplayUtil.getScreenWidth(getContext()) > 640){
            btn1080p.setVisibility(View.GONE);
            showMbps(Resolution.DPI_720);
            btn720p.setSelected(true);
        }else if(DisplayUtil.getScreenWidth(getContext()) > 480){
            showMbps(Resolution.DPI_640);
            btn640p.setSelected(true);
        }else if (DisplayUtil.getScreenWidth(getContext()) <= 480){
            // The smallest screens get the 480p rate, but no button is marked selected.
            showMbps(Resolution.DPI_480);
        }

        // From here on, nowMbps is 63% of the way from minMbps to maxMbps. Example: a maxMbps of
        // 200000 gives (200000 − 100000) × 0.63 + 100000 = 163000.
        bitQualityScale =0.63F;
        nowMbps = (maxMbps-minMbps)*bitQualityScale + minMbps;
        // The recomputed rate overwrites the one showMbps stored moments earlier.
        if(videoProject !=null){
            //默认设置
            videoProject.setBitRate(Math.round(nowMbps));
            videoProject.setQuality(4);
        }
    }

    public void setOnClickListener(View.OnClickListener onClickListener){
        btn480p.setOnClickListener(onClickListener);
        btn640p.setOnClickListener(onClickListener);
        btn720p.setOnClickListener(onClickListener);
        btn1080p.setOnClickListener(onClickListener);
        save.setOnClickListener(onClickListener);
    }

    /**
     * Greys all four labels and clears every selection, then darkens the label matching v and
     * selects v; for the save button only the selection changes.
     */
    public void setSelectQuality(View v){
        txt480p.setTextColor(Color.parseColor("#BDBDBD"));
        txt640p.setTextColor(Color.parseColor("#BDBDBD"));
        txt720p.setTextColor(Color.parseColor("#BDBDBD"));
        txt1080p.setTextColor(Color.parseColor("#BDBDBD"));
        if(v.getId() == R.id.btn_480p){
            txt480p.setTextColor(Color.parseColor("#4A4A4A"));
        }else if (v.getId() == R.id.btn_640p){
            txt640p.setTextColor(Color.parseColor("#4A4A4A"));
        }else if (v.getId() == R.id.btn_720p){
            txt720p.setTextColor(Color.parseColor("#4A4A4A"));
        }else if (v.getId() == R.id.btn_1080p){
            txt1080p.setTextColor(Color.parseColor("#4A4A4A"));
        }
        btn480p.setSelected(false);
        btn640p.setSelected(false);
        btn720p.setSelected(false);
        btn1080p.setSelected(false);
        v.setSelected(true);
    }

    /**
     * Takes the top of the range from the resolution and stores both rate and resolution in the
     * project. Example: with scale 0.63 and a resolution whose mbps is 300000, (300000 − 100000) ×
     * 0.63 + 100000 = 226000.
     */
    public void showMbps(Resolution resolution) {
        maxMbps = resolution.mbps;
        nowMbps = (maxMbps-minMbps)*bitQualityScale + minMbps;
        Log.i("showMbps", "showMbps: "+ nowMbps);
        if(videoProject !=null){
            videoProject.setBitRate(Math.round(nowMbps));
            videoProject.setResolution(resolution);
        }
    }
}
