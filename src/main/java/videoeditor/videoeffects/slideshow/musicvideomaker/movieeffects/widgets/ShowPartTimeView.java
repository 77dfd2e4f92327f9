/*
 * Shows a list of Parts as colored bars across the view's width, each spanning its start and end
 * times as fractions of totalTime. setPartList, setPlayTime and update trigger a redraw, but
 * setTotalTime does not. Colors come from a fixed palette and are remembered per part, so they
 * stay stable between frames.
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

/**
 * Paints each Part as a full-height bar placed by its share of totalTime.
 */
public class ShowPartTimeView extends View {
	private Paint paint;
	private RectF rect;
	private List<? extends Part> partList;
	/**
	 * These are in the same units as Part times. totalTime must be non-zero before drawing, since
	 * it divides every x coordinate.
	 */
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

	private int[] acolors = new int[] { Color.parseColor("#E2FFFC00"), Color.parseColor("#E200FFC6"), Color.parseColor("#E2D400FF"),
			Color.parseColor("#E2FF75BA"), Color.parseColor("#E200EDFF"), Color.parseColor("#01FFB4"), Color.parseColor("#DEDEDE"), Color.parseColor("#1F9DFF"),
			Color.parseColor("#FF6B7D"), Color.parseColor("#D6A388") };
	/**
	 * Keyed by Part.hashCode(), so parts with equal hash codes share one color.
	 */
	private HashMap<Integer, Integer> colorMap;

	public void setPartList(List<? extends Part> partList) {
		this.partList = partList;
		invalidate();
	}

	public void update() {
		invalidate();
	}

	public void setTotalTime(long totalTime) {
		this.totalTime = totalTime;
	}

	public void setPlayTime(long playTime) {
		this.playTime = playTime;
		// Without a list there is nothing to draw, so the redraw is skipped.
		if (this.partList == null) {
			return;
		}
		invalidate();
	}

	public ShowPartTimeView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		iniView();
	}

	public ShowPartTimeView(Context context) {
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
	 * Returns the last part in the list, or null when the list is null or empty.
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

		int i = 0;
		for (Part part : partList) {

			// i counts every part, colored or not, so a new part takes the palette slot for its
			// position. With 10 colors, the 11th part gets acolors[0].
			if (i >= acolors.length) {
				i = 0;
			}

			// a part keeps the color it was first drawn with
			Integer c = colorMap.get(part.hashCode());
			if (c == null) {
				colorMap.put(part.hashCode(), acolors[i]);
				paint.setColor(acolors[i]);
			} else {
				paint.setColor(c);
			}

			// For example, startTime 2000, totalTime 10000 and width 500 give left 100.
			float left = (float) ((double) part.getStartTime() / totalTime) * getWidth();
			float right;
			// An end of Long.MAX_VALUE marks an open part, which is drawn only up to the current
			// playTime.
			if (part.getEndTime() == Long.MAX_VALUE) {
				right = (float) ((double) playTime / totalTime) * getWidth();
			} else {
				right = (float) ((double) part.getEndTime() / totalTime) * getWidth();
			}

			rect.set(left, 0, right, getHeight());
			canvas.drawRect(rect, paint);

			i++;
		}
	}

}
