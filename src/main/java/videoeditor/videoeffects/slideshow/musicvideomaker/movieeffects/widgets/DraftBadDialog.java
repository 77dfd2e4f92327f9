/*
 * A dialog in the app's dialog style that shows a layout with a settable title and two buttons
 * sharing one click listener, all text in the app's shared typeface. The view fields are looked up
 * only in onCreate, so setTitleContext and setOnClickListener work only after the dialog has been
 * shown once.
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

public class DraftBadDialog extends Dialog {
    private TextView txt_exit_cancel;
    private TextView txt_exit_ok;
    private TextView txt_exit_title;
    private FrameLayout btn_exit_cancel;
    private FrameLayout btn_exit_ok;

    public DraftBadDialog(Context context) {
        super(context, R.style.MyDialogStyle);
    }

    @Override // android.app.Dialog
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_hint_delete_draft_fail);
        this.txt_exit_title = (TextView) findViewById(R.id.txt_exit_title);
        this.txt_exit_cancel = (TextView) findViewById(R.id.txt_exit_cancel);
        this.txt_exit_ok = (TextView) findViewById(R.id.txt_exit_ok);
        this.btn_exit_ok = (FrameLayout) findViewById(R.id.btn_exit_ok);
        this.btn_exit_cancel = (FrameLayout) findViewById(R.id.btn_exit_cancel);
        this.txt_exit_title.setTypeface(RightVideoApplication.TextFont);
        this.txt_exit_cancel.setTypeface(RightVideoApplication.TextFont);
        this.txt_exit_ok.setTypeface(RightVideoApplication.TextFont);
    }

    /**
     * Needs onCreate to have run; before that txt_exit_title is still null.
     */
    public void setTitleContext(String draftname) {
        this.txt_exit_title.setText(draftname);
    }

    /**
     * Both buttons get the same listener, which tells them apart by the clicked view; like the
     * title setter, this needs onCreate to have run first.
     */
    public void setOnClickListener(View.OnClickListener listener) {
        this.btn_exit_ok.setOnClickListener(listener);
        this.btn_exit_cancel.setOnClickListener(listener);
    }
}
