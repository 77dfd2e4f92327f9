/*
 * Shows a trim screen for the first part of a project. setData merges the project's parts, opens
 * that part up to its whole source and hooks the player. The cut control's handles set startTime
 * and endTime, and a draggable cursor seeks the preview. While this screen is shown, playback
 * loops between the two times. release then either applies the chosen range or restores the saved
 * frames, undoes the merge and gives the player back its earlier listener.
 */
package videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

import mobi.alriro.ffplayerlib.part.VideoPart;
import mobi.alriro.ffplayerlib.core.ProjectState;
import mobi.alriro.ffplayerlib.player.PlayListener;
import mobi.alriro.ffplayerlib.player.VideoPlayListener;
import mobi.alriro.lib.sysutillib.DisplayUtil;

import videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.R;
import videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.application.RightVideoApplication;
import videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.view.VideoPlayView;
import videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.widgets.adapters.PreviewAllPartAdapter;

public class VideoCutView extends FrameLayout {

    private TextView textView;
    private TimeVideoCutControlView cutControlView;
    private videoCutViewListener listener;
    /**
     * Times in the same unit as the part's frame duration multiplied by a frame index; startTime
     * and endTime are the trim bounds and playTime is the cursor position.
     */
    private long endTime,startTime,playTime;
    private SimpleDateFormat formatter;
    private FrameLayout secondaryContent;
    private RecyclerView recyclerView;
    private VideoPart videoPart;
    private ProjectState videoProject;
    private VideoPlayView videoPlayView;
    private PlayListener playListener;
    private PreviewAllPartAdapter adapter;
    private View cursor;
    private RectF cursorRect;
    private Handler handler=new Handler();
    private double totalTime;
    /**
     * These three start as dp values and become pixels in iniView, so they must not be read as
     * pixels before that.
     */
    private int padding=15;
    private int cursorWidth=6;
    private int cursorHeight=50;
    private int viewWidth;
    private RectF cursorTouchRect;
    private float touchX;
    /**
     * True while the finger is dragging the cursor; setProgress skips playback updates during that
     * time.
     */
    boolean touchFlag=false;
    /**
     * Set by the save or cancel button and read in release to decide between applying the new
     * range and restoring keptFrames.
     */
    private boolean isUseCut=false;
    public VideoCutView(@NonNull Context context) {
        super(context);
        iniView();
    }
    private void iniView(){
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View inflate = layoutInflater.inflate(R.layout.view_video_cut, this, true);
        // Setting even a null click listener makes the root clickable, so taps on empty areas are
        // consumed instead of reaching views underneath.
        inflate.setOnClickListener(null);

        formatter = new SimpleDateFormat("mm:ss", Locale.US);
        // Formatting a duration as a date needs UTC, otherwise the local zone offset would shift
        // the minutes.
        formatter.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));

        secondaryContent = findViewById(R.id.secondary_content);
        recyclerView = findViewById(R.id.recyclerView);
        textView = findViewById(R.id.textView2);
        textView.setTypeface(RightVideoApplication.TextFont);
        recyclerView.setItemAnimator(null);
        recyclerView.setLayoutAnimation(null);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        cursor = findViewById(R.id.cursor);
        cutControlView = findViewById(R.id.v_cut_control_video);
        cutControlView.setLifeColor(Color.parseColor("#B2000000"));
        cutControlView.setListener(new TimeVideoCutControlView.TimeVideoCutControlListener() {
            @Override
            public void onChangeStart(long t) {
                startTime = t;
                // The time is truncated to a frame index, e.g. t=1000 with a frame duration of 40
                // gives frame 25.
                videoPlayView.setPreviewFrameNumber((int)(t/ videoPart.getFrameDuration()));
                toTime();
                if (listener!=null)listener.onPause();
            }

            @Override
            public void onChangeEnd(long t) {
                endTime = t;
                videoPlayView.setPreviewFrameNumber((int)(t/ videoPart.getFrameDuration()));
                toTime();
                if (listener!=null)listener.onPause();
            }

            @Override
            public void onMoveTime(long left, long right) {
                startTime= left;
                endTime = right;
                videoPlayView.setPreviewFrameNumber((int)(left/ videoPart.getFrameDuration()));
                cutControlView.invalidate();
                toTime();
                if (listener!=null)listener.onPause();
            }

            private void toTime() {
                // Subtracts 340 from the span unless that would go negative, e.g. 0 to 5000 gives
                // 4660.
                long time = (endTime - startTime) - 340;
                if (time < 0) {
                    time = endTime - startTime;
                }
                String times;
                // Spans up to 1000 are shown as they are, so 660 shows "00:00" and 1000 shows
                // "00:01".
                if (time <= 1000) {
                    times = formatter.format(time);
                } else {
                    // Longer spans are rounded to whole seconds, so 4660 becomes 5000 and shows
                    // "00:05".
                    time = Math.round(time / 1000.0f) * 1000;
                    times = formatter.format(time);
                }
                textView.setText(times);
            }
        });
        padding= DisplayUtil.dpToPx(getContext(),padding);
        cursorWidth=DisplayUtil.dpToPx(getContext(),cursorWidth);
        cursorHeight=DisplayUtil.dpToPx(getContext(),cursorHeight);
        cursorRect=new RectF();
        cursorTouchRect=new RectF();
        findViewById(R.id.secondary_touch).setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if(event.getAction()==MotionEvent.ACTION_DOWN){

                    // The cursor's hit area is widened by 6dp on each side so the thin bar is
                    // easier to grab.
                    int pad= DisplayUtil.dpToPx(getContext(),6.0f);
                    cursorTouchRect.set(cursorRect);
                    cursorTouchRect.left-=pad;
                    cursorTouchRect.right+=pad;
                    if(cursorTouchRect.contains(event.getX(),event.getY())){
                        touchFlag=true;
                        touchX=event.getX();
                    }else {
                        touchFlag=false;
                    }
                }else if(event.getAction()==MotionEvent.ACTION_MOVE){
                    touchFlag=true;

                    // Turns finger movement into time in proportion to the strip width, e.g. 50px
                    // over a 1000px strip of 20000 gives 1000.
                    double offsetX = ((event.getX() - touchX) / viewWidth) * totalTime;
                    // The move is applied only when the new time stays within 0 up to, but not
                    // including, totalTime; otherwise touchX is left unchanged.
                    if(0<=playTime+offsetX && playTime+offsetX<totalTime){

                        playTime= (long) (playTime + offsetX);
                        touchX=event.getX();
                        if(videoProject !=null){
                            int i = videoProject.getFrameIndexAtTime(playTime);
                            videoPlayView.setPreviewFrameNumber(i);
                            if (listener!=null)listener.onPause();
                        }

                    }

                }else if(event.getAction()==MotionEvent.ACTION_UP||event.getAction()==MotionEvent.ACTION_CANCEL){
                    touchFlag=false;

                }
                updateCursor();
                // Returning touchFlag consumes the gesture only while the cursor is being dragged.
                return touchFlag;

            }
        });
        findViewById(R.id.bt_cancel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                isUseCut=false;
                if(listener!=null)listener.onBack();
            }
        });
        findViewById(R.id.bt_save).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                isUseCut=true;
                if(listener!=null)listener.onBack();
            }
        });
    }
    private void reTotalTime(){
        // The cut control gets the exact duration, while totalTime is rounded for the cursor
        // maths.
        totalTime = Math.round(videoProject.getDuration());
        cutControlView.setTotalTime(videoProject.getDuration());
    }

    private void updateCursor(){
        viewWidth=recyclerView.getWidth();
        // Maps playTime linearly onto the strip, offset by the left padding, e.g. padding 45px,
        // playTime 5000 of 20000 and width 1000px gives x=295.
        float cursorX = padding + (float) (playTime / totalTime) * viewWidth;
        // cursorHeight sets the rect's bottom, so the hit rect spans from the top of the touch
        // area down to that height.
        cursorRect.set(cursorX-cursorWidth/2,0,cursorX+cursorWidth/2,cursorHeight);
        FrameLayout.LayoutParams layoutParams= (LayoutParams) cursor.getLayoutParams();
        layoutParams.leftMargin= Math.round(cursorRect.left);
        cursor.setLayoutParams(layoutParams);
    }
    public void release(){
        if(adapter!=null){
            adapter.release();
        }

        // On save, both times are rounded to the nearest frame, e.g. startTime 1000 with a frame
        // duration of 33.3 gives frame 30.
        if(isUseCut){
            double frameDuration = videoPart.getFrameDuration();
            int start = (int) Math.round(startTime / frameDuration);
            int end = (int) Math.round(endTime / frameDuration);
            videoPart.trim(start,end);
        } else if (keptFrames != null) {
            // Cancel keeps the part as it was before setData opened it up.
            videoPart.trim(keptFrames[0], keptFrames[1]);
        }
        // Runs after the trim so the trim lands on the merged part before the merge is undone.
        videoProject.undoMerge();
        videoPlayView.setVideoPlayListener(playListener);

    }
    /**
     * The part's start and end frames as they were before setData widened it, used by cancel.
     */
    private int[] keptFrames;
    public void setData(ProjectState videoProject,VideoPlayView playView,long playTime){
        this.videoProject =videoProject;
        // Must run before getVideoPart(0) so the part taken is the merged one.
        videoProject.mergeSingleSourceParts();
        videoPart=videoProject.getVideoPart(0);

        this.videoPlayView = playView;
        playListener=playView.getPlayListener();
        this.playTime=playTime;
        if(videoPart!=null){

            // Converts the current trim frames to times so the handles open on the existing cut.
            startTime=(long)(videoPart.getStartFrame()*videoPart.getFrameDuration());
            endTime=(long)(videoPart.getEndFrame()*videoPart.getFrameDuration());
            keptFrames = new int[]{videoPart.getStartFrame(), videoPart.getEndFrame()};
            // Widens the part to its whole source so the thumbnail strip and handles cover all
            // frames; the original bounds are already saved in keptFrames.
            videoPart.trim(0,videoPart.getSourceFrameCount()-2);
        }
        adapter=new PreviewAllPartAdapter(getContext(),videoProject,true);
        // Splits the screen width minus padding on both sides into 11 equal thumbnails.
        int thumbWidth = (DisplayUtil.getScreenWidth(getContext())-padding*2)/ 11;
        adapter.setThumbWidth(thumbWidth);
        adapter.setThumbHeight(DisplayUtil.dpToPx(getContext(),40.0f));
        adapter.setThumbCount(11);
        recyclerView.setAdapter(adapter);

        cutControlView.setViewWidth(adapter.getShowPartWidth());
        reTotalTime();
        cutControlView.setStartTime(startTime);
        cutControlView.setEndTime(endTime);

        // updateCursor reads the strip width when it runs, so here it runs after a 100ms delay
        // instead of at once.
        handler.postDelayed(() -> {
            updateCursor();
            invalidate();
        },100);

        // Replaces the player's listener; the previous one was saved in playListener and is put
        // back in release.
        playView.setVideoPlayListener(new VideoPlayListener() {
            @Override
            public void playTime(long currentTimeUs, String playToTime) {
                if(playView!=null){
                    if(!playView.isPreview()){
                        VideoCutView.this.setProgress(currentTimeUs);
                    }
                    // Makes playback loop inside the chosen range by seeking back to startTime
                    // when endTime is reached.
                    if (currentTimeUs>= VideoCutView.this.endTime){
                        playView.seekPlayTime(VideoCutView.this.startTime);
                    }

                }
            }

            @Override
            public void stop() {
                if(playView!=null){
                    playView.seekPlayTime(VideoCutView.this.startTime);
                }
            }
        });
        playView.seekPlayTime(startTime);

    }


    public void setListener(videoCutViewListener listener) {
        this.listener = listener;
    }

    public interface videoCutViewListener{
        void onBack();
        void onPause();
    }
    public void setProgress(long time) {
		// Playback progress does not move the cursor while the user drags it, but the view still
		// redraws.
		if (!touchFlag) {
			playTime = time;
			updateCursor();

		}
		invalidate();
	}

}
