// Stand-in for the filter library's FilterHelper (mobi.alriro.instafilter), which runs a GPU filter over a bitmap
// and answers on the UI thread: with no GL renderer here the filter is not applied; an unfiltered copy (a new
// bitmap, as a real filter gives) is handed to the listener, posted on the main looper.
package mobi.alriro.instafilter;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import mobi.alriro.lib.filter.gpu.father.GPUImageFilter;
import shared.image.core.filter.listener.OnPostFilteredListener;

public final class FilterHelper {
    private FilterHelper() {
    }

    public static void asyncFilter(Bitmap src, GPUImageFilter filter, OnPostFilteredListener listener) {
        Bitmap out = src.copy(Bitmap.Config.ARGB_8888, true);
        new Handler(Looper.getMainLooper()).post(() -> listener.postFiltered(out));
    }
}
