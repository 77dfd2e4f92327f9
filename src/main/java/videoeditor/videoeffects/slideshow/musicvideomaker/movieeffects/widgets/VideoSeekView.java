/*
 * Shows a horizontal strip of project thumbnails with a movable cursor and a part-time overlay,
 * and converts between cursor position and play time. Callers wire it up with setData and
 * setSeekListener, then drive it with setProgress during playback, calling resetData when the
 * project duration changes. Touches on the cursor drag it through onTouchEvent, and a tap
 * elsewhere jumps the time through onInterceptTouchEvent. Both paths move playTime by the finger's
 * share of the strip width and report the new time through onPlaySeek. updateCursor turns playTime
 * back into the cursor's left margin and refreshes the delete-button state.
 */
package videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.widgets;

import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import mobi.alriro.ffplayerlib.core.Part;
import mobi.alriro.ffplayerlib.core.ProjectState;
import mobi.alriro.lib.sysutillib.DisplayUtil;

import videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.R;
import videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.widgets.adapters.PreviewAllPartAdapter;

public class VideoSeekView extends FrameLayout {

    private RecyclerView recyclerView;
    private View cursor;
    private ShowPartTimeView partTimeView;
    private PreviewAllPartAdapter previewAdapter;
    private PlaySeekListener seekListener;
    private ProjectState videoProject;

    /**
     * Rounded project duration, in the same unit as playTime and the values passed to onPlaySeek.
     */
    private long totalTime;
    private long playTime;
    /**
     * Cached from the RecyclerView width on each updateCursor call, and used as the denominator in
     * all touch-to-time math.
     */
    private int viewWidth;
    /**
     * These three start as dp and become px in iniView.
     */
    private int padding = 2;
    private int cursorWidth = 6;
    private int cursorHeight = 10;
    /**
     * Anchor x of the last accepted touch step; each step is measured from here.
     */
    private float touchX;
    /**
     * True while the cursor is being dragged; blocks setProgress and is the value both touch
     * methods return.
     */
    boolean touchFlag = false;

    /**
     * Cursor bounds in this view's coordinates, set by updateCursor; cursorTouchRect is a widened
     * copy used for hit tests.
     */
    private RectF cursorRect;
    private RectF cursorTouchRect;
    boolean isContain = false;


    public VideoSeekView(@NonNull Context context) {
        super(context);
        iniView();
    }

    public VideoSeekView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        iniView();
    }

    private void iniView() {
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.layout_play_seek_view, this, true);
        recyclerView = findViewById(R.id.video_part_list);
        cursor = findViewById(R.id.cursor_img);
        partTimeView = findViewById(R.id.part_time_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        // The dp fields are overwritten with px here, so running iniView again on the same
        // instance would scale them twice.
        padding = DisplayUtil.dip2px(getContext(), padding);
        cursorWidth = DisplayUtil.dip2px(getContext(), cursorWidth);
        cursorHeight = DisplayUtil.dip2px(getContext(), cursorHeight);
        cursorRect = new RectF();
        cursorTouchRect = new RectF();
    }

    public Part getSeletDelPart() {
        return partTimeView.getSelectPart();
    }

    /**
     * Also redraws the part-time overlay, which otherwise would not refresh with this view.
     */
    @Override
    public void invalidate() {
        super.invalidate();
        partTimeView.invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // The hit area is widened by 30dp on each side horizontally only; vertically it stays
            // 0..cursorHeight.
            int padd = DisplayUtil.dip2px(getContext(), 30);
            cursorTouchRect.set(cursorRect);
            cursorTouchRect.left -= padd;
            cursorTouchRect.right += padd;
            if (cursorTouchRect.contains(event.getX(), event.getY())) {
                isContain = true;
                touchFlag = true;
                touchX = event.getX();
            } else {
                touchFlag = false;
            }
            // After a cursor hit, touchX was just set, so mvX is 0 and the listener only gets the
            // unchanged time; after a miss, touchX is the anchor left by onInterceptTouchEvent.
            float mvX = event.getX() - touchX;
            float per = mvX / viewWidth;
            // Example: viewWidth 1000, totalTime 20000 and a 50px move give per 0.05 and time
            // 1000.
            double time = per * totalTime;
            // A step that would land before 0 or at or after totalTime is dropped and touchX is
            // kept, so the next move measures from the old anchor.
            if (0 <= playTime + time && playTime + time < totalTime) {
                // The compound assignment truncates the double sum back to long.
                playTime += time;
                touchX = event.getX();
                if (null != seekListener) {
                    seekListener.onPlaySeek(playTime);
                }
            }
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            touchFlag = true;
            float mvX = event.getX() - touchX;
            float per = mvX / viewWidth;
            double time = per * totalTime;
            if (0 <= playTime + time && playTime + time < totalTime) {
                playTime += time;
                touchX = event.getX();
                if (null != seekListener) {
                    seekListener.onPlaySeek(playTime);
                }
            }
        }else if(event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL){
            touchFlag=false;
            if(isContain){
                isContain=false;
            }
        }
        updateCursor();
        // Returning false here ends delivery of the gesture to this method.
        return touchFlag;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            int padd = DisplayUtil.dip2px(getContext(), 30);
            cursorTouchRect.set(cursorRect);
            cursorTouchRect.left -= padd;
            cursorTouchRect.right += padd;
            if (cursorTouchRect.contains(event.getX(), event.getY())) {
                isContain = true;
                touchFlag = true;
                touchX = event.getX();
            } else {
                touchFlag = false;
                // Anchors touchX at the cursor's offset (without padding), so UP seeks by the
                // tap's distance from the cursor. Example: playTime 5000, totalTime 20000,
                // viewWidth 1000 gives 250; UP at 600 adds 7000, giving 12000.
                touchX = (float) (playTime / (double) totalTime) * viewWidth;
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            // Only taps away from the cursor seek here; drags that start on the cursor are handled
            // in onTouchEvent.
            if(!isContain){
                float mvX = event.getX() - touchX;
                float per = mvX / viewWidth;
                double time = per * totalTime;
                if (0 <= playTime + time && playTime + time < totalTime) {
                    playTime += time;
                    touchX = event.getX();
                    if (null != seekListener) {
                        seekListener.onPlaySeek(playTime);
                        updateCursor();
                    }
                }
            }
            touchFlag = false;
            if(isContain){
                isContain=false;
            }
        }
        return touchFlag;
    }

    /**
     * Needs setData to have run first, since previewAdapter is created there.
     */
    public void resetData() {
        if (null != videoProject) {
            totalTime = Math.round(videoProject.getDuration());
            partTimeView.setTotalTime(totalTime);
            previewAdapter.notifyDataSetChanged();
            updateCursor();
        }
    }

    public void setData(ProjectState project) {
        videoProject = project;
        previewAdapter = new PreviewAllPartAdapter(getContext(), videoProject, false);
        // Eleven thumbnails share the screen width minus both paddings; for example, a width of
        // 1080 with padding 6 gives (1080-12)/11 = 97 in integer math.
        int width = (DisplayUtil.getScreenWidth(getContext()) - padding * 2) / 11;
        previewAdapter.setThumbWidth(width);
        previewAdapter.setThumbHeight(DisplayUtil.dip2px(getContext(), 4));
        previewAdapter.setThumbCount(11);
        recyclerView.setAdapter(previewAdapter);
        totalTime = Math.round(videoProject.getDuration());
        partTimeView.setTotalTime(totalTime);
    }

    public void setPartList(List<? extends Part> list) {
        partTimeView.setPartList(list);
    }

    /**
     * Playback progress is ignored while a drag is active, so it does not fight the finger.
     */
    public void setProgress(long time) {
        if (!touchFlag) {
            playTime = time;
            updateCursor();
        }
    }

    public void setSeekListener(PlaySeekListener listener) {
        seekListener = listener;
    }

    public void update() {
        if (null != videoProject) {
            partTimeView.update();
        }
    }

    public void updateCursor() {
        // The width is re-read on each call because the strip may not be measured yet when setData
        // runs.
        viewWidth = recyclerView.getWidth();
        float x = padding + (float) (playTime / (double) totalTime) * viewWidth;
        // cursorWidth / 2 is integer division, so the rect is centred on x to within a pixel.
        cursorRect.set(x - cursorWidth / 2, 0, x + cursorWidth / 2, cursorHeight);
        FrameLayout.LayoutParams layoutParams = (LayoutParams) cursor.getLayoutParams();
        layoutParams.leftMargin = Math.round((cursorRect.left));
        cursor.setLayoutParams(layoutParams);
        partTimeView.setPlayTime(playTime);
        if (null != seekListener) {
            // The delete button is visible only while the overlay has a selected part at the
            // current time.
            seekListener.onDelButtonState(partTimeView.getSelectPart() != null ? View.VISIBLE : View.GONE);
        }
    }

    public void release() {
        recyclerView.setAdapter(null);
    }

}
