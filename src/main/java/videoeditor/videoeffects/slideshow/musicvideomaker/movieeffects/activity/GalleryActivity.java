/*
 * Lists the device's videos from MediaStore, newest modified first, in a grid whose cursor-backed
 * adapter keeps the selection. Each tap reads the tapped row's details into a map keyed by the
 * video's Uri, then lets the adapter update the selection. Next looks up each picked Uri in that
 * map, in the adapter's order, and publishes the list in a static field before opening the editor.
 * The adapter holds the cursor until onDestroy lets it go.
 */
package videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.activity;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.GridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mobi.alriro.ffplayerlib.core.VideoItemInfo;
import mobi.alriro.lib.activity.FragmentActivityTemplate;

import videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.R;
import videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.widgets.adapters.GalleryMediaAdapter;

import vn.tungdx.mediapicker.MediaItem;
import vn.tungdx.mediapicker.MediaOptions;
import vn.tungdx.mediapicker.utils.MediaUtils;
import vn.tungdx.mediapicker.widget.PickerImageView;

/**
 * Picks the videos of a new project from the device's videos (MediaStore), numbered in the order
 * they are tapped, and opens the editor with them.
 */
public class GalleryActivity extends FragmentActivityTemplate {
    /** The picked videos, in order, handed to VideoActivity. */
    public static List<VideoItemInfo> OutVideoInfoList;
    /** Most videos one project takes. */
    private static final int MAX_SELECT = 10;
    private static final int MEDIA_TYPE_VIDEO = 2;

    private GalleryMediaAdapter adapter;
    /**
     * Details of every tapped video, by Uri. An entry stays after its video is unpicked, but
     * startEditor reads only the picked ones.
     */
    private final Map<Uri, VideoItemInfo> infos = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);
        Cursor cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null,
                MediaStore.Video.Media.DATE_MODIFIED + " DESC");
        MediaOptions options = new MediaOptions(false, true);
        // The adapter keeps the cursor, and the click handler reads rows from it by grid position
        // through getCursor.
        adapter = new GalleryMediaAdapter(this, cursor, 0, MEDIA_TYPE_VIDEO, MAX_SELECT, options);
        // The selection starts empty, so Next does nothing until a video is tapped.
        adapter.setMediaSelectedList(new ArrayList<>());
        GridView grid = findViewById(R.id.gallery_grid);
        grid.setAdapter(adapter);
        grid.setRecyclerListener(adapter);
        grid.setOnItemClickListener((parent, view, position, id) -> {
            Cursor c = adapter.getCursor();
            // The cursor must sit on the tapped row before getVideoUri and readInfo read its
            // columns.
            c.moveToPosition(position);
            Uri uri = MediaUtils.getVideoUri(c);
            // Stored before the adapter updates the selection. Tapping the same video again
            // overwrites its entry with the same row's details.
            infos.put(uri, readInfo(c));
            adapter.updateMediaSelected(new MediaItem(uri),
                    (PickerImageView) view.findViewById(R.id.iv_image));
        });
        findViewById(R.id.btn_back).setOnClickListener(v -> finish());
        findViewById(R.id.btn_next).setOnClickListener(v -> startEditor());
    }

    /**
     * Reads the cursor's current row. getColumnIndexOrThrow throws IllegalArgumentException if a
     * column is missing from the query.
     */
    private static VideoItemInfo readInfo(Cursor c) {
        return new VideoItemInfo(c.getInt(c.getColumnIndexOrThrow(MediaStore.MediaColumns._ID)),
                c.getString(c.getColumnIndexOrThrow(MediaStore.MediaColumns.TITLE)), null, null,
                c.getString(c.getColumnIndexOrThrow(MediaStore.MediaColumns.DISPLAY_NAME)),
                c.getString(c.getColumnIndexOrThrow(MediaStore.MediaColumns.MIME_TYPE)),
                c.getString(c.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA)),
                c.getLong(c.getColumnIndexOrThrow(MediaStore.MediaColumns.SIZE)),
                c.getLong(c.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DURATION)));
    }

    /** Hands the picked videos to a new project in the editor; does nothing while none is picked. */
    private void startEditor() {
        if (!adapter.hasSelected()) {
            return;
        }
        List<VideoItemInfo> list = new ArrayList<>();
        for (MediaItem item : adapter.getMediaSelectedList()) {
            // Keyed by the same Uri the click handler stored, so each picked item finds its
            // details.
            list.add(infos.get(item.getUriOrigin()));
        }
        OutVideoInfoList = list;
        // Cleared so the editor does not pick up a project that HomeActivity left in it when
        // opening a draft.
        VideoActivity.videoProject = null;
        // Forwards the project type the caller gave, or PROJECT_FROM_NEW when none was given.
        startActivity(new Intent(this, VideoActivity.class).putExtra(VideoActivity.PROJECT_TYPE_KEY,
                getIntent().getIntExtra(VideoActivity.PROJECT_TYPE_KEY, VideoActivity.PROJECT_FROM_NEW)));
        // Finished so that going back from the editor skips the gallery.
        finish();
    }

    @Override
    protected void onDestroy() {
        // The adapter is released and its cursor dropped before the activity itself is destroyed.
        adapter.release();
        adapter.changeCursor(null);
        super.onDestroy();
    }
}
