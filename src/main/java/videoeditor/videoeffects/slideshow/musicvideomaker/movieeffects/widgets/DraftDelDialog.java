/*
 * A dialog in the app's dialog style with a title, a reminder line and two buttons that share one
 * click listener, all using the app's shared typeface. Views are looked up in onCreate, so the
 * setters here only work once the dialog has been shown; called earlier, they meet null fields.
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

public class DraftDelDialog extends  Dialog{
    private TextView exitReminderText;
    private TextView txt_exit_cancel;
    private TextView txt_exit_ok;
    private TextView txt_exit_title;
    private FrameLayout btn_exit_cancel;
    private FrameLayout btn_exit_ok;

    public DraftDelDialog(Context context) {
        super(context, R.style.MyDialogStyle);
    }

    @Override // android.app.Dialog
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_hint_delete_draft);
        this.exitReminderText = (TextView) findViewById(R.id.txt_exit_reminder);
        this.txt_exit_title = (TextView) findViewById(R.id.txt_exit_title);
        this.txt_exit_cancel = (TextView) findViewById(R.id.txt_exit_cancel);
        this.txt_exit_ok = (TextView) findViewById(R.id.txt_exit_ok);
        this.btn_exit_ok = (FrameLayout) findViewById(R.id.btn_exit_ok);
        this.btn_exit_cancel = (FrameLayout) findViewById(R.id.btn_exit_cancel);
        this.exitReminderText.setTypeface(RightVideoApplication.TextFont);
        this.txt_exit_title.setTypeface(RightVideoApplication.TextFont);
        this.txt_exit_cancel.setTypeface(RightVideoApplication.TextFont);
        this.txt_exit_ok.setTypeface(RightVideoApplication.TextFont);
    }

    /**
     * Shows the given string in the reminder text unchanged; requires onCreate to have run.
     */
    public void setReminderContext(String draftProjectPath) {
        this.exitReminderText.setText(draftProjectPath);
    }

    /**
     * The title field is null until onCreate, so this has the same precondition as the reminder
     * setter.
     */
    public void setTitleContext(String draftName) {
        this.txt_exit_title.setText(draftName);
    }

    /**
     * OK and cancel share one listener, so it has to tell them apart by the clicked view's id.
     */
    public void setOnClickListener(View.OnClickListener listener) {
        this.btn_exit_ok.setOnClickListener(listener);
        this.btn_exit_cancel.setOnClickListener(listener);
    }
}
