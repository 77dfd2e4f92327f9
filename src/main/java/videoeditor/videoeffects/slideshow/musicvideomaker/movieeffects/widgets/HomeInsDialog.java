/*
 * A two-button dialog with a title, using the exit_dialog layout and myDialog2 style; the caller
 * supplies each view's text resource, typeface and click handler.
 */
package videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.widgets;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.R;

/**
 * 推荐弹窗
 */
public class HomeInsDialog extends Dialog {

    private TextView txt_exit_title, txt_exit_cancel, txt_exit_ok;

    public HomeInsDialog(Context context) {
        super(context, R.style.myDialog2);
    }

    /**
     * The three views are looked up only here, and Dialog runs this on show() or create(). Until
     * then the fields are null, and the setters below would throw.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.exit_dialog);
        txt_exit_title = (TextView) findViewById(R.id.txt_exit_title);
        txt_exit_cancel = (TextView) findViewById(R.id.txt_exit_cancel);
        txt_exit_ok = (TextView) findViewById(R.id.txt_exit_ok);
    }

    /**
     * textId is a string resource id. The handler replaces any earlier one, and nothing here
     * dismisses the dialog.
     */
    public void setBtnCancelListener(int textId, Typeface typeface, View.OnClickListener listener) {
        txt_exit_cancel.setText(textId);
        txt_exit_cancel.setTypeface(typeface);
        txt_exit_cancel.setOnClickListener(listener);
    }

    public void setBtnOkListener(int textId, Typeface typeface, View.OnClickListener listener) {
        txt_exit_ok.setText(textId);
        txt_exit_ok.setTypeface(typeface);
        txt_exit_ok.setOnClickListener(listener);
    }

    public void setExitTitle(int textId, Typeface typeface) {
        txt_exit_title.setText(textId);
        txt_exit_title.setTypeface(typeface);
    }

}
