/*
 * A test content provider stands in for the device's MediaStore: it keeps an in-memory SQLite
 * database with video and audio tables and passes each query, insert, delete and update to the
 * table named by the uri. install must run first so that resolver calls under the MediaStore
 * authority reach it. addVideo encodes a real one-colour MP4 with jcodec and then inserts its row
 * through the application's content resolver, so the app's own queries list the file.
 */
package videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.activity;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore;

import org.jcodec.api.SequenceEncoder;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;
import org.robolectric.Robolectric;

import java.io.File;

/**
 * The device's MediaStore for the tests: the video and audio tables with the columns the app
 * reads, answering SQL selections as the real one does; and real small MP4 files to list in it.
 */
public class TestMediaStore extends ContentProvider {
    /**
     * Created in onCreate; SQLiteDatabase.create builds an in-memory database, so the rows last
     * only as long as this provider instance.
     */
    private SQLiteDatabase db;

    public static void install() {
        Robolectric.setupContentProvider(TestMediaStore.class, MediaStore.AUTHORITY);
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        for (String table : new String[]{"video", "audio"}) {
            // Both tables get the same columns, so a row built for one would fit the other.
            db.execSQL("CREATE TABLE " + table + " (_id INTEGER PRIMARY KEY, _data TEXT, title TEXT, album TEXT,"
                    + " artist TEXT, _display_name TEXT, mime_type TEXT, date_modified INTEGER, duration INTEGER, _size INTEGER)");
        }
        return true;
    }

    private static String table(Uri uri) {
        return uri.getPathSegments().get(1);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
        // An item uri such as .../video/media/7 has four segments; the caller's selection and args
        // are replaced so only row 7 is returned.
        if (uri.getPathSegments().size() > 3) {
            // One item's uri: its row alone.
            selection = "_id = ?";
            args = new String[]{uri.getLastPathSegment()};
        }
        return db.query(table(uri), projection, selection, args, null, null, sort);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The new row id is appended to the table uri, giving an item uri that query above
        // resolves to that row.
        return ContentUris.withAppendedId(uri, db.insert(table(uri), null, values));
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return db.delete(table(uri), selection, args);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return db.update(table(uri), values, selection, args);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /** Writes a 1 s, 10 fps, 64x48 H.264 MP4 of one colour and lists it as a video modified at `modified` s. */
    public static File addVideo(File file, int colour, long modified) throws Exception {
        file.getParentFile().mkdirs();
        SequenceEncoder encoder = SequenceEncoder.createSequenceEncoder(file, 10);
        Picture picture = Picture.create(64, 48, ColorSpace.RGB);
        byte[] rgb = picture.getPlaneData(0);
        for (int i = 0; i < rgb.length; i++) {
            // i % 3 picks the channel: shifts 16, 8, 0 give red, green, blue. The 128 is
            // subtracted because jcodec stores samples as signed bytes; for 0xff0000 red becomes
            // 127 and green and blue become -128.
            rgb[i] = (byte) (((colour >> (16 - 8 * (i % 3))) & 0xff) - 128);
        }
        // Ten frames at 10 fps make the 1 s that the row's duration of 1000 ms states.
        for (int i = 0; i < 10; i++) {
            encoder.encodeNativeFrame(picture);
        }
        // finish completes the file, so file.length() below measures the whole MP4.
        encoder.finish();
        ContentValues row = new ContentValues();
        row.put("_data", file.getAbsolutePath());
        row.put("title", file.getName());
        row.put("_display_name", file.getName());
        row.put("mime_type", "video/mp4");
        row.put("date_modified", modified);
        row.put("duration", 1000);
        row.put("_size", file.length());
        // Inserted through the resolver rather than into db, so it goes the way the app's own
        // calls go and lands in the "video" table.
        org.robolectric.RuntimeEnvironment.getApplication().getContentResolver()
                .insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, row);
        return file;
    }

}
