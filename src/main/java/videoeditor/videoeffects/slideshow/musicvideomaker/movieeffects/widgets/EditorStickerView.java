/*
 * Shows a sticker-editing timeline: a horizontal strip of project thumbnails, a draggable play
 * cursor over it, and a bar marking the edited sticker's start and length in the project. setData
 * must run first, since it sets the project, sticker, play time and total duration that the cursor
 * and bar maths use. Playback pushes time in through setProgress, while a drag on the cursor
 * computes a new time and reports it to the listener through onPlaySeek. Every invalidate also
 * recomputes the sticker bar and redraws the part-time view. release undoes the border and alpha
 * settings that setData put on the sticker.
 */
package videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.widgets;

import android.content.Context;
import android.graphics.RectF;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import mobi.alriro.ffplayerlib.part.VideoPart;
import mobi.alriro.ffplayerlib.core.Part;
import mobi.alriro.ffplayerlib.core.ProjectState;
import mobi.alriro.ffplayerlib.resource.VideoSticker;
import mobi.alriro.lib.sysutillib.DisplayUtil;

import videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.R;
import videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.widgets.adapters.PreviewAllPartAdapter;

public class EditorStickerView extends FrameLayout {

    private RecyclerView recyclerView;
    private PreviewAllPartAdapter adapter;

    private double totalTime;

    private ProjectState videoProject;
    private View showTimeView;
    private View cursor;
    private int viewWidth;
    private ShowStickerPartTimeView showPartTimeView;
    private VideoSticker videoSticker;
    private int padding = 5;
    private View doneButton;
    private List<VideoSticker> videoStickerList;
    private EditTouchStickerListener listener;
    private long playTime;

    /**
     * True while a cursor drag owns the gesture; setProgress ignores playback updates while it is
     * set, so playback does not pull the cursor away from the finger.
     */
    boolean touchFlag = false;
    /**
     * X of the last accepted drag position; each move is measured from here, so the seek grows
     * step by step rather than from the first touch.
     */
    private float touchX;
    /**
     * Cursor bounds in pixels, recomputed by updateCursor; the touch handler widens a copy of it
     * for hit testing.
     */
    private RectF cursorRect;
    private int cursorWidth = 6;
    private int cursorHeight = 50;
    private RectF cursorTouchRect;

    private Handler handler = new Handler();

    public void setDoneListener(OnClickListener listener) {
        doneButton.setOnClickListener(listener);
    }

    public EditorStickerView(@NonNull Context context) {
        super(context);
        iniView();
    }

    private void iniView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_editor_stickers, this, true);
        // A click listener, even an empty one, makes the bottom layout clickable, so taps on it
        // are consumed rather than passed to views behind it.
        findViewById(R.id.bottom_layout).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        findViewById(R.id.btn_add).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Passes the sticker given to setData, which may be null.
                    listener.addSticker(videoSticker);
                }
            }
        });
        showPartTimeView = (ShowStickerPartTimeView) findViewById(R.id.show_part_time_layout);
        doneButton = findViewById(R.id.btn_done);
        recyclerView = (RecyclerView) findViewById(R.id.list_view);
        recyclerView.setItemAnimator(null);
        recyclerView.setLayoutAnimation(null);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));

        showTimeView = findViewById(R.id.show_time_layout);
        cursor = findViewById(R.id.cursor);

        // The dp defaults above become pixels once here, so this method must run only once per
        // instance or the values would be scaled twice.
        padding = DisplayUtil.dip2px(getContext(), padding);
        cursorWidth = DisplayUtil.dip2px(getContext(), cursorWidth);
        cursorHeight = DisplayUtil.dip2px(getContext(), cursorHeight);
        cursorRect = new RectF();
        cursorTouchRect = new RectF();

        findViewById(R.id.recycler_layout).setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // The hit area is the cursor rectangle widened by 6 dp on each side
                    // horizontally; the vertical range stays 0 to cursorHeight.
                    int expand = DisplayUtil.dip2px(getContext(), 6);
                    cursorTouchRect.set(cursorRect);
                    cursorTouchRect.left -= expand;
                    cursorTouchRect.right += expand;
                    if (cursorTouchRect.contains(event.getX(), event.getY())) {
                        touchFlag = true;
                        touchX = event.getX();
                    } else {
                        touchFlag = false;
                    }
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    // Every move event marks the gesture as handled, whether or not the down event
                    // hit the cursor.
                    touchFlag = true;
                    // Finger movement maps to time in proportion to the strip width: with
                    // viewWidth 1000 px and totalTime 20000, a 50 px drag gives 1000.
                    double newPlayByX = 1.0f * (event.getX() - touchX) / viewWidth * totalTime;
                    // A step that would take the time below 0 or to totalTime or beyond is
                    // dropped, and touchX is kept, so the next move is measured from the last
                    // accepted spot.
                    if (0 <= playTime + newPlayByX && playTime + newPlayByX < totalTime) {
                        // The compound assignment narrows the double back to long, so the
                        // fractional part of each step is cut off.
                        playTime += newPlayByX;
                        touchX = event.getX();
                        if (listener != null) {
                            listener.onPlaySeek(playTime);
                        }
                    }
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    touchFlag = false;
                }
                // Runs on every event, so the cursor follows both drags and the time set by
                // earlier playback.
                updateCursor();
                return touchFlag;
            }
        });
    }

    public void setPartList(List<? extends Part> partList) {
        showPartTimeView.setPartList(partList);
    }

    /**
     * Binds the view to a sticker and its project and sets the start time; videoPart only controls
     * whether the thumbnail adapter gets built.
     */
    public void setData(final VideoSticker videoSticker, final ProjectState videoProject, VideoPart videoPart, long playTime, List<VideoSticker> videoStickerList) {
        this.videoProject = videoProject;
        this.videoSticker = videoSticker;
        this.videoStickerList = videoStickerList;
        if (videoSticker != null) {
            videoSticker.setShowBorder(true);
            videoSticker.setShowAlphaAnim(false);
        } else {
            showTimeView.getLayoutParams().width = 0;
        }
        showTimeView.getLayoutParams().width = 0;

        setPartList(videoStickerList);
        this.playTime = playTime;

        // The adapter is built once and kept for later calls; with 11 thumbnails, a 1080 px screen
        // and 15 px padding, each is (1080 - 30) / 11 = 95 px wide.
        if (adapter == null && videoPart != null) {
            Log.i("addEditStickerView", "setData: ");
            adapter = new PreviewAllPartAdapter(getContext(), videoProject, true);
            int itemWidth = (DisplayUtil.getScreenWidth(getContext()) - padding * 2) / 11;
            adapter.setThumbWidth(itemWidth);
            adapter.setThumbHeight(DisplayUtil.dip2px(getContext(), 40));
            adapter.setThumbCount(11);
            recyclerView.setAdapter(adapter);
        }
        totalTime = Math.round(videoProject.getDuration());
        // The cursor update runs 100 ms later, so it reads the recycler's width then instead of at
        // this call.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                updateCursor();
                invalidate();
            }
        }, 100);

        showPartTimeView.setTotalTime((long) totalTime);
    }

    public void releaseAdater() {
        if (adapter != null)
            adapter.release();
    }

    /**
     * Playback entry point; the time only moves while no drag is active, but the view is
     * invalidated either way.
     */
    public void setProgress(long playTime) {
        if (!touchFlag) {
            this.playTime = playTime;
            updateCursor();
        }
        invalidate();
    }

    @Override
    public void invalidate() {
        super.invalidate();
        updateStickerTime();
        showPartTimeView.invalidate();
    }

    /**
     * Cursor x is the played fraction of the strip plus padding: playTime 5000 of 20000 on a 1000
     * px strip with 15 px padding gives 265, and an 18 px cursor then has leftMargin 256.
     */
    public void updateCursor() {
        viewWidth = recyclerView.getWidth();
        float startX = (float) (playTime / totalTime) * viewWidth + padding;
        // cursorWidth / 2 is integer division, so an odd width loses half a pixel on each side.
        cursorRect.set(startX - cursorWidth / 2, 0, startX + cursorWidth / 2, cursorHeight);
        FrameLayout.LayoutParams lp = (LayoutParams) cursor.getLayoutParams();
        lp.leftMargin = Math.round(cursorRect.left);
        cursor.setLayoutParams(lp);
    }

    //更新贴纸时间条
    public void updateStickerTime() {
        if (videoSticker != null) {
            float width = recyclerView.getWidth();
            double time = (double) videoSticker.getDuration() / videoProject.getDuration();
            double startTime = (double) videoSticker.getStartTime() / videoProject.getDuration();

            int w = (int) Math.round(time * width);
            int startX = (int) Math.round(width * startTime);

            FrameLayout.LayoutParams lp = (LayoutParams) showTimeView.getLayoutParams();
            lp.leftMargin = startX + padding;
            lp.width = w;
            showTimeView.setLayoutParams(lp);

            showPartTimeView.setPlayTime(playTime);
        }
    }

    /**
     * Reverses what setData did to the sticker: border hidden and alpha animation back on.
     */
    public void release() {
        if (videoSticker != null) {
            videoSticker.setShowBorder(false);
            videoSticker.setShowAlphaAnim(true);
        }
    }

    public void setListener(EditTouchStickerListener listener) {
        this.listener = listener;
    }

    public interface EditTouchStickerListener {
        /**
         * Receives the new play time after each accepted drag step.
         */
        void onPlaySeek(long playTime);

        void addSticker(VideoSticker videoSticker);

        void reTextEdit(VideoSticker sticker);
    }
}
