/*
 * Draws a strip over the whole project timeline that marks each video part whose playback speed is
 * not 1, with one fill color for faster parts and another for slower ones. The caller supplies the
 * part list, the project (which converts frame positions to times) and the total time. setPartList
 * and setPlayTime request a redraw, but setTotalTime and setVideoProject only store their value,
 * so those two should be set before parts are drawn.
 */
package videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.List;

import mobi.alriro.ffplayerlib.part.VideoPart;
import mobi.alriro.ffplayerlib.core.ProjectState;

public class TimeFxShowPartView extends View {
    private long totalTime;
    private long playTime;
    private List<VideoPart> partList;
    private Paint paint;
    private HashMap<Integer, Integer> colorMap;
    private RectF rect;
    private ProjectState videoProject;

    public TimeFxShowPartView(Context context) {
        super(context);
        iniView();
    }

    public TimeFxShowPartView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        iniView();
    }

    private void iniView() {
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        rect = new RectF();
        colorMap = new HashMap<>();
    }

    /**
     * Returns the last part of the list, or null when the list is null or empty.
     */
    public VideoPart getSelectPart() {
        if (partList != null && partList.size() > 0) {
            return partList.get(partList.size() - 1);
        }

        return null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (partList == null) return;
        // frame position of the current part inside the whole project
        int position = 0;
        // Each part takes the frames that follow the previous one, so its range is [position,
        // position + frameLength). Parts at speed 1 draw nothing but still advance position.
        for (VideoPart part : partList) {
            if (part.getSpeed() != 1) {
                if (part.getSpeed() > 1) {
                    paint.setColor(Color.parseColor("#00BBFF"));
                } else {
                    paint.setColor(Color.parseColor("#9013FE"));
                }
                double start = videoProject.getTimeAtFrame(position);
                double end = videoProject.getTimeAtFrame(position + part.getFrameLength());
                // Times become pixels as a fraction of totalTime multiplied by the view width. For
                // example, totalTime 10000, width 500, start 2000 and end 4000 give a full-height
                // rectangle from 100 px to 200 px.
                float startPx = (float) (start / totalTime) * getWidth();
                float endPx = (float) (end / totalTime) * getWidth();
                rect.set(startPx, 0, endPx, getHeight());
                canvas.drawRect(rect, paint);
            }
            position = position + part.getFrameLength();
        }
    }

    public void setPartList(List<VideoPart> partList) {
        this.partList = partList;
        invalidate();
    }

    public void setPlayTime(long playTime) {
        this.playTime = playTime;
        if (partList == null) return;

        invalidate();
    }

    public void setTotalTime(long totalTime) {
        this.totalTime = totalTime;
    }

    public void setVideoProject(ProjectState videoProject) {
        this.videoProject = videoProject;
    }

}
