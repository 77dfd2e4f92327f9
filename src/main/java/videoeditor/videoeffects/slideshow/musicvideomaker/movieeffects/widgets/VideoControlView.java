/*
 * Wraps the playback controls layout: a play/pause button plus labels for the current and total
 * time, which callers fill with strings that are already formatted.
 */
package videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.R;

/**
 * 视频时长控制
 */
public class VideoControlView extends FrameLayout {

    /**
     * Click listeners go to the play/pause button only; the frame itself never receives one.
     */
    @Override
    public void setOnClickListener(@Nullable View.OnClickListener l) {
        findViewById(R.id.play_pause_btn).setOnClickListener(l);
    }

    private TextView nowTime;
    private TextView totalTime;
    private String nowTimeStr;

    public VideoControlView(@NonNull Context context) {
        super(context);
        iniView();
    }

    public VideoControlView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        iniView();
    }
    private void iniView() {
        LayoutInflater in = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        in.inflate(R.layout.view_video_control_lay, this, true);
        nowTime = findViewById(R.id.current_time_text);
        totalTime = findViewById(R.id.total_time_text);
    }

    /**
     * Shows the given text as the total time; no formatting is applied here.
     */
    public void setTotalTime(String time) {
        totalTime.setText(time);
    }

    /**
     * Returns the last string passed to setNowTime, or null before the first call.
     */
    public String getNowTime() {
        return nowTimeStr;
    }

    public void setNowTime(String time) {
        this.nowTimeStr = time;
        nowTime.setText(nowTimeStr);
    }
}
