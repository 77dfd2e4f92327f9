package shared.image.core.filter.listener;

import android.graphics.Bitmap;

/** Receives the bitmap a filter produced. */
public interface OnPostFilteredListener {
    void postFiltered(Bitmap bitmap);
}
