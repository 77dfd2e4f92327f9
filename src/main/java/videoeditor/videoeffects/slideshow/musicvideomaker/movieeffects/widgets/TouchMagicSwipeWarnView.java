/*
 * Shows a hint made of a pulsing hand image and a line of text that the caller sets. The image is
 * loaded from assets at a size chosen by the device class flags, and release recycles it through
 * AssetImages once the hint is no longer needed.
 */
package videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import lib.image.asset.util.AssetImages;

import videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.R;
import videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.application.RightVideoApplication;

public class TouchMagicSwipeWarnView extends FrameLayout {
    private ImageView image;
    private TextView tips;

    public TouchMagicSwipeWarnView(@NonNull Context context) {
        super(context);
        iniView();
    }

    private void iniView() {
        ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.touch_magic_swipe_warn_view_layout, this, true);
        image = findViewById(R.id.image);
        tips = findViewById(R.id.tips);
        Bitmap iconBitmap;
        // load a smaller sample on weaker devices
        if (RightVideoApplication.isLowPhone) {
            iconBitmap = AssetImages.getSampledImageFromAssets(getResources(), "home/img_remind_hand.webp", 4);
        } else if(RightVideoApplication.isMediumPhone){
            iconBitmap = AssetImages.getSampledImageFromAssets(getResources(), "home/img_remind_hand.webp", 2);
        }else{
            iconBitmap = AssetImages.getImageFromAssets(getResources(), "home/img_remind_hand.webp");
        }

        image.setImageBitmap(iconBitmap);
        Scale(image);
        tips.setTypeface(RightVideoApplication.TextFont);
    }

    /**
     * Scales from 80% to 100% around the view's center over 700 ms and then back, repeating
     * without end, so one full pulse takes 1.4 s.
     */
    public void Scale(View view) {
        ScaleAnimation scaleAnimation = new ScaleAnimation(0.8F, 1F, 0.8F, 1F, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(700);
        scaleAnimation.setRepeatCount(Animation.INFINITE);
        scaleAnimation.setRepeatMode(Animation.REVERSE);
        view.startAnimation(scaleAnimation);
    }

    /**
     * Recycles the bitmap in the image view, so the hint is not meant to be shown again
     * afterwards.
     */
    public void release() {
        AssetImages.recycleImageView(image);
    }

    /**
     * Takes a string resource id, not literal text.
     */
    public void setWarnText(int strId) {
        tips.setText(strId);
    }
}
