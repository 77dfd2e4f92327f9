/*
 * Draws a filled rounded rectangle in one color, optionally blurred, as a soft shadow. initView
 * reads the color, inset, corner radius and blur size from XML attributes once. It converts the
 * three sizes with DisplayUtil.dip2px and builds the single Paint. onDraw then only insets the
 * view bounds and paints. Changing an attribute after construction has no effect, because nothing
 * reads the attributes again.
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

public class ShadowForHomeButtomView extends View {
    /**
     * Opaque white is used when shadow_color is not set in XML.
     */
    private int shadowColor = Color.parseColor("#FFFFFFFF");

    /**
     * Raw attribute values, read as plain integers rather than dimensions; each stays 0 when its
     * attribute is absent.
     */
    private int shadowPadding;
    private int shadowRadian;
    private int shadowValue;

    /**
     * Pixel sizes made from the three fields above by dip2px: the inset on every side, the corner
     * radius and the blur radius.
     */
    private int padding;
    private int radian;
    private int shadow;



    private Paint paint;


    public ShadowForHomeButtomView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(attrs);
    }

    public ShadowForHomeButtomView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(attrs);
    }



    private void initView(AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.ShadowForHomeButtomView);
        shadowColor = a.getColor(R.styleable.ShadowForHomeButtomView_shadow_color, shadowColor);
        shadowPadding = a.getInt(R.styleable.ShadowForHomeButtomView_shadow_padding, shadowPadding);
        shadowRadian = a.getInt(R.styleable.ShadowForHomeButtomView_shadow_radian, shadowRadian);
        shadowValue = a.getInt(R.styleable.ShadowForHomeButtomView_shadow_value, shadowValue);
        a.recycle();


        padding = DisplayUtil.dip2px(getContext(),shadowPadding);
        radian = DisplayUtil.dip2px(getContext(),shadowRadian);
        shadow = DisplayUtil.dip2px(getContext(),shadowValue);

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);


        paint.setStyle(Paint.Style.FILL);
        // BlurMaskFilter rejects a radius of 0, so an unset shadow_value draws without blur
        if (shadow > 0)
            paint.setMaskFilter(new BlurMaskFilter(shadow, BlurMaskFilter.Blur.NORMAL));
        paint.setColor(shadowColor);

        // BlurMaskFilter needs software rendering
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            setLayerType(LAYER_TYPE_SOFTWARE, null);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);


        // The inset leaves room around the rectangle for the blur, which spreads past the shape's
        // edges. For example, a 200 by 80 view with padding 10 gives the rect (10, 10, 190, 70).
        int right = getWidth() - padding;
        int bottom = getHeight() - padding;

        RectF rectF = new RectF(padding, padding, right, bottom);
        canvas.drawRoundRect(rectF, radian, radian, paint);

    }
}
