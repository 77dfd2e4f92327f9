/*
 * Shows the cancel-watermark layout as a dialog, applies the app's shared typeface to three text
 * views, and attaches one caller-supplied click listener to two views in the layout. The listener
 * is copied onto the views inside onCreate, so setOnClickListener has to be called before the
 * dialog is first shown.
 */
package videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.widgets;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StyleRes;

import videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.R;
import videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.application.RightVideoApplication;

public class CancelWatermarkDialog extends Dialog {

    /**
     * Held until onCreate reads it; if it is still null then, the two views get no click handler.
     */
    private View.OnClickListener listener;

    public CancelWatermarkDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_cancel_watermark);

        // Both views share one listener, which can tell them apart only through the view passed to
        // it.
        findViewById(2131231039).setOnClickListener(listener);
        findViewById(2131230936).setOnClickListener(listener);

        ((TextView) findViewById(R.id.txt_cancel_title)).setTypeface(RightVideoApplication.TextFont);
        ((TextView) findViewById(2131231418)).setTypeface(RightVideoApplication.TextFont);
        ((TextView) findViewById(2131231419)).setTypeface(RightVideoApplication.TextFont);
    }

    /**
     * A value set after the dialog has been created does not reach the views, which keep the
     * earlier one.
     */
    public void setOnClickListener(View.OnClickListener listener) {
        this.listener = listener;
    }
}
