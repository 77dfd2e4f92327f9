// Stand-in for the media picker library's MediaItem (vn.tungdx.mediapicker): one picked photo or video, known by
// its content Uri; two items are equal when their Uris are.
package vn.tungdx.mediapicker;

import android.net.Uri;

public class MediaItem {
    private final Uri uriOrigin;

    public MediaItem(Uri uriOrigin) {
        this.uriOrigin = uriOrigin;
    }

    public Uri getUriOrigin() {
        return uriOrigin;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof MediaItem && uriOrigin.equals(((MediaItem) o).uriOrigin);
    }

    @Override
    public int hashCode() {
        return uriOrigin.hashCode();
    }
}
