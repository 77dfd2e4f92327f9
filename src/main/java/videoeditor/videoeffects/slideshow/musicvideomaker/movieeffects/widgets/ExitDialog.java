/*
 * Confirmation dialog with a title and OK and cancel buttons, all text in the application font.
 * Views are looked up in onCreate, which the platform runs when the dialog is first created or
 * shown, so setTitleContext and setOnClickListener need that to have happened first or they hit
 * unset fields.
 */
package videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.widgets;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.R;
import videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.application.RightVideoApplication;

public class ExitDialog extends Dialog {
    private TextView txt_exit_cancel;
    private TextView txt_exit_ok;
    private TextView txt_exit_title;
    private FrameLayout btn_exit_ok;
    private FrameLayout btn_exit_cancel;
    public ExitDialog(Context context) {
        super(context, R.style.dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.exit_dialog);
        txt_exit_title= (TextView) findViewById(R.id.txt_exit_title);
        txt_exit_cancel= (TextView) findViewById(R.id.txt_exit_cancel);
        txt_exit_ok= (TextView) findViewById(R.id.txt_exit_ok);
        btn_exit_ok= (FrameLayout) findViewById(R.id.btn_exit_ok);
        btn_exit_cancel= (FrameLayout) findViewById(R.id.btn_exit_cancel);

        txt_exit_title.setTypeface(RightVideoApplication.TextFont);
        txt_exit_cancel.setTypeface(RightVideoApplication.TextFont);
        txt_exit_ok.setTypeface(RightVideoApplication.TextFont);
    }
    public void setTitleContext(String title){
        txt_exit_title.setText(title);
    }

    /**
     * Both buttons share one listener, so the caller tells them apart by the clicked view's id.
     */
    public void setOnClickListener(View.OnClickListener listener) {
        btn_exit_ok.setOnClickListener(listener);
        btn_exit_cancel.setOnClickListener(listener);
    }
}
