// Stand-in for the media picker library's PickerImageView (vn.tungdx.mediapicker.widget): an image view that, after
// its image, draws its selection mark through drawSelected (by default a translucent tint while selected).
package vn.tungdx.mediapicker.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class PickerImageView extends AppCompatImageView {
    public PickerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawSelected(canvas);
    }

    protected void drawSelected(Canvas canvas) {
        if (isSelected()) {
            canvas.drawColor(0x66000000);
        }
    }
}
