/*
 * Each showRateDialog call raises a counter stored in private SharedPreferences, and the dialog
 * appears only on the call where the counter equals showCount. With the default of 3, the first
 * two calls only save the count and the third shows the dialog. After that, calls return without
 * writing. Changing showCount to a value below the saved count turns the dialog off for good.
 */
package mobi.alriro.lib.rate;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;

import mobi.alriro.lib.rate.dialog.RateDialog;

/**
 * Counts the calls to showRateDialog (one per new project) and asks for a rating once, at the call
 * whose number equals the show count. "Rate" opens the store page; "Feedback" runs the caller's
 * feedback action.
 */
public class RateManager {
    private static final String PREFS = "rate_manager";
    private static final String KEY_COUNT = "count";
    private static int showCount = 3;

    public static void setShowCount(int count) {
        showCount = count;
    }

    public static void showRateDialog(final Activity activity, final Runnable feedback, Typeface typeface) {
        SharedPreferences prefs = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        int count = prefs.getInt(KEY_COUNT, 0) + 1;
        // Once past showCount the counter is no longer written, so it stops growing.
        if (count > showCount) {
            return;
        }
        prefs.edit().putInt(KEY_COUNT, count).apply();
        // The count is saved before the finishing check, so a call on a finishing activity still
        // uses up its one turn.
        if (count < showCount || activity.isFinishing()) {
            return;
        }
        final RateDialog dialog = new RateDialog(activity);
        dialog.show();
        dialog.setTitle("Enjoying the app? Please rate it.", typeface);
        dialog.setPositiveButton("Rate", typeface, v -> {
            dialog.dismiss();
            Uri page = Uri.parse("market://details?id=" + activity.getPackageName());
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, page));
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        });
        dialog.setNegativeButton("Feedback", typeface, v -> {
            dialog.dismiss();
            if (feedback != null) {
                feedback.run();
            }
        });
    }
}
