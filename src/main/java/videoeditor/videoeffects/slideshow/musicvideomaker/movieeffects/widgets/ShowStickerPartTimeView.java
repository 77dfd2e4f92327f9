/*
 * Draws sticker Parts as bars across the view's width, placed by their start and end times as
 * fractions of totalTime. The sticker that shows its border is painted last, in red, so it stays
 * on top. Every part in the list must be a VideoSticker, since onDraw casts each one. setPartList
 * and setPlayTime trigger a redraw, but setTotalTime does not. totalTime must be non-zero before
 * the first draw.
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

import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import mobi.alriro.ffplayerlib.core.Part;
import mobi.alriro.ffplayerlib.resource.VideoSticker;

public class ShowStickerPartTimeView extends View {
    private Paint paint;
    private RectF rect;
    private List<? extends Part> partList;
    private long totalTime;
    private long playTime;
    private Comparator<Part> comparator = new Comparator<Part>() {

        @Override
        public int compare(Part first, Part second) {
            long f = first.getEndTime() - first.getStartTime();
            long s = second.getEndTime() - second.getEndTime();

            if (f > s) {
                return -1;
            } else if (f < s) {
                return 1;
            }
            return 0;
        }
    };

    /**
     * Both palette entries are the same translucent blue, so every sticker without a border gets
     * that color.
     */
    private int[] acolors = new int[]{Color.parseColor("#CC349AFF"),Color.parseColor("#CC349AFF")};
    /**
     * Keyed by Part.hashCode(), so a sticker keeps its first color across frames.
     */
    private HashMap<Integer, Integer> colorMap;

    public void setPartList(List<? extends Part> list) {
        this.partList = list;
        invalidate();
    }


    public void setTotalTime(long total) {
        this.totalTime = total;
    }

    public void setPlayTime(long time) {
        this.playTime = time;
        if (this.partList == null) {
            return;
        }
        invalidate();
    }

    public ShowStickerPartTimeView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        iniView();
    }

    public ShowStickerPartTimeView(Context context) {
        super(context);
        iniView();
    }

    private void iniView() {
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        rect = new RectF();
        colorMap = new HashMap<>();
    }

    /**
     * Returns the last part in the list, or null when the list is null or empty; it does not check
     * the border flag.
     */
    public Part getSelectPart() {
        if (partList != null && partList.size() > 0) {
            return partList.get(partList.size() - 1);
        }

        return null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (partList == null) {
            return;
        }
        // If several parts show a border, only the last one is kept here and drawn; earlier
        // bordered parts get no bar.
        Part selectPart = null;
        int i = 0;
        for (Part part : partList) {

            if (i >= acolors.length) {
                i = 0;
            }

            Integer c = colorMap.get(part.hashCode());
            if (c == null) {
                colorMap.put(part.hashCode(), acolors[i]);
                paint.setColor(acolors[i]);
            } else {
                paint.setColor(c);
            }

            // the bordered sticker is drawn last, on top of the others
            if (((VideoSticker)part).isShowBorder()){

                selectPart = part;

            } else{
                // For example, startTime 3000, endTime 6000, totalTime 12000 and width 600 give a
                // bar from x 150 to x 300.
                float left = (float)((double)part.getStartTime() / totalTime) * getWidth();
                float right;
                // An end of Long.MAX_VALUE marks an open part, which is drawn only up to playTime.
                if (part.getEndTime() == Long.MAX_VALUE){
                    right = (float)((double)playTime / totalTime) * getWidth();
                } else {
                    right = (float)((double)part.getEndTime() / totalTime) * getWidth();
                }
                rect.set(left, 0, right, getHeight());
                canvas.drawRect(rect, paint);
            }

            i++;

        }

        if (selectPart!=null){

            drawSelectPart(canvas,selectPart);
        }




    }

    /**
     * Uses the same position math as onDraw but with a fixed translucent red that overrides the
     * paint color. Each part sets its own color again on the next frame.
     */
    private void drawSelectPart(Canvas canvas, Part selectPart) {

        paint.setColor(Color.parseColor("#CCFC1D4B"));


        float left = (float)((double)selectPart.getStartTime() / totalTime) * getWidth();
        float right;
        if (selectPart.getEndTime() == Long.MAX_VALUE){
            right = (float)((double)playTime / totalTime) * getWidth();
        } else {
            right = (float)((double)selectPart.getEndTime() / totalTime) * getWidth();
        }
        rect.set(left, 0, right, getHeight());
        canvas.drawRect(rect, paint);



    }

}
