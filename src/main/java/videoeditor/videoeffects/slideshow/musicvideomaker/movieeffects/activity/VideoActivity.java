/*
 * Runs the video editing screen. The shared static project is built on a worker thread by runLoad
 * for a new selection, or prepared by initVideoProject when one already exists. initPlayer then
 * binds it to the player and seek bar and installs the player's callbacks. Each tool (effects,
 * touch animations, stickers, and the edit tools for background, cut, scale and direction) opens
 * in secondaryContent or bottomlayout2 and changes player flags, which its matching del method
 * sets back. Sharing passes the project to ShareActivity through a static field. Backing out saves
 * a draft on a worker thread and returns to the gallery.
 */
package videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.support.rastermill.FrameSequenceHolder;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import mobi.alriro.ffplayerlib.touchfilter.TouchFilterPart;
import mobi.alriro.ffplayerlib.part.FilterPart;
import mobi.alriro.ffplayerlib.part.VideoPart;
import mobi.alriro.ffplayerlib.core.Part;
import mobi.alriro.ffplayerlib.core.MediaSource;
import mobi.alriro.ffplayerlib.core.Pausable;
import mobi.alriro.ffplayerlib.core.ProjectState;
import mobi.alriro.ffplayerlib.core.Resolution;
import mobi.alriro.ffplayerlib.core.TextureSource;
import mobi.alriro.ffplayerlib.core.VideoItemInfo;
import mobi.alriro.ffplayerlib.frame.FramePart;
import mobi.alriro.ffplayerlib.player.VideoPlayListener;
import mobi.alriro.ffplayerlib.resource.BackgroundRes;
import mobi.alriro.ffplayerlib.resource.BlurBackgroundRes;
import mobi.alriro.ffplayerlib.resource.ColorBackgroundRes;
import mobi.alriro.ffplayerlib.resource.FilterRes;
import mobi.alriro.ffplayerlib.resource.GifStickerRes;
import mobi.alriro.ffplayerlib.resource.ImgStickerRes;
import mobi.alriro.ffplayerlib.resource.StickerShowState;
import mobi.alriro.ffplayerlib.resource.TouchGifVideoSticker;
import mobi.alriro.ffplayerlib.resource.TouchVideoSticker;
import mobi.alriro.ffplayerlib.resource.TouchWebpVideoSticker;
import mobi.alriro.ffplayerlib.resource.VideoSticker;
import mobi.alriro.ffplayerlib.resource.VideoStickerRes;
import mobi.alriro.ffplayerlib.resource.WebpStickerRes;
import mobi.alriro.ffplayerlib.touchsticker.AbsTouchAnimPart;
import mobi.alriro.ffplayerlib.touchsticker.MOMHeartAnimPart;
import mobi.alriro.lib.activity.FragmentActivityTemplate;
import mobi.alriro.lib.filter.gpu.GPUFilterType;
import mobi.alriro.lib.rate.RateManager;
import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.lib.resource.buy.BuyMaterial;
import mobi.alriro.lib.sysutillib.DisplayUtil;
import mobi.alriro.lib.sysutillib.PreferencesUtil;

import videoeditor.videoeffects.slideshow.musicvideomaker.ads.AdManager;
import videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.R;
import videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.application.RightVideoApplication;
import videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.resources.BgImageManager;
import videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.resources.GifFrameRes;
import videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.resources.StickerMenuManager;
import videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.resources.TouchAnimRes;
import videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.utils.DraftInfoProvider;
import videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.utils.StickerSwap;
import videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.view.TouchEventView;
import videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.view.TouchStickerView;
import videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.view.VideoPlayView;
import videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.widgets.CancelWatermarkDialog;
import videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.widgets.CropPicBgBottomView;
import videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.widgets.CropPicScaleBottomView;
import videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.widgets.CropVideoDirectionBottomView;
import videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.widgets.EditorStickerView;
import videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.widgets.ExitDialog;
import videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.widgets.FilterEffectBar;
import videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.widgets.FrameListBar;
import videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.widgets.PlaySeekListener;
import videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.widgets.StickerLongTouchWarnView;
import videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.widgets.StickerSelectGridFragment;
import videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.widgets.StickerSelectView;
import videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.widgets.TouchAnimListView;
import videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.widgets.TouchMagicSwipeWarnView;
import videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.widgets.VideoBottomView;
import videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.widgets.VideoCutView;
import videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.widgets.VideoEditBottomView;
import videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.widgets.VideoQualityDialog;
import videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.widgets.VideoSeekView;
import videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.widgets.adapters.BgAdapter;
import videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.widgets.adapters.OnClickResListener;
import videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.widgets.adapters.OnLongClickResListener;

/**
 * The panel fields double as open flags: a non-null panel counts as open, and onDestroy and
 * onKeyDown test them to pick what to close. The project is static, so ShareActivity and later
 * instances of this screen see the same object.
 */
public class VideoActivity extends FragmentActivityTemplate {
    /**
     * Pauses playback and then asks for confirmation. Cancel only closes the dialog. OK runs
     * destroyVideoProject, which saves a draft and goes to the gallery.
     */
    protected void dialogCancel() {
        pause();
        // These are static fields of the panel classes, so they outlive this screen. Setting them
        // to 0 and 1 here fixes the selection those panels start with next time.
        BgAdapter.seletPos = 0;
        CropPicScaleBottomView.selectedPos = 1;

        final ExitDialog dialog = new ExitDialog(VideoActivity.this);
        dialog.show();
        dialog.setOnClickListener(v -> {
            switch (v.getId()) {
                case R.id.btn_exit_cancel:
                    dialog.dismiss();
                    break;
                case R.id.btn_exit_ok:
                    // destroyVideoProject does its saving on its own thread, so it returns at once
                    // and the dialog is dismissed right after.
                    destroyVideoProject();
                    dialog.dismiss();
                    break;
            }
        });
    }

    public static final String PROJECT_TYPE_KEY = "project_type_key";

    /**
     * Values carried under PROJECT_TYPE_KEY. onCreate reads the type, defaulting to new, and it is
     * passed on unchanged to the gallery or share screen.
     */
    public static final int PROJECT_FROM_DRAFT = 4;
    public static final int PROJECT_FROM_NEW = 5;
    public static final int AUDIO = 1;
    public static final int ADD_VIDEO = 2;
    /**
     * Only this request code is matched in onActivityResult. The cutout screen's reply is
     * recognised by its result code instead.
     */
    public static final int STICKER_CUTOUT_PICK_IMAGE = 3;

    /**
     * Key and code for the one-time sticker long-press hint. showLongTouchWarn stores the code
     * under this key in the "Tag" preferences, and the hint shows again only if the stored value
     * differs.
     */
    public static final int LONG_TOUCH_STICKER_CODE = 11111;
    public static final String LONG_TOUCH_STICKER_KEY = "long_touch_sticker_key";

    /**
     * Pair read by showTouchMagicWarn in the "touch" preferences when the touch-animation list
     * opens.
     */
    public static final int TOUCH_MAGIC_SWIPE_CODE = 11112;
    public static final String TOUCH_MAGIC_SWIPE_KEY = "touch_magic_swipe_key";
    /**
     * Frame pair is used by showFrameWarn and the effect pair by showEffcetWarn. Both keep their
     * values in the "frame" preferences.
     */
    public static final int LONG_FRAME_SWIPE_CODE = 201903;
    public static final int LONG_EFFICE_SWIPE_CODE = 201904;
    public static final String LONG_FRAME_SWIPE_KEY = "touch_frame_swipe_key";
    public static final String LONG_EFFICE_SWIPE_KEY = "touch_effice_swipe_key";

    public static boolean ShowGif = false;

    public static final String ADD = "add";


    /**
     * Defaults to PROJECT_FROM_NEW when the intent carries no type.
     */
    private int projectType = PROJECT_FROM_NEW;
    /**
     * True only until the first onResume, which chooses the load path. Later resumes only rebuild
     * GPU resources.
     */
    private boolean isCreate = true;

    /**
     * Created during construction on the main thread, so runnables posted from the load and
     * teardown threads run on the UI thread.
     */
    private Handler handler = new Handler();

    private VideoPlayView playView;
    /**
     * Overlay for a full tool panel (scale, background, direction, cut, sticker picker or sticker
     * editor). Each del method empties and hides it again.
     */
    private FrameLayout bottomlayout2;
    /**
     * Holds the current sub-menu. Its child 0 tells the sticker panels which sub-menu to reopen
     * when they close.
     */
    private FrameLayout secondaryContent;
    private View secondaryMenu;

    private FrameLayout bottomLayout;
    private View backButton;
    private View shareButton;

    private ImageView playImage;
    private View topBar;
    private View delButton;
    private VideoSeekView videoSeekView;

    private RelativeLayout rootLayout;

    /**
     * Tracks whether the player was last told to play. The sticker touch listener checks it so
     * that pause and play are not repeated.
     */
    private boolean isPlay = true;
    /**
     * When false, destroyVideoProject leaves the static project in place. The save path sets it
     * false before handing the project to ShareActivity.
     */
    private boolean isRelease = true;
    /**
     * When set, reaching the end pauses after playBack instead of only calling playBack. The
     * effect and touch-animation panels set it, and restShareButton clears it.
     */
    private boolean isPlayEndPauseFlag = false;
    /**
     * Acquired with a timeout in each onResume and released in onPause if still held.
     */
    private PowerManager.WakeLock wakeLock;

    /**
     * Taken from the gallery's static list in onCreate. runLoad builds one part per entry, in list
     * order.
     */
    private List<VideoItemInfo> selectPaths;

    //视频编辑项目对象
    public static ProjectState videoProject;

    //玩play view 上的视频对象
    private VideoPart videoPart;

    /**
     * Set while destroyVideoProject's worker runs, so a second exit request returns at once.
     */
    private boolean isDestruction = false;

    //滤镜
    private FilterEffectBar filterEffectView;

    private TouchAnimListView touchAnimListView;
    /**
     * The last touch animation chosen in the list. addTouchAnimListView hands it to the player,
     * starting from MOMHeartAnimPart.
     */
    private Class touchAnimClass = MOMHeartAnimPart.class;

    private FrameListBar frameListView;

    private TouchMagicSwipeWarnView touchMagicSwipeWarnView;


    private StickerLongTouchWarnView longTouchWarnView;

    private VideoBottomView videoBottomView;
    private StickerSelectView stickerSelectView;
    /**
     * Last position reported by the player's playTime callback. New stickers, effect parts and the
     * cut view start from it.
     */
    private long playNowTime;
    private EditorStickerView editStickerView;
    private VideoEditBottomView videoEditBottomView;

    private VideoCutView videoCutView;

    private CropPicBgBottomView bgBottomView;
    private CropVideoDirectionBottomView directionBottomView;

    private CropPicScaleBottomView scaleBottomView;


    /**
     * Set in onCreate. setNoShowWahchAd uses it directly, so it must exist before any key press or
     * list click.
     */
    private RewardedHandler rewardedHandler;


    private boolean isSilenc = false;

    //分享
    private View.OnClickListener shareListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Playback is paused first. With no project there is nothing to export, so no dialog
            // appears.
            pause();
            if (videoProject == null) {
                return;
            }
            VideoQualityDialog dialog = new VideoQualityDialog(VideoActivity.this,videoProject, R.style.VideoQualityDialog);
            dialog.show();
            // One listener receives every dialog click. The resolution buttons mark the choice and
            // show its rate, and only the save button goes on to export.
            dialog.setOnClickListener(vv -> {
                dialog.setSelectQuality(vv);
                if (vv.getId() == R.id.btn_480p) {
                    dialog.showMbps(Resolution.DPI_480);
                } else if (vv.getId() == R.id.btn_640p) {
                    dialog.showMbps(Resolution.DPI_640);
                } else if (vv.getId() == R.id.btn_720p) {
                    dialog.showMbps(Resolution.DPI_720);
                } else if (vv.getId() == R.id.btn_1080p) {
                    dialog.showMbps(Resolution.DPI_1080);
                }
                if (vv.getId() == R.id.save) {
                    if (VideoActivity.videoProject != null) {

                        isRelease = false;// 不销毁项目对象

                        ShareActivity.videoProject = videoProject;
                        // Quality starts at 10 and drops to 6 on medium phones or 4 on low-end
                        // phones. The low check comes last, so a phone flagged as both gets 4.
                        int quality = 10;
                        if (RightVideoApplication.isMediumPhone) {
                            quality = 6;
                        }
                        if (RightVideoApplication.isLowPhone) {
                            quality = 4;
                        }
                        VideoActivity.videoProject.setQuality(quality);

                        if (dialog != null) {
                            dialog.dismiss();
                            // showInterstitial reports whether an ad was shown. If it was,
                            // callShareActivity runs from the ad's callback; if not, it runs here
                            // directly.
                            boolean result = AdManager.getInstance(VideoActivity.this).showInterstitial(()->
                                callShareActivity());
                            if (!result) {
                                callShareActivity();
                            }
                        }
                        // The editor finishes right away, without waiting for the ad to close.
                        finish();

                    }
                }
            });
        }
    };

    /**
     * Binds the project to the player and seek bar and installs the player, sticker, seek and
     * watermark callbacks. It must run on the UI thread, and when the project has parts it ends by
     * opening the effects panel.
     */
    private void initPlayer() {

        if (videoProject == null) {
            return;
        }
        // Locks the project as runLoad's loader thread does, so the two never work on it at the
        // same time.
        synchronized (videoProject) {
            if (videoProject == null) {
                finish();
                return;
            }
            if (playView == null) {
                finish();
                return;
            }
            // With no parts, it returns before any listener is set or the progress dialog is
            // dismissed.
            if (videoProject.getVideoPartCount() == 0) {
                return;
            }
            // Pausable filter parts are paused before the project is attached to the player.
            final List<FilterPart> list = videoProject.getFilterParts();
            if (list != null) {
                for (FilterPart filterPart : list) {
                    if (filterPart instanceof Pausable) {
                        ((Pausable) filterPart).pause();
                    }
                }
            }
            playView.setVideoProject(videoProject);
            playView.setVideoPlayListener(new VideoPlayListener() {
                @Override
                public void playTime(long now, String playTime) {
                    playNowTime = now;
                    if (playView == null || playView.isPreview()) {
                        return;
                    }
                    if (videoSeekView != null) {
                        videoSeekView.setProgress(now);
                    }
                    if (editStickerView != null) {
                        editStickerView.setProgress(now);
                    }
                }

                @Override
                public void stop() {
                    // Both branches call playBack. Only with the pause-at-end flag set does
                    // playback also stop, with the button turned back to play.
                    if (isPlayEndPauseFlag) {
                        if (playView != null) {
                            playView.playBack();
                            isPlay = false;
                            if (playView != null) {
                                playView.pause();
                            }
                            playImage.setImageResource(R.drawable.bt_play);
                            playImage.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    play();
                                }
                            });

                        }
                    } else {
                        if (playView != null) {
                            playView.playBack();
                        }
                    }
                }
            });

            // The top bar hides when a touch animation starts playback and comes back on
            // onShowReward.
            playView.setTouchAnimListener(new VideoPlayView.TouchListener() {
                @Override
                public void onPause() {
                    pause();
                }

                @Override
                public void onPlay() {
                    topBar.setVisibility(View.GONE);
                    play();
                }
                @Override
                public void onShowReward() {
                    topBar.setVisibility(View.VISIBLE);
                }
            });
            // These callbacks pause or resume only while the sticker editor is open. isPlay is
            // checked so that each call really changes state.
            playView.setStickerListener(new TouchStickerView.TouchStickerListener() {
                @Override
                public void onPause() {
                    if (editStickerView != null) {
                        if (isPlay) {
                            pause();
                        }
                    }
                }

                @Override
                public void onPlay() {
                    if (editStickerView != null) {
                        if (!isPlay) {
                            play();
                        }
                    }
                }

                @Override
                public void delSticker() {
                    delEditStickerView();
                    playView.invalidate();
                }

                @Override
                public void updateStickerTime() {
                    if (editStickerView != null) {
                        editStickerView.invalidate();
                    }

                }

                @Override
                public void selectSticker(VideoSticker videoSticker) {
                    if (editStickerView != null) {
                        playView.setStickerLockTouch(true);
                        videoSeekView.setVisibility(View.VISIBLE);
                        topBar.setVisibility(View.VISIBLE);
                        // Re-adding the sub-menu shown in child 0 restores its player settings,
                        // such as touch lock and the seek bar part list.
                        if (touchAnimListView != null && touchAnimListView == secondaryContent.getChildAt(0)) {
                            addTouchAnimListView();

                        } else if (filterEffectView != null && filterEffectView == secondaryContent.getChildAt(0)) {
                            addFilterView();
                        }
                        restShareButton();
                        addVideoBottomView();
                        bottomlayout2.setVisibility(View.GONE);
                        bottomlayout2.removeAllViews();
                        if (editStickerView != null) {
                            editStickerView.release();
                        }
                        if (playView != null) {
                            playView.invalidate();
                        }
                    }
                    addEditStickerView(videoSticker);
                    pause();
                }
            });
            videoSeekView.setSeekListener(new PlaySeekListener() {
                @Override
                public void onDelButtonState(int state) {
                    // state is a View visibility value and is applied only when it differs from
                    // the current one.
                    if (delButton.getVisibility() != state)
                        delButton.setVisibility(state);
                                    }

                @Override
                public void onPlaySeek(long seekTime) {
                    if (videoProject != null) {
                        // Turns the seek time into a timeline frame index, so the preview shows that
                        // frame.
                        int index = videoProject.getFrameIndexAtTime(seekTime);
                        playView.setPreviewFrameNumber(index);
                    }
                    // Any seek pauses playback, so the chosen frame stays on screen.
                    pause();
                }
            });
            // Tapping the watermark pauses and opens a dialog. btn_go removes the watermark
            // through a rewarded ad when a handler exists, or directly otherwise; the ad path
            // removes it in the cancelWatermark callback set in onCreate.
            playView.setWatermarkClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pause();
                    CancelWatermarkDialog dialog = new CancelWatermarkDialog(VideoActivity.this,R.style.VideoQualityDialog);
                    dialog.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (v.getId() == R.id.btn_go){
                                if (rewardedHandler != null){
                                    rewardedHandler.showCancelWatermarkRewardedAd();
                                }else {
                                    playView.cancelWatermark();
                                }
                                if (dialog != null && dialog.isShowing()){
                                    dialog.dismiss();
                                }
                            }else if (v.getId() == R.id.btn_back){
                                dialog.dismiss();
                            }
                            // Whatever was clicked, the dialog ends up closed.
                            if (dialog != null && dialog.isShowing()){
                                dialog.dismiss();
                            }
                        }
                    });
                    dialog.show();
                }
            });
            videoSeekView.setData(videoProject);
        }
        // The first part is the one the direction panel rotates and flips. It is read after the
        // lock is released.
        videoPart = videoProject.getVideoPart(0);

        dismissProcessDialog();
        // The effects panel is the first tool shown once the player is ready.
        addFilterView();
    }

    /**
     * Shows the main toolbar. It is built and given its listener only the first time; later calls
     * just make it visible again.
     */
    private void addVideoBottomView() {
        if (videoBottomView != null) {
            videoBottomView.setVisibility(View.VISIBLE);
        } else {
            bottomLayout.removeAllViews();
            videoBottomView = new VideoBottomView(this,false);
            bottomLayout.addView(videoBottomView);
            videoBottomView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The frame and touch buttons both open the touch-animation list.
                    if (v.getId() == R.id.frame_btn || v.getId() == R.id.touch_btn) {//模板
                        addTouchAnimListView();
                    } else if (v.getId() == R.id.sticker_btn) {//贴纸
                        // When stickers already exist, the editor opens with no sticker selected
                        // (null) instead of the picker.
                        if (playView.getVideoStickerNum() > 0) {
                            addEditStickerView(null);
                        } else {
                            addStickerSeletView();
                        }
                    }
                    else if (v.getId() == R.id.effect_btn) {//特效
                        addFilterView();
                    } else if (v.getId() == R.id.edit_btn) {//编辑
                        addEditView();
                    }
                }
            });
        }
    }

    /**
     * Opens the edit sub-menu and turns off sticker touch, touch animation and touch events, with
     * no parts on the seek bar. A new VideoEditBottomView is built on every call.
     */
    private void addEditView() {
        if (videoProject == null) {
            return;
        }
        secondaryContent.removeAllViews();
        topBar.setVisibility(View.VISIBLE);
        delButton.setVisibility(View.GONE);
        playView.setStickerLockTouch(true);
        playView.setTouchAnim(null);
        playView.setTouchEventEnabled(false);
        videoSeekView.setPartList(null);
        videoEditBottomView = new VideoEditBottomView(this);
        if (videoProject != null) {
            // The project volume is cast to int for the panel.
            videoEditBottomView.setDate((int) videoProject.getVideoVolume());
        }
        secondaryContent.addView(videoEditBottomView);
        if (videoProject != null && videoProject.getVideoPart(0) != null) {
            // The mute button follows part 0 only, and only a volume of exactly 0 counts as muted.
            if (videoProject.getVideoPart(0).getVolume() == 0) {
                videoEditBottomView.setMute();
            } else {
                videoEditBottomView.setConcelMute();
            }
        }

        videoEditBottomView.setListener(new VideoEditBottomView.videoEditBottomViewListener() {
            @Override
            public void onChangeBackground(BackgroundRes backgroundRes) {
                playView.changeBackground(backgroundRes);
            }

            @Override
            public void noShowUesRewardedDialog(WBRes wbRes) {

            }

            @Override
            public void clickMute() {
                // Toggles on part 0's volume, then sets every part to 1 or to 0. For example, with
                // part 0 at 0.5 all parts become 0, and with part 0 at 0 all become 1.
                if (videoProject != null && videoProject.getVideoPart(0) != null) {
                    if (videoProject.getVideoPart(0).getVolume() == 0) {
                        videoEditBottomView.setConcelMute();
                        Iterator<VideoPart> it = videoProject.getVideoParts().iterator();
                        while (it.hasNext()) {
                            VideoPart v = it.next();
                            v.setVolume(1f);
                        }
                    } else {
                        videoEditBottomView.setMute();
                        Iterator<VideoPart> it = videoProject.getVideoParts().iterator();
                        while (it.hasNext()) {
                            VideoPart v = it.next();
                            v.setVolume(0f);
                        }
                    }
                }
            }

            @Override
            public void clickBg() {
                addBgBottomView();
            }

            @Override
            public void clickCut() {
                addVideoCutView();
            }

            @Override
            public void clickScale() {
                addScaleBottomView();
            }

            @Override
            public void clickDirection() {
                addDirectionBottomView();
            }

            @Override
            public void onPause() {
                pause();
            }

            @Override
            public void onUpdateVideoShowScale() {
                playView.updateVideoShowScale();
            }
        });

    }

    /**
     * Closes the edit panel, unlocks sticker touch, clears pause-at-end and shows the main toolbar
     * again.
     */
    private void delEditView() {
        playView.setStickerLockTouch(false);
        restShareButton();
        if (videoEditBottomView != null) {
            secondaryContent.removeView(videoEditBottomView);
            videoEditBottomView = null;
        }
        addVideoBottomView();
    }

    /**
     * Shows the aspect-ratio choices, given as width over height: 1v1 is 1, 4v5 is 0.8, 16v9 is
     * about 1.78 and 9v16 is 0.5625. Only the original choice keeps the canvas following the
     * video.
     */
    private void addScaleBottomView() {
        topBar.setVisibility(View.GONE);
        bottomlayout2.setVisibility(View.VISIBLE);
        bottomlayout2.removeAllViews();
        if (scaleBottomView == null) {
            // Built with the application context rather than this activity.
            scaleBottomView = new CropPicScaleBottomView(RightVideoApplication.context);
        }
        bottomlayout2.setVisibility(View.VISIBLE);
        bottomlayout2.addView(scaleBottomView);
        scaleBottomView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.btn_ori) {
                    // Original takes part 0's aspect ratio, for example 16/9 for a landscape clip.
                    videoProject.setCanvasScaleFollowVideo(true);
                    videoProject.setVideoScale(videoProject.getVideoPart(0).getMediaSource().getAspectRatio());
                } else if (v.getId() == R.id.btn_1v1) {
                    videoProject.setCanvasScaleFollowVideo(false);
                    videoProject.setVideoScale(1f);
                } else if (v.getId() == R.id.btn_4v5) {
                    videoProject.setCanvasScaleFollowVideo(false);
                    videoProject.setVideoScale(0.8f);
                } else if (v.getId() == R.id.btn_16v9) {
                    videoProject.setCanvasScaleFollowVideo(false);
                    videoProject.setVideoScale(16/9f);
                } else if (v.getId() == R.id.btn_9v16) {
                    videoProject.setCanvasScaleFollowVideo(false);
                    videoProject.setVideoScale(9/16f);
                }else if (v.getId() == R.id.text_btn_cancle) {
                    // Cancel goes back to the video's own ratio and closes; OK keeps the choice.
                    videoProject.setCanvasScaleFollowVideo(true);
                    videoProject.setVideoScale(videoProject.getVideoPart(0).getMediaSource().getAspectRatio());
                    delScaleView();
                } else if (v.getId() == R.id.text_btn_ok) {
                    delScaleView();
                }
                // Every click pauses and updates the displayed scale, including cancel and OK.
                pause();
                playView.updateVideoShowScale();
            }
        });
    }

    /**
     * Drops the panel without any release call, so the next opening builds a new one.
     */
    private void delScaleView() {
        topBar.setVisibility(View.VISIBLE);
        bottomlayout2.setVisibility(View.GONE);
        bottomlayout2.removeAllViews();
        scaleBottomView = null;
    }

    /**
     * Background picker. An item click applies the background at once, OK keeps it, and cancel
     * switches to BgImageManager's resource 0, marks item 0 and closes.
     */
    private void addBgBottomView() {
        topBar.setVisibility(View.GONE);
        bottomlayout2.removeAllViews();
        bottomlayout2.setVisibility(View.VISIBLE);
        if (bgBottomView == null) {
            bgBottomView = new CropPicBgBottomView(RightVideoApplication.context);
        }
        bottomlayout2.addView(bgBottomView);
        bgBottomView.setOnItemClickListener(new CropPicBgBottomView.OnItemClickListener() {
            @Override
            public void clickBgCancel() {
                BgImageManager manager = BgImageManager.getInstance(VideoActivity.this);
                playView.changeBackground((BackgroundRes) manager.getRes(0));
                if (bgBottomView != null) {
                    bgBottomView.setselectBg(0);
                }
                delBgView();
            }

            @Override
            public void clickBgOk() {
                delBgView();
            }

            @Override
            public void itemClick(WBRes res) {
                pause();
                if (videoProject == null) {
                    return;
                }
                // A null resource changes nothing.
                if (res == null) {
                } else {
                    playView.changeBackground((BackgroundRes) res);
                }
            }
        });
    }

    /**
     * Releases the picker and drops it, so the next opening builds a new one.
     */
    private void delBgView() {
        topBar.setVisibility(View.VISIBLE);
        bottomlayout2.removeAllViews();
        bottomlayout2.setVisibility(View.GONE);
        if (bgBottomView != null) {
            bgBottomView.release();
            bgBottomView = null;
        }
    }

    /**
     * Rotation and flip panel. It edits only the first part, and every click ends with a posted
     * scale update.
     */
    private void addDirectionBottomView() {
        topBar.setVisibility(View.GONE);
        bottomlayout2.setVisibility(View.VISIBLE);
        bottomlayout2.removeAllViews();
        if (directionBottomView == null) {
            directionBottomView = new CropVideoDirectionBottomView(RightVideoApplication.context);
        }
        bottomlayout2.addView(directionBottomView);
        directionBottomView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing happens until initPlayer has stored the first part.
                if (videoPart == null) {
                    return;
                }
                switch (v.getId()) {
                    case R.id.btn_rotate_0:
                    case R.id.btn_rotate_90:
                    case R.id.btn_rotate_180:
                    case R.id.btn_rotate_270: {
                        // The panel sends absolute angles. A quarter turn from the present angle
                        // swaps width and height, so the canvas ratio is inverted, e.g. 16/9
                        // becomes 9/16. This only happens with a single part whose canvas follows
                        // the video.
                        int angle = v.getId() == R.id.btn_rotate_90 ? 90 : v.getId() == R.id.btn_rotate_180 ? 180 : v.getId() == R.id.btn_rotate_270 ? 270 : 0;
                        // The remainder keeps its sign, so going from 270 to 0 gives -90, which is
                        // not 0, and the ratio flips. Going from 90 to 270 gives 180, and the
                        // ratio stays.
                        if ((angle - videoPart.getRotate()) % 180 != 0 && videoProject.getVideoPartCount() == 1 && videoProject.isCanvasScaleFollowVideo()){
                            videoProject.setVideoScale(1/videoProject.getVideoScale());
                        }
                        videoPart.setRotate(angle);
                    }
                    break;
                    // flip_tv toggles the vertical flip and flip toggles the horizontal one. Each
                    // press inverts the current state.
                    case R.id.flip_tv: {
                        videoPart.setFlipVertical(!videoPart.isFlipVertical());
                    }
                    break;
                    case R.id.flip: {
                        videoPart.setFlipHorizontal(!videoPart.isFlipHorizontal());
                    }
                    break;
                    // Only OK closes the panel. There is no cancel case, so earlier rotations and
                    // flips remain.
                    case R.id.text_btn_ok: {
                        delVideoDirectionView();
                    }
                    break;
                }
                // The update runs on a later pass of the main loop, after this click handler
                // returns.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        playView.updateVideoShowScale();
                    }
                });
            }
        });
    }

    /**
     * Drops the panel without any release call.
     */
    private void delVideoDirectionView() {
        topBar.setVisibility(View.VISIBLE);
        bottomlayout2.removeAllViews();
        bottomlayout2.setVisibility(View.GONE);
        if (directionBottomView != null) {
            directionBottomView = null;
        }
    }

    /**
     * Opens trimming over the player with the seek bar and top bar hidden. The cut view receives
     * the project, the player and the current time. Its back callback closes it.
     */
    public void addVideoCutView() {
        if (videoProject == null) {
            return;
        }
        bottomlayout2.setVisibility(View.VISIBLE);
        bottomlayout2.removeAllViews();
        topBar.setVisibility(View.GONE);
        videoSeekView.setVisibility(View.GONE);
        if (videoCutView == null) {
            videoCutView = new VideoCutView(this);
        }
        bottomlayout2.addView(videoCutView);
        videoCutView.setData(videoProject, playView,playNowTime);
        videoCutView.setListener(new VideoCutView.videoCutViewListener() {
            @Override
            public void onPause() {
                pause();
            }

            @Override
            public void onBack() {
                delVideoCutView();
            }
        });
    }

    /**
     * Only when a cut view exists are its release, the seek bar reset and playBack run.
     */
    private void delVideoCutView() {
        videoSeekView.setVisibility(View.VISIBLE);
        topBar.setVisibility(View.VISIBLE);
        bottomlayout2.removeAllViews();
        bottomlayout2.setVisibility(View.GONE);
        if (videoCutView != null) {
            videoCutView.release();
            videoSeekView.resetData();
           playView.playBack();
            videoCutView = null;
        }
    }

    /**
     * Pauses and builds a new sticker picker on every call, appending it to bottomlayout2. Sticker
     * touch is unlocked while touch animation and touch events are turned off.
     */
    private void addStickerSeletView() {
        pause();
        stickerSelectView = new StickerSelectView(this);
        bottomlayout2.addView(stickerSelectView);
        bottomlayout2.setVisibility(View.VISIBLE);
        playView.setStickerLockTouch(false);
        topBar.setVisibility(View.GONE);
        playView.setTouchAnim(null);
        playView.setTouchEventEnabled(false);
        videoSeekView.setPartList(null);
        delButton.setVisibility(View.GONE);
        stickerSelectView.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delStickerSeletView();
            }
        });
        stickerSelectView.setStickerOnClickListener(new StickerSelectGridFragment.OnStickerIconItemClickListener() {

            // Opens the gallery to pick an image. The result returns to onActivityResult under
            // STICKER_CUTOUT_PICK_IMAGE, and a failure to start the picker is only logged.
            @Override
            public void onItemAddClick() {
                try {
                    Intent getAlbum = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    getAlbum.setType("image/*");
                    startActivityForResult(getAlbum, STICKER_CUTOUT_PICK_IMAGE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onGiphySearchClick() {

            }

            // The progress dialog closes 500 ms after the removal call, however long the removal
            // takes.
            @Override
            public void onItemDelBtnClick(int delPosition) {
                if (stickerSelectView != null) {
                    showProcessDialog();
                    stickerSelectView.removeDataDiySticker(delPosition);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dismissProcessDialog();
                        }
                    }, 500);
                }
            }

            // Adds the template as a sticker at the current time. A null result leaves the picker
            // open; otherwise the picker is disposed and the editor opens on the new sticker.
            @Override
            public void onTemplateIconItemClick(WBRes wbRes) {
                VideoStickerRes videoStickerRes = (VideoStickerRes) wbRes;
                VideoSticker videoSticker = addVideoSticker(videoStickerRes);
                if (videoSticker == null) {
                    return;
                }
                bottomlayout2.removeAllViews();
                if (stickerSelectView != null) {
                    stickerSelectView.dispose();
                }
                stickerSelectView = null;
                addEditStickerView(videoSticker);
            }
        });
    }

    /**
     * Closes the picker, locks sticker touch again and reopens the sub-menu found in child 0.
     * Unlike the editor's close, it does not call addVideoBottomView.
     */
    private void delStickerSeletView() {
        playView.setStickerLockTouch(true);
        topBar.setVisibility(View.VISIBLE);

        if (touchAnimListView != null && touchAnimListView == secondaryContent.getChildAt(0)) {
            addTouchAnimListView();
        } else if (filterEffectView != null && filterEffectView == secondaryContent.getChildAt(0)) {
            addFilterView();
        }
        restShareButton();

        bottomlayout2.setVisibility(View.GONE);
        bottomlayout2.removeAllViews();
        if (stickerSelectView != null) {
            stickerSelectView.dispose();
        }
        stickerSelectView = null;


    }

    /**
     * Opens the sticker editor for the given sticker, or with none when null. It shows the
     * one-time long-press hint, hides the seek bar and top bar, unlocks sticker touch and turns
     * off touch effects. The editor object is reused while the field holds one.
     */
    private void addEditStickerView(VideoSticker videoSticker) {
        showLongTouchWarn(LONG_TOUCH_STICKER_KEY, LONG_TOUCH_STICKER_CODE);
        videoSeekView.setVisibility(View.INVISIBLE);
        playView.setStickerLockTouch(false);
        topBar.setVisibility(View.GONE);
        playView.setTouchAnim(null);
        playView.setTouchEventEnabled(false);
        videoSeekView.setPartList(null);
        delButton.setVisibility(View.GONE);
        if (editStickerView == null) {
            editStickerView = new EditorStickerView(this);
        }
        editStickerView.setData(videoSticker, videoProject, playView.getNowPart(), playNowTime, playView.getVideoStickerList());
        bottomlayout2.setVisibility(View.VISIBLE);
        bottomlayout2.addView(editStickerView);
        editStickerView.setDoneListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delEditStickerView();
                if (videoSticker != null) {
                    playView.invalidate();
                    // With a sticker given, playback restarts from the sticker's start time.
                    playView.seekPlayTime(videoSticker.getStartTime());
                    play();
                }
            }
        });
        editStickerView.setListener(new EditorStickerView.EditTouchStickerListener() {
            @Override
            public void reTextEdit(VideoSticker videoSticker) {
            }

            // The editor's add action closes the editor and opens the picker.
            @Override
            public void addSticker(VideoSticker text) {
                delEditStickerView();
                addStickerSeletView();
            }

            @Override
            public void onPlaySeek(long seekTime) {
                if (videoProject != null) {
                    // Seeks to the frame for the chosen time and pauses, as the main seek bar
                    // does.
                    int index = videoProject.getFrameIndexAtTime(seekTime);
                    playView.setPreviewFrameNumber(index);
                    pause();
                }
            }
        });
    }

    /**
     * Closes the sticker editor: it restores the seek bar, top bar, sub-menu and toolbar, releases
     * the editor and its adapter, and drops the field so the next opening builds a new one.
     */
    private void delEditStickerView() {
        playView.setStickerLockTouch(true);
        videoSeekView.setVisibility(View.VISIBLE);
        topBar.setVisibility(View.VISIBLE);

        if (touchAnimListView != null && touchAnimListView == secondaryContent.getChildAt(0)) {
            addTouchAnimListView();
        } else if (filterEffectView != null && filterEffectView == secondaryContent.getChildAt(0)) {
            addFilterView();
        }

        restShareButton();
        addVideoBottomView();
        bottomlayout2.setVisibility(View.GONE);
        bottomlayout2.removeAllViews();
        if (editStickerView != null) {
            editStickerView.release();
            editStickerView.releaseAdater();
        }
        if (playView != null) {
            playView.invalidate();
        }

        editStickerView = null;

    }

    /**
     * Opens one source on the load thread and adds a part spanning it from 0 to its duration. A
     * real screen width of 1080 px or more turns on high resolution, so 1080 gives true and 720
     * gives false.
     */
    private VideoPart loadVideo(VideoItemInfo selectPath) {

        if (videoProject == null) {
            videoProject = new ProjectState();
        }

        TextureSource textureSource = new TextureSource();
        textureSource.setHighResolution(DisplayUtil.getRealScreenWidth(this) >= 1080);
        textureSource.setPath(selectPath.getPath());
        VideoPart videoPart = new VideoPart(textureSource, 0, textureSource.getDuration());

        if (videoProject != null) {
            videoProject.addVideoPart(videoPart);

        }

        return videoPart;
    }

    /**
     * 运行载入
     **/
    private void runLoad() {
        // Loads on a background thread. A new project replaces the static one, is filled and given
        // a blur background, and then initPlayer is posted to the UI thread.
        Thread thread = new Thread() {
            @Override
            public void run() {
                // The thread holds the lock while filling the project, so an initPlayer call waits
                // for it.
                videoProject = new ProjectState();
                synchronized (videoProject) {


                    // With no selected paths, or when no part loads, initPlayer is never posted:
                    // with nothing to edit the screen closes, and its progress dialog with it.
                    if (selectPaths == null) {
                        handler.post(VideoActivity.this::finish);
                        return;
                    }
                    Iterator<VideoItemInfo> iterator = selectPaths.iterator();
                    while (iterator.hasNext()) {
                        VideoItemInfo selectPath = iterator.next();
                        loadVideo(selectPath);
                    }
                    // A scale of 0 or less means unset, so part 0's aspect ratio is used.
                    if (VideoActivity.videoProject.getVideoScale() <= 0 && VideoActivity.videoProject.getVideoPartCount() > 0){
                        VideoActivity.videoProject.setVideoScale(VideoActivity.videoProject.getVideoPart(0).getMediaSource().getAspectRatio());
                    }
                    // New projects always get a blur background here, unlike initVideoProject,
                    // which uses black on low-end phones.
                    videoProject.setBackgroundRes(new BlurBackgroundRes());
                    if (videoProject == null) {
                        return;
                    }
                    if (videoProject.getVideoPartCount() == 0) {
                        handler.post(VideoActivity.this::finish);
                        return;
                    }
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // New projects play on their own. An existing project reopened in
                            // onResume is set not to.
                            playView.setAutoPlay(true);
                            initPlayer();
                        }
                    });
                }
            }
        };
        thread.start();
    }

    /**
     * 初始化工程
     **/
    private void initVideoProject() {
        // Prepares a project that already exists: it fills in a missing scale and background and
        // leaves everything else as stored.
        if (videoProject == null) {
            return;
        }
        if (videoProject.getVideoPartCount() == 0) {
            return;
        }

        //判断老项目
        if (VideoActivity.videoProject.getVideoScale() == -1) {
            // One part takes its own ratio. Several parts take their common ratio if all match, or
            // 1 otherwise; for example, parts of 16/9 and 9/16 give 1.
            if(VideoActivity.videoProject.getVideoPartCount() == 1){
                VideoActivity.videoProject.setVideoScale(VideoActivity.videoProject.getVideoPart(0).getMediaSource().getAspectRatio());
            }else {
                float scale = -1;
                boolean sameScale = true;
                Iterator<VideoPart> iterator = VideoActivity.videoProject.getVideoParts().iterator();
                while (iterator.hasNext()){
                    VideoPart videoPart = iterator.next();
                    // The first part sets the reference ratio, and the loop stops at the first
                    // part that differs.
                    if (scale == -1){
                        scale = videoPart.getMediaSource().getAspectRatio();
                    }else {
                        if (scale != videoPart.getMediaSource().getAspectRatio()){
                            sameScale = false;
                            break;
                        }
                    }
                }
                if (!sameScale){
                    VideoActivity.videoProject.setVideoScale(1);
                }else {
                    VideoActivity.videoProject.setVideoScale(VideoActivity.videoProject.getVideoPart(0).getMediaSource().getAspectRatio());
                }
            }
        }
        // Catches any scale still 0 or negative, for example one loaded from a draft.
        if (VideoActivity.videoProject.getVideoScale() <= 0 && VideoActivity.videoProject.getVideoPartCount() > 0){
            VideoActivity.videoProject.setVideoScale(VideoActivity.videoProject.getVideoPart(0).getMediaSource().getAspectRatio());
        }
        // Only a missing background is filled in: solid black on low-end phones, blur otherwise.
        if (videoProject.getBackgroundRes() == null){
            BackgroundRes backgroundRes;
            if (RightVideoApplication.isLowPhone){
                backgroundRes = new ColorBackgroundRes();
                ((ColorBackgroundRes)backgroundRes).setColor(Color.BLACK);
            }else {
                backgroundRes = new BlurBackgroundRes();
            }
            videoProject.setBackgroundRes(backgroundRes);
        }
    }

    /**
     * 添加贴纸模板
     */
    public VideoSticker addVideoSticker(VideoStickerRes videoStickerRes) {
        // Builds a touch sticker of the resource's kind, starting now and centred on the canvas,
        // adds it to the player and returns it. It returns null with no project, an image with no
        // usable bitmap, a GIF that fails to open, or any other kind of resource.
        TouchVideoSticker videoSticker = null;
        //放大倍数
        float scale = 1;
        if (videoProject == null) {
            return videoSticker;
        }
        long startTime = playNowTime;
        long maxTime = videoProject.getDuration();
        // Default length 5000, shortened to what remains of the project.
        long midTime = 5000;
        if (videoStickerRes instanceof ImgStickerRes) {

            Bitmap bitmap = videoStickerRes.getLocalImageBitmap();
            if (bitmap != null && !bitmap.isRecycled()) {
                videoSticker = new TouchVideoSticker(this);
                videoSticker.setShowBorder(true);
                videoSticker.setUseDottedBox(false);
                videoSticker.setBoxColor(Color.WHITE);
                videoSticker.setShowCancel(false);
                videoSticker.setShowAnchor(true);
                videoSticker.setImageType(videoStickerRes.getImageType());
                videoSticker.setSrcFilePath(videoStickerRes.getImageFileName());
                // For example, with a duration of 12000 and now at 9000, 3000 remains, so the
                // sticker runs from 9000 to 12000.
                long remainTime = maxTime - startTime;
                if (remainTime < midTime) {
                    midTime = remainTime;
                }
                videoSticker.setStartTime(startTime);
                videoSticker.setEndTime(startTime + midTime);
                videoSticker.setStickerBmp(bitmap);
                int canvasWidth = playView.getShowWidth();
                int canvasHeight = playView.getShowHeight();
                videoSticker.setCanvasWidth(canvasWidth);
                videoSticker.setCanvasHeight(canvasHeight);

                int showWidth = videoStickerRes.getShowWidth();
                // An eighth of the screen width, for example 135 on a 1080-wide screen. It is used
                // only for groups whose name contains xmas_2, which scale to this height instead
                // of to showWidth.
                int height = Math.round(DisplayUtil.getScreenWidth(this)/ 8f);

                // Scales the bitmap to the resource's showWidth, so 200 over a 400-wide bitmap
                // gives 0.5.
                scale = ((float) showWidth) / bitmap.getWidth();
                if (videoStickerRes.getGroupName().contains("xmas_2")) {
                    scale = ((float) height) / bitmap.getHeight();

                }
                StickerShowState stickerShowState = new StickerShowState();
                stickerShowState.first = true;
                stickerShowState.startTime = startTime;
                Matrix matrix = new Matrix();
                // Image stickers are moved to the canvas centre. The GIF and WebP matrices below
                // only scale, though their touch point is also the centre.
                float dx = canvasWidth / 2f;
                float dy = canvasHeight / 2f;
                matrix.setScale(scale, scale);
                matrix.postTranslate(dx, dy);
                videoSticker.addTouchPoint(dx, dy, playNowTime);
                stickerShowState.matrix = matrix;
                // The original matrix is stored as a separate copy, so later changes to the show
                // state's matrix leave it unchanged.
                videoSticker.setOriMatrix(new Matrix(matrix));
                videoSticker.addStickerLocat(stickerShowState);

                playView.addVideoSticker(videoSticker);
            }
        } else if (videoStickerRes instanceof GifStickerRes) {
            pl.droidsonroids.gif.GifDrawable gifDrawable = null;
            try {
                // CACHE resources are opened from a file path; all others come from the app's
                // assets.
                if (videoStickerRes.getImageType() == WBRes.LocationType.CACHE) {
                    gifDrawable = new pl.droidsonroids.gif.GifDrawable(((GifStickerRes) videoStickerRes).getGifPath());
                } else {
                    gifDrawable = new pl.droidsonroids.gif.GifDrawable(getResources().getAssets(), ((GifStickerRes) videoStickerRes).getGifPath());
                }

            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
            videoSticker = new TouchGifVideoSticker(this, gifDrawable);
            videoSticker.setShowBorder(true);
            videoSticker.setUseDottedBox(false);
            videoSticker.setBoxColor(Color.WHITE);
            videoSticker.setShowCancel(false);
            videoSticker.setShowAnchor(true);
            videoSticker.setImageType(videoStickerRes.getImageType());
            videoSticker.setSrcFilePath(((GifStickerRes) videoStickerRes).getGifPath());
            VideoPart videoPart = playView.getNowPart();
            // With no current part, the sticker is returned before its times are set or it is
            // added to the player.
            if (videoPart == null) {
                return videoSticker;
            }
            long duration = ((TouchGifVideoSticker) videoSticker).getGifDuration();
            if (duration < midTime) {
                // Multiplying by midTime over duration gives midTime, so shorter animations are
                // stretched to 5000; a 2000 GIF becomes 5000. A duration of 0 gives NaN in the
                // double math, and the cast turns that into 0.
                duration = (long) (duration * ((double) midTime / duration));

            }
            // The same cap as for images: for example, with a project of 8000 and now at 6000, the
            // length becomes 2000.
            long remainTime = maxTime - startTime;
            if (remainTime < duration) {
                duration = remainTime;
            }
            videoSticker.setStartTime(startTime);
            videoSticker.setEndTime(startTime + duration);
            ((TouchGifVideoSticker) videoSticker).setWaitVideoFrameTime(playView.getNowPart().getMediaSource().getFrameInterval());
            int canvasWidth = playView.getShowWidth();
            int canvasHeight = playView.getShowHeight();
            videoSticker.setCanvasWidth(canvasWidth);
            videoSticker.setCanvasHeight(canvasHeight);
            int showWidth = videoStickerRes.getShowWidth();
            // Frame 0 is decoded only to read its width and is then recycled. Without a frame, the
            // scale stays 1.
            Bitmap bitmap = gifDrawable.seekToFrameAndGet(0);
            if (bitmap != null && !bitmap.isRecycled()) {
                scale = ((float) showWidth / bitmap.getWidth());
                bitmap.recycle();
            } else {
                scale = 1;
            }
            StickerShowState stickerShowState = new StickerShowState();
            stickerShowState.startTime = startTime;
            stickerShowState.first = true;
            Matrix matrix = new Matrix();
            videoSticker.addTouchPoint(canvasWidth / 2f, canvasHeight / 2f, playNowTime);
            matrix.setScale(scale, scale);
            stickerShowState.matrix = matrix;
            videoSticker.setOriMatrix(new Matrix(matrix));
            videoSticker.addStickerLocat(stickerShowState);
            playView.addVideoSticker(videoSticker);
        } else if (videoStickerRes instanceof WebpStickerRes) {
            // WebP stickers set no image type or source path, unlike the image and GIF kinds.
            videoSticker = new TouchWebpVideoSticker(this, ((WebpStickerRes) videoStickerRes).getWebpPath());
            videoSticker.setShowBorder(true);
            videoSticker.setBoxColor(Color.WHITE);
            videoSticker.setUseDottedBox(false);
            videoSticker.setShowCancel(false);
            videoSticker.setShowAnchor(true);
            VideoPart videoPart = playView.getNowPart();
            if (videoPart == null) {
                return videoSticker;
            }
            long duration = ((TouchWebpVideoSticker) videoSticker).getGifDuration();
            if (duration < midTime) {
                // The same stretch as for GIFs: any animation shorter than 5000 lasts 5000.
                duration = (long) (duration * ((double) midTime / duration));
            }
            long remainTime = maxTime - startTime;
            if (remainTime < duration) {
                duration = remainTime;
            }
            videoSticker.setStartTime(startTime);
            videoSticker.setEndTime(startTime + duration);
            ((TouchWebpVideoSticker) videoSticker).setWaitVideoFrameTime(playView.getNowPart().getMediaSource().getFrameInterval());
            int canvasWidth = playView.getShowWidth();
            int canvasHeight = playView.getShowHeight();
            videoSticker.setCanvasWidth(canvasWidth);
            videoSticker.setCanvasHeight(canvasHeight);
            int showWidth = videoStickerRes.getShowWidth();
            // The width comes from the frame sequence. Without one, the scale stays 1.
            FrameSequenceHolder frameSequenceHolder = ((TouchWebpVideoSticker) videoSticker).getFrameSequenceHolder();
            if (frameSequenceHolder != null) {
                scale = ((float) showWidth / frameSequenceHolder.getWidth());
            } else {
                scale = 1;
            }
            StickerShowState stickerShowState = new StickerShowState();
            stickerShowState.startTime = startTime;
            stickerShowState.first = true;
            Matrix matrix = new Matrix();
            videoSticker.addTouchPoint(canvasWidth / 2f, canvasHeight / 2f, playNowTime);
            matrix.setScale(scale, scale);
            stickerShowState.matrix = matrix;
            videoSticker.setOriMatrix(new Matrix(matrix));
            videoSticker.addStickerLocat(stickerShowState);
            playView.addVideoSticker(videoSticker);
        }

        // Runs even when no sticker was built, updating the player's sticker time to 300 past the
        // current position.
        playView.updateStickerPlayTime(playNowTime + 300);
        return videoSticker;
    }

    public VideoPlayView getPlayView() {
        return playView;
    }
    /**
     * The hint shows only while the stored value differs from code, and code is stored as soon as
     * it shows, so it appears once. Changing the code constant makes it appear again.
     */
    private void showTouchMagicWarn(String key, int code) {
        int value = PreferencesUtil.getIntValue(this, "touch", key);
        if (value != code) {
            PreferencesUtil.putIntValue(this, "touch", key, code);
            // The hint goes into the same field the frame, effect and list long-press hints use,
            // so delTouchMagicWarn removes the one made last.
            touchMagicSwipeWarnView = new TouchMagicSwipeWarnView(this);
            touchMagicSwipeWarnView.setWarnText(R.string.magicVideo);
            // MATCH_PARENT for both sides, so the hint covers the whole root layout.
            rootLayout.addView(touchMagicSwipeWarnView, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            touchMagicSwipeWarnView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    delTouchMagicWarn();
                }
            });
        }
    }


    /**
     * Same one-time pattern as showTouchMagicWarn, but in the "frame" preferences and with the
     * magicVideo2 text.
     */
    private void showFrameWarn(String key, int code) {
        int value = PreferencesUtil.getIntValue(this, "frame", key);
        if (value != code) {
            PreferencesUtil.putIntValue(this, "frame", key, code);
            touchMagicSwipeWarnView = new TouchMagicSwipeWarnView(this);
            touchMagicSwipeWarnView.setWarnText(R.string.magicVideo2);
            rootLayout.addView(touchMagicSwipeWarnView, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            touchMagicSwipeWarnView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    delTouchMagicWarn();
                }
            });
        }
    }

    /**
     * Same file and text as showFrameWarn; only the key and code passed in differ.
     */
    private void showEffcetWarn(String key, int code) {
        // Shares the "frame" preference file with showFrameWarn; the two are kept apart by key.
        int value = PreferencesUtil.getIntValue(this, "frame", key);
        if (value != code) {
            PreferencesUtil.putIntValue(this, "frame", key, code);
            touchMagicSwipeWarnView = new TouchMagicSwipeWarnView(this);
            touchMagicSwipeWarnView.setWarnText(R.string.magicVideo2);
            rootLayout.addView(touchMagicSwipeWarnView, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            touchMagicSwipeWarnView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    delTouchMagicWarn();
                }
            });
        }
    }

    /**
     * Removes and releases the current hint. It can be called when none is showing.
     */
    private void delTouchMagicWarn() {
        if (touchMagicSwipeWarnView != null) {
            rootLayout.removeView(touchMagicSwipeWarnView);
            touchMagicSwipeWarnView.release();
            touchMagicSwipeWarnView = null;
        }
    }

    /**
     * One-time sticker hint with its own field, so it never replaces the swipe hints.
     * addEditStickerView calls it on every opening.
     */
    private void showLongTouchWarn(String key, int code) {
        int value = PreferencesUtil.getIntValue(this, "Tag", key);
        if (value != code) {
            PreferencesUtil.putIntValue(this, "Tag", key, code);
            longTouchWarnView = new StickerLongTouchWarnView(this);
            rootLayout.addView(longTouchWarnView, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            longTouchWarnView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    delLongTouchWarn();
                }
            });
        }
    }

    /**
     * Can be called when no hint is showing.
     */
    private void delLongTouchWarn() {
        if (longTouchWarnView != null) {
            rootLayout.removeView(longTouchWarnView);
            longTouchWarnView.release();
            longTouchWarnView = null;
        }
    }

    /**
     * Closes the frame list and hides secondaryMenu. Sticker touch and touch events are turned
     * off, and the main toolbar comes back.
     */
    private void delFrameListView() {
        playView.setStickerLockTouch(false);
        playView.setTouchEventEnabled(false);
        videoSeekView.setPartList(null);
        restShareButton();
        addVideoBottomView();
        if (frameListView != null) {
            frameListView.release();
            secondaryContent.removeView(frameListView);
            secondaryMenu.setVisibility(View.GONE);
            frameListView = null;
        }
    }

    /**
     * Opens the effects bar with touch events on: each press-and-hold on the video records a part
     * for the selected resource, from press to release. It shows the one-time effect hint, sets
     * pause-at-end and loads the existing parts into the seek bar.
     */
    private void addFilterView() {
        secondaryContent.removeAllViews();
        delButton.setVisibility(View.GONE);
        showEffcetWarn(LONG_EFFICE_SWIPE_KEY, LONG_EFFICE_SWIPE_CODE);
        playView.setStickerLockTouch(true);
        playView.setTouchEventEnabled(true);
        playView.setTouchAnim(null);
        videoSeekView.setPartList(null);
        isPlayEndPauseFlag = true;
        if (filterEffectView == null) {
            filterEffectView = new FilterEffectBar(this);
        }
        secondaryContent.addView(filterEffectView);
        filterEffectView.setLongClickListener(new OnLongClickResListener() {
            @Override
            public void onLongClickRes(int res) {
                pause();
                // A long press shows the swipe hint every time, without checking the stored
                // preference.
                touchMagicSwipeWarnView = new TouchMagicSwipeWarnView(VideoActivity.this);
                touchMagicSwipeWarnView.setWarnText(R.string.magicVideo2);
                rootLayout.addView(touchMagicSwipeWarnView, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                touchMagicSwipeWarnView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        delTouchMagicWarn();
                    }
                });
            }
        });
        playView.setTouchEventViewListener(new TouchEventView.TouchListener() {
            // The part begun in onDown, kept for onUp and onMove. Every addFilterView call
            // installs a new listener, so this state starts empty each time.
            private FramePart newPart;
            private FilterPart filterPart;
            private boolean isTouchAnim = false;
            @Override
            public void onDown() {
                // A press starts playback. It begins a part only when at least 100 remains
                // (duration minus now), and that part has no end (Long.MAX_VALUE) until onUp.
                if (filterEffectView != null && videoProject != null) {
                    long duration = videoProject.getDuration() - playNowTime;
                    if (!isPlay) {
                        play();
                    }
                    if (duration >= 100) {
                        long startTime = 0;
                        long frameStartTime = 0;
                        long maxTime = Long.MAX_VALUE;
                        // Filter parts start at now only above 100, and frame parts at 100 or
                        // more; otherwise they start at 0. So now at 100 gives 0 and 100, and now
                        // at 50 gives 0 for both.
                        if (playNowTime > 100) {
                            startTime = playNowTime;
                        }
                        if (playNowTime >= 100) {
                            frameStartTime = playNowTime;
                        }
                        WBRes res = filterEffectView.getSelectedRes();
                        if (res instanceof FilterRes) {
                            GPUFilterType gpuFilterType = ((FilterRes) filterEffectView.getSelectedRes()).getGpuFilterType();
                            if (playView != null) {
                                 filterPart = playView.createFilterPart(gpuFilterType, startTime, maxTime);
                            }
                        } else if (res instanceof TouchAnimRes) {
                            newPart = null;
                            TouchAnimRes touchAnimRes = (TouchAnimRes) res;
                            // A touch animation starts on the player and is added to the project's
                            // frame parts. newPart stays null, so onUp only stops the animation.
                            AbsTouchAnimPart absTouchAnimPart = playView.startFrameAnim(touchAnimRes.getaClass());
                            videoProject.addFramePart(absTouchAnimPart);
                            isTouchAnim = true;
                        }
                        // A separate if rather than else-if. A GIF frame part is created here, and
                        // isTouchAnim is cleared so onUp sets its end instead of stopping an
                        // animation.
                        if(res instanceof GifFrameRes) {
                            GifFrameRes gifFrameRes = (GifFrameRes) res;
                            newPart = playView.createFramePart(gifFrameRes, frameStartTime, maxTime);
                            isTouchAnim = false;
                        }
                        // The seek bar lists frame parts first, then filter parts. The delete
                        // handler builds the same list after each change.
                        List<Part> list = new ArrayList<Part>();
                        list.addAll(videoProject.getFrameParts());
                        list.addAll(videoProject.getFilterParts());
                        videoSeekView.setPartList(list);
                    }

                }
            }

            @Override
            public void onUp() {
                if (filterEffectView != null && filterEffectView.getSelectedRes() != null && videoProject != null) {
                    long endTime;
                    long duration = videoProject.getDuration() - playNowTime;
                    if (duration < 100) {
                        endTime = videoProject.getDuration();
                    } else {
                        endTime = playNowTime;
                    }
                    WBRes res = filterEffectView.getSelectedRes();
                    if (res instanceof FilterRes) {
                        FilterPart tmpFilterPart = playView.getNowFilterPart();
                        if (tmpFilterPart != null) {
                            tmpFilterPart.setEndTime(endTime);
                            playView.changeFilterPart(tmpFilterPart);
                        }
                        // After a filter part is closed, the filter handler type is set to
                        // MAGOVIDEO_NONE.
                        playView.setFilterPartHandlerType(GPUFilterType.MAGOVIDEO_NONE);
                    } else if (res instanceof TouchAnimRes || res instanceof GifFrameRes) {
                        if (newPart != null) {
                            newPart.setEndTime(endTime);
                        }
                        if(isTouchAnim) {
                            playView.stopFrameAnim();
                        }
                    }
                    pause();

                }
            }

            @Override
            public void onMove(float x, float y) {
                // Only touch-filter parts follow the finger. x loses half the horizontal margin
                // and is divided by the width; y is measured from the bottom, minus yCut, and
                // scaled by height over width. With a width of 1000, a height of 500 and no
                // margins, a touch at (500, 100) gives (0.5, 0.4).
                if (filterPart instanceof TouchFilterPart) {
                    float curWidth = playView.getShowWidth();
                    float curHeight = playView.getShowHeight();
                    float xCut = (curWidth-playView.getShowVideoWidth())/2f;
                    float yCut = (playView.getShowVideoHeight()-curHeight)/2f;
                    float moveX = (x-xCut)/ curWidth;
                    float moveY = ((curHeight - y - yCut) / curHeight) * (curHeight / curWidth);
                    ((TouchFilterPart) filterPart).addTouchPoint(moveX, moveY, playNowTime + 10);
                    playView.updateTouchFilterPart(playNowTime);
                }
                if (videoSeekView != null) {
                    videoSeekView.invalidate();
                }
            }
        });


        // Deletes the part selected on the seek bar. Filter parts are removed and the filter reset
        // to NOFILTER; other parts go through removePart, and touch animations also through
        // removeTouchAnimPart. The list is rebuilt, and the button hides when nothing is selected.
        delButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Part part = videoSeekView.getSeletDelPart();
                if (part instanceof FilterPart) {
                    videoProject.removeFilterPart((FilterPart) part);
                    List<Part> list = new ArrayList<Part>();
                    list.addAll(videoProject.getFrameParts());
                    list.addAll(videoProject.getFilterParts());
                    videoSeekView.setPartList(list);
                    playView.invalidate();
                    videoSeekView.invalidate();
                    playView.setVideoFilter(GPUFilterType.NOFILTER);
                    if (videoSeekView.getSeletDelPart() == null) {
                        delButton.setVisibility(View.GONE);
                    }
                } else {
                    videoProject.removePart(part);
                    if (part instanceof AbsTouchAnimPart) {
                        videoProject.removeTouchAnimPart((AbsTouchAnimPart) part);
                    }
                    List<Part> list = new ArrayList<Part>();
                    list.addAll(videoProject.getFrameParts());
                    list.addAll(videoProject.getFilterParts());
                    videoSeekView.setPartList(list);
                    playView.invalidate();
                    videoSeekView.invalidate();
                    if (videoSeekView.getSeletDelPart() == null) {
                        delButton.setVisibility(View.GONE);
                    }
                }
                pause();
            }
        });
        // The delete button appears 100 ms later only if a part is selected and no sticker panel
        // has opened by then.
        if (videoProject != null) {
            List<Part> list = new ArrayList<Part>();
            list.addAll(videoProject.getFrameParts());
            list.addAll(videoProject.getFilterParts());
            videoSeekView.setPartList(list);
            if (videoSeekView.getSeletDelPart() != null) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (stickerSelectView == null && editStickerView == null) {
                            delButton.setVisibility(View.VISIBLE);
                        }
                    }
                }, 100);
            }
        }
    }

    /**
     * Closes the effects bar, turns off touch events and unlocks sticker touch, clears the seek
     * bar list, and releases and drops the bar.
     */
    private void delFilterView() {
        restShareButton();
        playView.setStickerLockTouch(false);
        playView.setTouchEventEnabled(false);
        addVideoBottomView();
        videoSeekView.setPartList(null);
        if (filterEffectView != null) {
            filterEffectView.release();
            secondaryContent.removeView(filterEffectView);
            filterEffectView = null;
        }
    }

    /**
     * Opens the touch-animation list and gives the player the last chosen animation. Touch events
     * are off, and the seek bar shows the project's touch-animation parts, pausing at the end.
     */
    private void addTouchAnimListView() {
        secondaryContent.removeAllViews();
        showTouchMagicWarn(TOUCH_MAGIC_SWIPE_KEY, TOUCH_MAGIC_SWIPE_CODE);
        delButton.setVisibility(View.GONE);
        playView.setStickerLockTouch(true);
        playView.setTouchEventEnabled(false);
        videoSeekView.setPartList(null);
        if (touchAnimListView == null) {
            touchAnimListView = new TouchAnimListView(this);
        }
        secondaryContent.addView(touchAnimListView);
        touchAnimListView.setClickListener(new OnClickResListener() {
            @Override
            public void onClick(WBRes res, boolean vip) {
                // Every choice first runs setNoShowWahchAd, then switches the animation and
                // pauses.
                setNoShowWahchAd();
                touchAnimClass = ((TouchAnimRes) res).getaClass();
                playView.setTouchAnim(touchAnimClass);
                pause();
            }
        });
        touchAnimListView.setLongClickListener(new OnLongClickResListener() {
            @Override
            public void onLongClickRes(int res) {
                pause();
                touchMagicSwipeWarnView = new TouchMagicSwipeWarnView(VideoActivity.this);
                touchMagicSwipeWarnView.setWarnText(R.string.magicVideo);
                rootLayout.addView(touchMagicSwipeWarnView, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                touchMagicSwipeWarnView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        delTouchMagicWarn();
                    }
                });
            }
        });
        playView.setTouchAnim(touchAnimClass);

        if (videoProject != null) {
            videoSeekView.setPartList(videoProject.getTouchAnimParts());
            pause();
            isPlayEndPauseFlag = true;
            if (videoSeekView.getSeletDelPart() != null) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (stickerSelectView == null && editStickerView == null) {
                            delButton.setVisibility(View.VISIBLE);
                        }
                    }
                }, 100);
            }
            // Replaces any delete handler the effects bar installed, so delete now acts only on
            // touch-animation parts.
            delButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Part part = videoSeekView.getSeletDelPart();
                    if (part instanceof AbsTouchAnimPart) {
                        videoProject.removeTouchAnimPart((AbsTouchAnimPart) part);
                        // addFilterView also puts touch animations into the frame parts, so the
                        // part is removed from both lists.
                        if (videoProject.getFrameParts().contains(part)) {
                            videoProject.removePart(part);
                        }
                        playView.invalidate();
                        videoSeekView.invalidate();
                        if (videoSeekView.getSeletDelPart() == null) {
                            delButton.setVisibility(View.GONE);
                        }
                    }
                }
            });
        }

    }

    /**
     * Closes the list: the player's touch animation is cleared, sticker touch unlocked and the bar
     * released and dropped. touchAnimClass keeps the last choice.
     */
    private void delTouchAnimListView() {
        restShareButton();
        playView.setStickerLockTouch(false);
        playView.setTouchAnim(null);
        videoSeekView.setPartList(null);
        addVideoBottomView();
        if (touchAnimListView != null) {
            touchAnimListView.release();
            secondaryContent.removeView(touchAnimListView);
            touchAnimListView = null;
        }
    }

    /**
     * When isWatchAdDialogNULL is true, it closes the watch-ad dialog and removes the seek bar's
     * selected part, with touch animations also taken out of the touch list and the frame parts.
     * It runs on every key press and every list choice.
     */
    private void setNoShowWahchAd() {
        if (rewardedHandler.isWatchAdDialogNULL()) {
            rewardedHandler.delWacthAdDialog();
            Part part = videoSeekView.getSeletDelPart();
            videoProject.removePart(part);
            if (part instanceof AbsTouchAnimPart) {
                videoProject.removeTouchAnimPart((AbsTouchAnimPart) part);
                if (videoProject.getFrameParts().contains(part)) {
                    videoProject.removePart(part);
                }
                playView.invalidate();
                videoSeekView.invalidate();
                if (videoSeekView.getSeletDelPart() == null) {
                    delButton.setVisibility(View.GONE);
                }
            }
        }
    }


    /**
     * Two steps. A gallery pick opens CutoutActivity with the URI as a string. The cutout screen's
     * DIY_STICKER_RESULT, matched by result code for any request, adds the first StickerSwap
     * resource as a sticker and opens the editor on it, but only while the picker is open.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case STICKER_CUTOUT_PICK_IMAGE:
                    if (data != null) {
                        Uri uri = data.getData();
                        if (uri != null) {
                            Intent intent = new Intent(VideoActivity.this, CutoutActivity.class);
                            intent.putExtra("uri", uri.toString());
                            startActivityForResult(intent, 4097);
                        } else {
                            Toast.makeText(RightVideoApplication.context, "The image does not exist!", Toast.LENGTH_LONG).show();
                        }
                    }
                    break;
            }
        } else if (resultCode == CutoutActivity.DIY_STICKER_RESULT) {
            // cutout result: add the new diy sticker
            if (stickerSelectView != null) {
                stickerSelectView.addDataDiySticker();

                if (StickerSwap.resList != null && StickerSwap.resList.size() > 0) {
                    VideoSticker videoSticker = addVideoSticker(StickerSwap.resList.get(0));
                    // The picker closes even when creating the sticker returned null.
                    delStickerSeletView();
                    if (videoSticker != null) {
                        addEditStickerView(videoSticker);
                    }
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_video_edit);

        // Missing extras fall back to a new project. The selected videos come from the gallery's
        // static list, not from the intent.
        projectType = getIntent().getIntExtra(PROJECT_TYPE_KEY, PROJECT_FROM_NEW);
        selectPaths = GalleryActivity.OutVideoInfoList;
        initWidget();
        PowerManager pm = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
        // A full wake lock keeps the screen on. It is only created here and is acquired in
        // onResume.
        wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, "Screen Lock");

        // The rewarded handler calls back after a purchase to refresh the lists, after a cancelled
        // one to remove the selected part, and when the watermark should go.
        rewardedHandler = RewardedHandler.getInstance(VideoActivity.this, new RewardedHandler.RewardedHandlerListener() {
            @Override
            public void buy(BuyMaterial buyMaterial) {
                VideoActivity.this.buy(buyMaterial);
            }

            @Override
            public void cancelBuy(BuyMaterial buyMaterial) {
                VideoActivity.this.cancelBuy(buyMaterial);
            }

            @Override
            public void cancelWatermark() {
                if (playView != null){
                    playView.cancelWatermark();
                    Toast.makeText(VideoActivity.this, R.string.watermark_cancle, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Sets look to false on the material and refreshes each list panel that is open.
     */
    private void buy(BuyMaterial buyMaterial){
        if (buyMaterial != null){
            buyMaterial.setLook(false);
            if (touchAnimListView != null){
                touchAnimListView.update();
            }
            if (frameListView != null){
                frameListView.update();
            }
            if (filterEffectView != null){
                filterEffectView.update();
            }
            if (bgBottomView != null){
                bgBottomView.update();
            }
        }
    }

    /**
     * Acts only while the material is still marked look. It removes the seek bar's selected part
     * the way the delete buttons do, whether it is a touch animation or a filter.
     */
    private void cancelBuy(BuyMaterial buyMaterial){
        if (videoProject == null || !buyMaterial.isLook()){
            return;
        }
        Part part = videoSeekView.getSeletDelPart();
        videoProject.removePart(part);
        if (part instanceof AbsTouchAnimPart) {
            videoProject.removeTouchAnimPart((AbsTouchAnimPart) part);
            if (videoProject.getFrameParts().contains(part)) {
                videoProject.removePart(part);
            }
            playView.invalidate();
            videoSeekView.invalidate();
            if (videoSeekView.getSeletDelPart() == null) {
                delButton.setVisibility(View.GONE);
            }
        }
        if (part instanceof FilterPart) {
            videoProject.removeFilterPart((FilterPart) part);
            playView.invalidate();
            videoSeekView.invalidate();
            playView.setVideoFilter(GPUFilterType.NOFILTER);
            if (videoSeekView.getSeletDelPart() == null) {
                delButton.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
        // Closes only the first panel found open, checked in this order, then clears the chosen
        // animation.
        if (filterEffectView != null) {
            delFilterView();
        } else if (frameListView != null) {
            delFrameListView();
        } else if (touchAnimListView != null) {
            delTouchAnimListView();
        } else if (stickerSelectView != null) {
            delStickerSeletView();
        } else if (editStickerView != null) {
            delEditStickerView();
        } else if (videoEditBottomView != null) {
            delEditView();
        } else if (touchMagicSwipeWarnView != null) {
            delTouchMagicWarn();
        }  else if (videoCutView != null) {
            delVideoCutView();
        } else if (bgBottomView != null) {
            delBgView();
        } else if (directionBottomView != null) {
            delVideoDirectionView();
        } else if (scaleBottomView != null) {
            delScaleView();
        }

        touchAnimClass = null;
    }

    /**
     * 销毁项目
     **/
    private void destroyVideoProject() {
        // isDestruction makes repeated exit requests return at once until the worker finishes.
        if (isDestruction) {
            return;
        }
        isDestruction = true;
        showProcessDialog();
        // The player and seek bar are stopped and released on the UI thread before the worker
        // starts.
        playView.stop();
        playView.release();
        videoSeekView.release();
        Thread thread = new Thread(() -> {
            try {
                // The worker waits one second before saving.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            if (videoProject != null) {
                // Saves the project as a draft, then releases each distinct media source once.
                // Parts that share a source are deduplicated by indexOf, which uses equals.
                DraftInfoProvider.save(VideoActivity.this, videoProject);

                List<MediaSource> list = new ArrayList<MediaSource>();
                Iterator<VideoPart> iterator = videoProject.getVideoParts().iterator();
                while (iterator.hasNext()) {
                    VideoPart videoPart = iterator.next();
                    if (list.indexOf(videoPart.getMediaSource()) < 0) {
                        list.add(videoPart.getMediaSource());
                    }
                }
                Iterator<MediaSource> sourceIterator = list.iterator();
                while (sourceIterator.hasNext()) {
                    MediaSource mediaSource = sourceIterator.next();
                    if (mediaSource instanceof TextureSource) {
                        TextureSource source = (TextureSource) mediaSource;
                        // Each source is seeked to frame 0 before it is released.
                        source.seekFrame(0, false);
                        source.release();
                    }

                }

            }

            isDestruction = false;
            // On the save path isRelease is false, so the static project survives for
            // ShareActivity.
            if (isRelease) {
                videoProject = null;
            }
            // After 100 ms on the UI thread, the screen finishes and the gallery opens with the
            // project type and the edit-video coding type.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                    dismissProcessDialog();
                    Intent intent = new Intent(VideoActivity.this, GalleryActivity.class);
                    intent.putExtra(PROJECT_TYPE_KEY, projectType);
                    intent.putExtra(ShareActivity.CODING_TYPE_KEY, ShareActivity.CODING_TYPE_EDIT_VIDEO);
                    startActivity(intent);
                }
            }, 100);
        });
        thread.start();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Runs for every key, not only back.
        setNoShowWahchAd();
        // Back closes the first open overlay (cut, background, direction, then scale) or else asks
        // to exit. It returns false without calling super, so the default back handling does not
        // run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (videoCutView != null) {
                delVideoCutView();
            } else if (bgBottomView != null) {
                delBgView();
            } else if (directionBottomView != null) {
                delVideoDirectionView();
            } else if (scaleBottomView != null) {
                delScaleView();
            } else {
                dialogCancel();
            }
            return false;
        }


        return super.onKeyDown(keyCode, event);
    }

    /**
     * Clears pause-at-end and hides the delete button. Each panel close calls it.
     */
    private void restShareButton() {
        isPlayEndPauseFlag = false;

        delButton.setVisibility(View.GONE);

    }

    @Override
    protected void onPause() {

        // Forwards the pause to the ad SDK, pauses playback and frees the player's GPU resources,
        // which onResume rebuilds.
        super.onPause();
        com.ironsource.mediationsdk.IronSource.onPause(this);
        pause();
        playView.releaseGPUResource();
        // the timed lock may already have expired
        if (wakeLock.isHeld()) {
            wakeLock.release();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        com.ironsource.mediationsdk.IronSource.onResume(this);
        // MATCH_PARENT width and WRAP_CONTENT height, leaving 190 dp below the player.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.bottomMargin = DisplayUtil.dip2px(this, 190f);
        playView.setLayoutParams(layoutParams);
        // On first resume with no static project, a new load runs through runLoad under a progress
        // dialog, with the rate prompt. When a project exists, initVideoProject prepares it and it
        // opens paused.
        if (isCreate) {
            isCreate = false;
            playView.setVisibility(View.VISIBLE);
            StickerMenuManager.getInstance(RightVideoApplication.context);
            if (videoProject == null) {
                showProcessDialog();
                RateManager.setShowCount(2);
                RateManager.showRateDialog(this, () -> {
                    toMailFeedback(this);
                }, RightVideoApplication.TextFont);
                runLoad();
            } else {
                showProcessDialog();
                initVideoProject();
                playView.setAutoPlay(false);
                initPlayer();
            }
        } else {
            // Later resumes rebuild the GPU resources released in onPause.
            playView.refactorGPUResource();
        }
        if (wakeLock != null) {
            try {
                // The timeout is 30 * 60 * 1000 ms, which is 30 minutes. A failure to acquire is
                // only logged.
                wakeLock.acquire(30 * 60 * 1000);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Hands the static project to ShareActivity with the edit-video coding type and the project
     * type, then finishes. It is reached from the ad callback or directly.
     */
    private void callShareActivity() {
        ShareActivity.videoProject = videoProject;
        Intent intent = new Intent(VideoActivity.this, ShareActivity.class);
        intent.putExtra(ShareActivity.CODING_TYPE_KEY, ShareActivity.CODING_TYPE_EDIT_VIDEO);
        intent.putExtra(PROJECT_TYPE_KEY, projectType);
        startActivity(intent);
        finish();
    }


    /**
     * 反馈邮件
     **/
    private void toMailFeedback(Activity activity) {

        // Opens an email chooser with the recipient and subject filled in. Any failure, such as no
        // mail app, is only logged.
        try {
            Intent email = new Intent(Intent.ACTION_SEND_MULTIPLE);
            String[] emailReciver = new String[]{"feedback@app.example"};
            String[] emailCc = new String[]{};
            email.putExtra(Intent.EXTRA_EMAIL, emailReciver);
            email.putExtra(Intent.EXTRA_CC, emailCc);
            email.putExtra(Intent.EXTRA_SUBJECT, "Feedback  from univideo ");

            email.setType("message/rfc822");
            activity.startActivity(Intent.createChooser(email, "Choose Email Client"));
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Marks playback stopped, pauses the player and turns the button into a play button. playImage
     * is used directly here, so initWidget must have run first; play checks it for null.
     */
    public void pause() {
        isPlay = false;
        if (playView != null) {
            playView.pause();

        }
        playImage.setImageResource(R.drawable.bt_play);
        playImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                play();
            }
        });
    }

    /**
     * Marks playback running and turns the button into a pause button whose click calls pause.
     */
    public void play() {
        isPlay = true;
        if (playView != null) {
            playView.play();
        }

        if (playImage != null) {
            playImage.setImageResource(R.drawable.pause);
            playImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pause();
                }
            });
        }
    }

    /**
     * Finds the views and wires the share, back and play buttons, then shows the main toolbar. The
     * play button starts out calling pause, matching isPlay's initial true.
     */
    private void initWidget() {

        bottomLayout = findViewById(R.id.bottom_layout);
        rootLayout = findViewById(R.id.root_view);
        playView = findViewById(R.id.vpv_player);
        topBar = findViewById(R.id.top_bar);
        videoSeekView = findViewById(R.id.seek);
        playImage = findViewById(R.id.play_btn);
        delButton = findViewById(R.id.del_btn);
        shareButton = findViewById(R.id.share_btn);
        shareButton.setOnClickListener(shareListener);
        TextView shareText = findViewById(R.id.tv_share);
        shareText.setTypeface(RightVideoApplication.TextFont);
        backButton = findViewById(R.id.cancel_btn);

        backButton.setOnClickListener(v -> dialogCancel());
        playImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pause();
            }
        });
        bottomlayout2 = findViewById(R.id.bottom_layout2);
        // Empty click listeners make these containers take taps, so they do not reach the views
        // underneath.
        bottomlayout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        secondaryMenu = findViewById(R.id.secondary_menu);
        secondaryMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        FrameLayout frame = findViewById(R.id.material_selector);
        frame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        secondaryContent = findViewById(R.id.secondary_content);
        // The main toolbar goes into bottomLayout before any project is loaded.
        addVideoBottomView();
    }
}
