/*
 * Builds a dialog in code: a white vertical panel holding a centred title and a row of two text
 * buttons aligned to the end. The buttons start hidden, and each appears only once its setter
 * gives it text, a typeface and a click listener, so a dialog with one button setter called shows
 * one button. The title setters fill the panel's own title view, because the window title bar is
 * removed.
 */
package mobi.alriro.lib.rate.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A message with two buttons, its views built in code when the dialog is created, so the setters work
 * before or after show().
 */
public class RateDialog extends Dialog {
    private final TextView titleView;
    private final TextView positiveButton;
    private final TextView negativeButton;

    public RateDialog(Context context) {
        super(context);
        // The feature request must come before setContentView, because the window rejects it once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        float density = context.getResources().getDisplayMetrics().density;
        // This is 16 dp in pixels. At density 2.0 it is 32 px, and the panel's bottom padding is
        // half of it, 16 px.
        int pad = (int) (16 * density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(pad, pad, pad, pad / 2);
        titleView = new TextView(context);
        titleView.setTextColor(Color.BLACK);
        titleView.setTextSize(17);
        titleView.setGravity(Gravity.CENTER);
        titleView.setPadding(0, 0, 0, pad);
        root.addView(titleView);
        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.END);
        // The negative button is added first, so it sits before the positive button in the row.
        negativeButton = button(context, buttons, pad);
        positiveButton = button(context, buttons, pad);
        root.addView(buttons);
        setContentView(root);
        // Clearing the window background leaves only the white panel visible, without the window's
        // default background around it.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    private static TextView button(Context context, LinearLayout parent, int pad) {
        TextView button = new TextView(context);
        button.setTextColor(0xFFFF4081);
        button.setTextSize(15);
        button.setPadding(pad, pad / 2, pad, pad / 2);
        // The button stays hidden until setButton runs, so an unset button takes no room in the
        // row.
        button.setVisibility(View.GONE);
        parent.addView(button);
        return button;
    }

    public void setTitle(int resId, Typeface typeface) {
        setTitle(getContext().getText(resId), typeface);
    }

    public void setTitle(CharSequence title, Typeface typeface) {
        titleView.setText(title);
        titleView.setTypeface(typeface);
    }

    public void setPositiveButton(int resId, Typeface typeface, View.OnClickListener listener) {
        setButton(positiveButton, getContext().getText(resId), typeface, listener);
    }

    public void setPositiveButton(CharSequence text, Typeface typeface, View.OnClickListener listener) {
        setButton(positiveButton, text, typeface, listener);
    }

    public void setNegativeButton(int resId, Typeface typeface, View.OnClickListener listener) {
        setButton(negativeButton, getContext().getText(resId), typeface, listener);
    }

    public void setNegativeButton(CharSequence text, Typeface typeface, View.OnClickListener listener) {
        setButton(negativeButton, text, typeface, listener);
    }

    /**
     * All four button setters share this method, and making the view visible here is what shows
     * the button.
     */
    private static void setButton(TextView button, CharSequence text, Typeface typeface, View.OnClickListener listener) {
        button.setText(text);
        button.setTypeface(typeface);
        button.setOnClickListener(listener);
        button.setVisibility(View.VISIBLE);
    }
}
