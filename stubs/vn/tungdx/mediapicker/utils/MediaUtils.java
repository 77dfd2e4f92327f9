// Stand-in for the media picker library's MediaUtils (vn.tungdx.mediapicker.utils): the content Uri of the
// MediaStore row a cursor stands on.
package vn.tungdx.mediapicker.utils;

import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;
import android.provider.MediaStore;

public final class MediaUtils {
    private MediaUtils() {
    }

    public static Uri getPhotoUri(Cursor cursor) {
        return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                cursor.getString(cursor.getColumnIndexOrThrow(BaseColumns._ID)));
    }

    public static Uri getVideoUri(Cursor cursor) {
        return Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                cursor.getString(cursor.getColumnIndexOrThrow(BaseColumns._ID)));
    }
}
