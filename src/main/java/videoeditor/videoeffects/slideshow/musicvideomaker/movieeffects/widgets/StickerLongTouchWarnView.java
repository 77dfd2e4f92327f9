/*
 * Builds a warning panel by inflating its layout straight into this FrameLayout. It then applies
 * the app-wide font to the two text views and keeps the image view for later release.
 */
package videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.widgets;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.android.material.R;

import lib.image.asset.util.AssetImages;

import videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.application.RightVideoApplication;

public class StickerLongTouchWarnView extends FrameLayout {
    private ImageView image;

    public StickerLongTouchWarnView(@NonNull Context context) {
        super(context);
        iniView();
    }

    private void iniView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is true, so the inflated views become children of this view and
        // findViewById below can reach them.
        inflater.inflate(videoeditor.videoeffects.slideshow.musicvideomaker.R.layout.sticker_long_touch_warn_view, this, true);

        TextView tv1 = (TextView) findViewById(videoeditor.videoeffects.slideshow.musicvideomaker.R.id.textView);
        tv1.setTypeface(RightVideoApplication.TextFont);
        TextView tv2 = (TextView) findViewById(videoeditor.videoeffects.slideshow.musicvideomaker.R.id.textView2);
        tv2.setTypeface(RightVideoApplication.TextFont);
        // This id resolves through the imported material R class, unlike the ids above, which use
        // the app's R.
        image = (ImageView) findViewById(R.id.image);

    }

    /**
     * Call this when the panel is dismissed; it passes the held image view to
     * AssetImages.recycleImageView.
     */
    public void release() {
        AssetImages.recycleImageView(image);
    }
}
