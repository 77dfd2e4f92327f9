/*
 * Shows a two-button dialog built from the exit dialog layout, with all three labels set to the
 * application's shared typeface. The ok button gets a handler only for MYCOLLAGE_TYPE; it then
 * launches another app's home activity through AppLauncher and closes the dialog. Cancel always
 * just closes it.
 */
package videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.widgets;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.lib.util.launcher.AppLauncher;

import videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.R;
import videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.application.RightVideoApplication;

/**
 * 推荐应用
 */

public class RecommendDialog extends Dialog {

    /**
     * The only type value given behavior here; with any other type the ok button has no listener.
     */
    public static final int MYCOLLAGE_TYPE = 1;
    private TextView txt_exit_title;
    private TextView txt_exit_cancel;
    private TextView txt_exit_ok;
    private int type;


    public RecommendDialog(Context context, int type) {
        super(context, R.style.edit_AlertDialog_style);
        this.type = type;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views must exist in this layout before the lookups below, or findViewById returns
        // null and setTypeface fails.
        setContentView(R.layout.dialog_exit_layout);

        txt_exit_title = (TextView) findViewById(R.id.txt_exit_title);
        txt_exit_cancel = (TextView) findViewById(R.id.txt_exit_cancel);
        txt_exit_ok = (TextView) findViewById(R.id.txt_exit_ok);

        txt_exit_title.setTypeface(RightVideoApplication.TextFont);
        txt_exit_cancel.setTypeface(RightVideoApplication.TextFont);
        txt_exit_ok.setTypeface(RightVideoApplication.TextFont);

        // Other types leave ok without a click listener, so only cancel dismisses the dialog.
        if (type == MYCOLLAGE_TYPE) {
            txt_exit_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppLauncher.launchApp(getContext(), "mobi.alriro.mymovie", "mobi.alriro.mymovie.activity.HomeActivity");
                    dismiss();

                }
            });

        }


        txt_exit_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });


    }

}
