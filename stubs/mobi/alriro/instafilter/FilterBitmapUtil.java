// Stand-in for the filter library's FilterBitmapUtil (mobi.alriro.instafilter), which renders a filter preview
// icon through OpenGL: with no GL renderer here it hands back an unfiltered copy (a new bitmap, as a real filter
// gives, so the caller may cache or recycle it apart from the source).
package mobi.alriro.instafilter;

import android.content.Context;
import android.graphics.Bitmap;

import mobi.alriro.lib.filter.gpu.GPUFilterType;

public final class FilterBitmapUtil {
    private FilterBitmapUtil() {
    }

    public static Bitmap filterBitmap(Context context, Bitmap src, GPUFilterType type) {
        return src == null || src.isRecycled() ? null : src.copy(Bitmap.Config.ARGB_8888, true);
    }
}
