// Stand-in for the share-analytics library's ShareTracker (helper.lib.utils.tracking): no analytics service here,
// so a share is only written to the log.
package helper.lib.utils.tracking;

import android.content.Context;
import android.util.Log;

import helper.lib.utils.config.ShareChannel;

public final class ShareTracker {
    private ShareTracker() {
    }

    public static void trackShare(Context context, ShareChannel channel, String category, String label, String path) {
        Log.i("ShareTracker", channel + " " + path);
    }
}
