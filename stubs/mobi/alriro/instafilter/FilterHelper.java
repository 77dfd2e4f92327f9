// Stand-in for the filter library's FilterHelper (mobi.alriro.instafilter), which runs a GPU filter over a bitmap
// and answers on the UI thread: with no GL renderer here only a screen blend is applied (its second image stretched
// over the copy, as GPUImage does), other filters not; the copy (a new bitmap, as a real filter gives) is handed to
// the listener, posted on the main looper.
package mobi.alriro.instafilter;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;

import mobi.alriro.lib.filter.gpu.blend.GPUImageScreenBlendFilter;
import mobi.alriro.lib.filter.gpu.father.GPUImageFilter;
import shared.image.core.filter.listener.OnPostFilteredListener;

public final class FilterHelper {
    private FilterHelper() {
    }

    public static void asyncFilter(Bitmap src, GPUImageFilter filter, OnPostFilteredListener listener) {
        Bitmap out = src.copy(Bitmap.Config.ARGB_8888, true);
        if (filter instanceof GPUImageScreenBlendFilter) {
            Paint screen = new Paint(Paint.FILTER_BITMAP_FLAG);
            screen.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SCREEN));
            new Canvas(out).drawBitmap(((GPUImageScreenBlendFilter) filter).getBitmap(), null, new Rect(0, 0, out.getWidth(), out.getHeight()), screen);
        }
        new Handler(Looper.getMainLooper()).post(() -> listener.postFiltered(out));
    }
}
