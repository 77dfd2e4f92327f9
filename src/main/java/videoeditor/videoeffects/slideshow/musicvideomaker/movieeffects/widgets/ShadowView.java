/*
 * Draws a blurred, filled rounded rectangle in one color as a glow or shadow. iniView reads the
 * inset, corner radius and color from XML once and builds the Paint, and onDraw only insets the
 * bounds and paints.
 */
package videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import mobi.alriro.lib.sysutillib.DisplayUtil;

import videoeditor.videoeffects.slideshow.musicvideomaker.R;

public class ShadowView extends View {

    private Paint paint;
    private int padding;
    private int radian;
    /**
     * Teal default, replaced by sv_color when that attribute is given.
     */
    private int shadowColor = Color.parseColor("#01d4ce");

    public ShadowView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        iniView(attrs);
    }

    public ShadowView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        iniView(attrs);
    }


    private void iniView(AttributeSet attrs) {

        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.ShadowView);
        // The inset is also the blur radius set below, so the blur has exactly that margin to
        // spread into. Defaults are a 3dp inset and a 2dp radius. The inset uses
        // getDimensionPixelSize, which rounds, while the radius uses getDimensionPixelOffset,
        // which truncates.
        padding = typedArray.getDimensionPixelSize(R.styleable.ShadowView_sv_padding, DisplayUtil.dip2px(getContext(), 3f));
        radian = typedArray.getDimensionPixelOffset(R.styleable.ShadowView_sv_radius, DisplayUtil.dip2px(getContext(), 2f));
        shadowColor = typedArray.getColor(R.styleable.ShadowView_sv_color, shadowColor);
        typedArray.recycle();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        paint.setStyle(Paint.Style.FILL);
        paint.setMaskFilter(new BlurMaskFilter(padding, BlurMaskFilter.Blur.NORMAL));
        paint.setColor(shadowColor);

        // BlurMaskFilter needs software rendering
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            setLayerType(LAYER_TYPE_SOFTWARE, null);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);


        // For example, a 100 by 40 view with padding 6 gives the rect (6, 6, 94, 34).
        int right = getWidth() - padding;
        int bottom = getHeight() - padding;


        RectF rectF = new RectF(padding, padding, right, bottom);
        canvas.drawRoundRect(rectF, radian, radian, paint);

    }
}
