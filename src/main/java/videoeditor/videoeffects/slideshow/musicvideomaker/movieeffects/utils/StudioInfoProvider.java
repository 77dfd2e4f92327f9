/*
 * Lists the media saved directly in the app's save folder on external storage. It queries
 * MediaStore for videos and then audio with the same path filter, turns each row into a
 * VideoItemInfo, and sorts the result newest first by modified time. Only video rows whose MIME
 * type is video/mp4 are kept, while every matching audio row is kept. getList never returns null,
 * and a failure partway leaves the items gathered so far. deleteVideoItemInfo removes a file and
 * asks the media scanner to rescan its path.
 */
package videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.utils;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import mobi.alriro.ffplayerlib.core.VideoItemInfo;
import mobi.alriro.ffplayerlib.player.PlayerConfig;

public class StudioInfoProvider {
    /**
     * Used for the content resolver and the scan broadcast. When it is null, getList returns an
     * empty list.
     */
    private Context context;

    public StudioInfoProvider(Context context) {
        this.context = context;
    }

    /**
     * 初始化音频游标
     */
    private void initAudioCursor(Cursor cursor, List<VideoItemInfo> list) {

        // Reads the row the cursor is on, so the caller positions it. A missing column makes
        // getColumnIndexOrThrow throw, which ends getList's gathering in its catch.
        int id = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns._ID));
        String title = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.TITLE));
        String album = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.ALBUM));
        String artist = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.ARTIST));
        String displayName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DISPLAY_NAME));
        String mimeType = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.MIME_TYPE));
        String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
        long dateModified = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATE_MODIFIED));
        long duration = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DURATION));
        long size = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.SIZE));
        VideoItemInfo item = new VideoItemInfo(
                id,
                title, album, artist, displayName, mimeType, path, size, duration);

        // The name is the text after the last '/'. For example, ".../F/a.mp3" gives "a.mp3", and a
        // path without '/' is kept whole because -1 + 1 is 0.
        item.setName(path.substring(path.lastIndexOf("/") + 1, path.length()));
        // DATE_MODIFIED is in seconds and is stored as a millisecond string. For example, 1500
        // becomes "1500000", which the comparator parses back.
        item.setDate(Long.toString(dateModified * 1000));
        item.setVideo(false);//音频
        list.add(item);

    }

    private void initVideoCursor(Cursor cursor, List<VideoItemInfo> list) {

        int id = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns._ID));
        String title = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.TITLE));
        String album = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.ALBUM));
        String artist = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.ARTIST));
        String displayName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DISPLAY_NAME));
        String mimeType = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.MIME_TYPE));
        String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
       long dateModified = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_MODIFIED));
        // Duration is read as an int and widened to long.
        long duration = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DURATION));
        long size = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE));
        VideoItemInfo item = new VideoItemInfo(
                id,
                title, album, artist, displayName, mimeType, path, size, duration);

        item.setName(path.substring(path.lastIndexOf("/") + 1, path.length()));
        item.setDate(Long.toString(dateModified * 1000));
        item.setVideo(true);//视频
        // Only MP4 videos are added, even though the query matches every video in the folder.
        if ("video/mp4".equals(mimeType))
            list.add(item);
    }

    public void deleteVideoItemInfo(VideoItemInfo item) {

        // File.delete's result is not checked.
        File videoFile = new File(item.getPath());
        if (videoFile.exists()) {
            videoFile.delete();
        }

        // The broadcast is sent whether or not the file existed or was deleted.
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(videoFile);
        intent.setData(uri);
        context.sendBroadcast(intent);

    }

    /**
     * Collects the video and audio items directly inside the save folder, newest first.
     */
    public List<VideoItemInfo> getList() {
        // The list stays null until a query returns a cursor, and the end of the method turns null
        // into an empty list.
        List<VideoItemInfo> list = null;

        if (null != context) {
            try {
                File dir = Environment.getExternalStorageDirectory();

                if (null == dir) {
                    list = null;

                } else {

                    // Matches paths under <root>/<saveFolder> but not in its subfolders. For
                    // example, ".../F/a.mp4" matches and ".../F/sub/b.mp4" and ".../F2/c.mp4" do
                    // not.
                    String selectCondition = "_data LIKE '" + (dir.getAbsolutePath() + "/" + PlayerConfig.saveFolder) + "/%' AND _data NOT LIKE '" + (dir.getAbsolutePath() + "/" + PlayerConfig.saveFolder) + "/%/%'";

                    // A null projection returns every column, which the row readers look up by
                    // name.
                    Cursor videoCursor = context.getContentResolver().query(
                            MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                            null,
                            selectCondition,
                            null,
                            null
                    );

                    if (null != videoCursor) {
                        list = new ArrayList<VideoItemInfo>();
                        // 把游标移动到第一行
                        videoCursor.moveToFirst();
                        // moveToFirst's result is not checked, and an empty cursor is caught by
                        // the row count instead.
                        if (videoCursor.getCount() == 0) {
                            videoCursor.close();
                        } else {
                            // Closed also when a row fails to read.
                            try {
                                do {
                                    initVideoCursor(videoCursor, list);
                                } while (videoCursor.moveToNext());
                            } finally {
                                videoCursor.close();
                            }
                        }
                    }

                    // The audio query runs even when the video query returned null, but not after
                    // an exception, which jumps straight to the catch.
                    Cursor audioCursor = context.getContentResolver().query(
                            MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                            null,
                            selectCondition,
                            null,
                            null
                    );

                    if (null != audioCursor) {
                        // The list is created here when the video query gave no cursor.
                        if (null == list) {
                            list = new ArrayList<VideoItemInfo>();
                        }
                        audioCursor.moveToFirst();
                        if (audioCursor.getCount() == 0) {
                            audioCursor.close();
                        } else {
                            // Closed also when a row fails to read.
                            try {
                                do {
                                    initAudioCursor(audioCursor, list);
                                } while (audioCursor.moveToNext());
                            } finally {
                                audioCursor.close();
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // The items added before the failure are kept and still sorted and returned.
                e.printStackTrace();
            }
        }
        if (null == list) {
            list = new ArrayList<VideoItemInfo>();
        }
        // 按修改时间排序
        if (list.size() > 1) {
            SortComparator comparator = new SortComparator();
            try {
                // A date that is not a number makes the comparator throw. The exception is caught
                // here, and the list is returned in whatever order it then holds.
                Collections.sort(list, comparator);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return list;
    }

    /**
     * Orders by timestamp in descending order. For example, "2000" against "1000" gives -1, so the
     * newer item comes first.
     */
    private class SortComparator implements Comparator<VideoItemInfo> {
        /**
         * 比较文件修改时间
         */
        @Override
        public int compare(final VideoItemInfo file1, final VideoItemInfo file2) {

            String date1 = file1.getDate();
            String date2 = file2.getDate();

            long file1Stamp = 0;
            long file2Stamp = 0;

            // If either date is null, both stamps stay 0 and the items compare equal.
            if (null != date1 && null != date2) {
                file1Stamp = Long.valueOf(date1);
                file2Stamp = Long.valueOf(date2);
            }
            if (file1Stamp > file2Stamp)
                return -1;
            else if (file1Stamp < file2Stamp)
                return 1;
            else
                return 0;
        }
    }
}
