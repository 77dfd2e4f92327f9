/*
 * Home screen: a create button that opens the gallery for a new project, and pagers of drafts and
 * exported videos whose taps all come back through one listener. Both lists are read again on
 * every resume. That also refills the draft-to-file map in DraftInfoProvider, which opening and
 * deleting a draft rely on. A draft is opened by restoring its memento into a ProjectState and
 * handing that project to VideoActivity through a static field. Back asks for confirmation before
 * the activity closes.
 */
package videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import mobi.alriro.ffplayerlib.core.ProjectState;
import mobi.alriro.ffplayerlib.core.VideoItemInfo;
import mobi.alriro.ffplayerlib.mementos.ProjectDraft;
import mobi.alriro.lib.activity.FragmentActivityTemplate;

import videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.R;
import videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.application.RightVideoApplication;
import videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.utils.DraftInfoProvider;
import videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.utils.StudioInfoProvider;
import videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.widgets.DraftBadDialog;
import videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.widgets.DraftDelDialog;
import videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.widgets.HomeDraftsView;
import videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.widgets.HomeInsDialog;

/**
 * The home screen (launcher): create a project, and the drafts and studio lists. Loads the rewarded
 * ads the editor uses before the editor can be opened.
 */
public class HomeActivity extends FragmentActivityTemplate {
    /** Cells on one page of the drafts and studio pagers: two rows of three. */
    private static final int PAGE_SIZE = 6;
    private HomeDraftsView draftsView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // Runs in onCreate, before the create button or a draft can open the editor.
        RewardedHandler.CreateAD(this, "YOUR_ADMOB_REWARDED_ID", "YOUR_FACEBOOK_WATERMARK_INTERSTITIAL_ID",
                "YOUR_ADMOB_WATERMARK_INTERSTITIAL_ID");
        // Marked as a new project; GalleryActivity forwards this type to VideoActivity.
        findViewById(R.id.btn_create).setOnClickListener(v -> startActivity(new Intent(this, GalleryActivity.class)
                .putExtra(VideoActivity.PROJECT_TYPE_KEY, VideoActivity.PROJECT_FROM_NEW)));
        draftsView = findViewById(R.id.home_drafts_view);
        draftsView.setHomeDraftsListener(new HomeDraftsView.HomeDraftsListener() {
            @Override
            public void onClickDraftsEdit(ProjectDraft draft) {
                openDraft(draft);
            }

            @Override
            public void onClickDraftsDel(ProjectDraft draft, int index) {
                DraftDelDialog dialog = new DraftDelDialog(HomeActivity.this);
                dialog.show();
                dialog.setOnClickListener(v -> {
                    if (v.getId() == R.id.btn_exit_ok) {
                        // Only the ok button deletes: the draft's file is found through the map
                        // filled by the last getList, and then its cell is taken off the pager.
                        // Every button closes the dialog.
                        DraftInfoProvider.delete(draft);
                        draftsView.delDraft(draft);
                    }
                    dialog.dismiss();
                });
            }

            @Override
            public void onClickPlayVideo(VideoItemInfo video) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // A FileProvider content Uri with a read grant lets the player app read a file in
                // the app's own storage. With no app that handles video, startActivity throws
                // ActivityNotFoundException.
                intent.setDataAndType(contentUri(video), "video/*");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(intent);
            }

            @Override
            public void onClickShareVideo(VideoItemInfo video, int index) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("video/*");
                intent.putExtra(Intent.EXTRA_STREAM, contentUri(video));
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // Sent through a chooser that has no title.
                startActivity(Intent.createChooser(intent, null));
            }

            @Override
            public void onClickVideoDel(VideoItemInfo video, StudioInfoProvider provider, List<VideoItemInfo> videoList) {
                // Deletes the video's record through the provider, then removes its cell from the
                // pager.
                provider.deleteVideoItemInfo(video);
                draftsView.delVideo(video);
            }

            @Override
            public void onClickBadDraft(ProjectDraft badDraft) {
                showBadDraft(badDraft);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Drafts and exported videos change while the editor and share screens are on top.
        draftsView.updateDraftsAndStudio(pages(DraftInfoProvider.getList(this)),
                pages(new StudioInfoProvider(this).getList()));
    }

    /** Restores the draft's project and opens it in the editor; a draft that fails to load is offered for deletion. */
    private void openDraft(ProjectDraft draft) {
        ProjectState project = new ProjectState();
        try {
            // If restoring throws, the draft is offered for deletion and is never marked as
            // opened.
            project.restoreFromMemento(draft.getNowMemento());
        } catch (Exception e) {
            e.printStackTrace();
            showBadDraft(draft);
            return;
        }
        // Must follow a successful restore. DraftInfoProvider.save then writes this project back
        // over the draft's own file instead of creating a new one.
        DraftInfoProvider.setOpened(draft, project);
        // VideoActivity reads the project from this static field; GalleryActivity clears it for
        // new projects.
        VideoActivity.videoProject = project;
        startActivity(new Intent(this, VideoActivity.class)
                .putExtra(VideoActivity.PROJECT_TYPE_KEY, VideoActivity.PROJECT_FROM_DRAFT));
    }

    private void showBadDraft(ProjectDraft draft) {
        // Same flow as the delete dialog in onClickDraftsDel, but with the damaged-draft dialog.
        DraftBadDialog dialog = new DraftBadDialog(this);
        dialog.show();
        dialog.setOnClickListener(v -> {
            if (v.getId() == R.id.btn_exit_ok) {
                DraftInfoProvider.delete(draft);
                draftsView.delDraft(draft);
            }
            dialog.dismiss();
        });
    }

    private Uri contentUri(VideoItemInfo video) {
        // SysConfig.FILE_PROVIDER must match the provider's authority. getUriForFile throws
        // IllegalArgumentException for a file outside the provider's configured paths.
        return FileProvider.getUriForFile(this, SysConfig.FILE_PROVIDER, new File(video.getPath()));
    }

    /** Splits the list into pager pages of PAGE_SIZE; each page is its own list, which the view edits. */
    private static <T> List<List<T>> pages(List<T> list) {
        // For 14 items the loop runs at i = 0, 6 and 12, giving pages of 6, 6 and 2; an empty list
        // gives no pages. Each subList is copied because it is only a view of the source list.
        List<List<T>> pages = new ArrayList<>();
        for (int i = 0; i < list.size(); i += PAGE_SIZE) {
            pages.add(new ArrayList<>(list.subList(i, Math.min(list.size(), i + PAGE_SIZE))));
        }
        return pages;
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so back closes the activity only through the dialog's
        // ok button.
        HomeInsDialog dialog = new HomeInsDialog(this);
        dialog.show();
        dialog.setExitTitle(R.string.home_exit_title, RightVideoApplication.TextFont);
        dialog.setBtnOkListener(R.string.home_exit_ok, RightVideoApplication.TextFont, v -> {
            dialog.dismiss();
            finish();
        });
        dialog.setBtnCancelListener(R.string.home_exit_no, RightVideoApplication.TextFont, v -> dialog.dismiss());
    }
}
