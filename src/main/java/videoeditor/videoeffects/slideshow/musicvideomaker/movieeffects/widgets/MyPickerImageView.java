/*
 * A picker thumbnail that keeps a number and a Uri set by the caller. While selected, it paints a
 * translucent blue wash with the number centered in white.
 */
package videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.util.AttributeSet;

import vn.tungdx.mediapicker.widget.PickerImageView;

public class MyPickerImageView extends PickerImageView {
    private int number;
    private Paint paint = new Paint();
    private int paintSize;
    private Rect rect;
    private Uri uri;

    public MyPickerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        paint.setAntiAlias(true);
        rect = new Rect();
    }

    public int getNumber() {
        return number;
    }

    /**
     * Text size is half the view width. getTextBounds returns a box relative to the baseline
     * origin, so subtracting rect.left and rect.top puts the box's top-left corner at (tx, ty).
     * For example, a 200 px square with bounds 50 wide, 72 high and top -72 gives tx 75, ty 64 and
     * a baseline at y 136.
     */
    @Override
    protected void drawSelected(Canvas canvas) {
        if (isSelected()) {
            canvas.drawColor(Color.parseColor("#994285F4"));
            paint.setTextSize(getWidth() / 2);

            String text =  number + "";
            paint.getTextBounds(text, 0, text.length(), rect);

            int tx = (getWidth() - rect.width()) / 2;
            int ty = (getHeight() - rect.height()) / 2;

            text = number + "";

            canvas.drawText(text, tx - rect.left, ty - rect.top, paint);
        }
    }

    public Uri getUri() {
        return uri;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }
}
