/*
 * Exports the static project to a file, shows the progress, and then offers playback and sharing
 * of the result while an ad panel fills part of the screen. The first onResume sizes the ad panel
 * and posts codeing() 100 ms later. codeing() picks a recorder by API level and attaches a
 * listener. That listener's start, progress and stop callbacks drive the progress widget, reveal
 * the share panel and register the file in MediaStore, and its onError falls back once to
 * BasicRecorder. A non-null recorder means an export is under way, so the back button and back key
 * ask for confirmation through dialogCancel instead of leaving. The wake lock is acquired in each
 * onResume and released in onPause.
 */
package videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import java.io.File;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import lib.image.asset.util.AssetImages;
import helper.lib.utils.config.ShareChannel;
import helper.lib.utils.tracking.ShareTracker;
import mobi.alriro.ffplayerlib.core.BaseRecorder;
import mobi.alriro.ffplayerlib.core.RecorderListener;
import mobi.alriro.ffplayerlib.core.ProjectState;
import mobi.alriro.ffplayerlib.core.BasicRecorder;
import mobi.alriro.ffplayerlib.core.CodecRecorder18;
import mobi.alriro.lib.activity.FragmentActivityTemplate;
import mobi.alriro.lib.sysutillib.DisplayUtil;
import mobi.alriro.lib.sysutillib.AdPermission;

import videoeditor.videoeffects.slideshow.musicvideomaker.R;
import videoeditor.videoeffects.slideshow.musicvideomaker.ads.AdFactory;
import videoeditor.videoeffects.slideshow.musicvideomaker.ads.AdManager;
import videoeditor.videoeffects.slideshow.musicvideomaker.adsupport.ads.BannerAd;
import videoeditor.videoeffects.slideshow.musicvideomaker.ads.VideoNativeAd;
import videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.application.RightVideoApplication;
import videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.widgets.SaveProgressWidget;
import videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.widgets.TagDialog;

public class ShareActivity extends FragmentActivityTemplate{
    /**
     * Source of the save path and duration read by click(), the recorder listener and the play
     * button. It is never assigned in this class, and click() returns at once while it is null.
     */
    public static ProjectState videoProject;
    /**
     * Set by codeing() and cleared by the listener's stop(), by onError's last failure, by the
     * cancel dialog and by onDestroy; back navigation tests it to tell whether an export is
     * running.
     */
    private BaseRecorder recorder;
    /**
     * Time in milliseconds at which the recorder reported start(); stop() subtracts it from the
     * current time.
     */
    private long start;
    /**
     * Flipped by the first progress callback, so showAd() runs once per screen instance however
     * many progress updates arrive.
     */
    private boolean isShowAd;
    /**
     * True only until the first onResume ends, so the ad layout sizing and the delayed codeing()
     * call happen once, not on every return to the screen.
     */
    private boolean isCreate = true;
    private FrameLayout dialogLayout;
    /**
     * A full wake lock that keeps the screen on while this screen is in front; onResume acquires
     * it and onPause releases it.
     */
    private PowerManager.WakeLock wakeLock;
    private FrameLayout adLayout;
    /**
     * Kept only so onDestroy can call destroy() on the AdMob native ad last shown.
     */
    private UnifiedNativeAd unifiedNativeAd;
    private TagDialog tagDialog;
    private NativeAd nativeAd;
    public static final String SHARE_KEY = "share_key";
    /**
     * Last target chosen from a share button; each button sets it and then hands it to click().
     */
    private ShareType type;
    private SaveProgressWidget saveProgress;
    private TextView processText,saveDoneText,saveProText;
    private View shareContent;
    private ImageView adPreview,play;
    /**
     * Created while the activity is constructed, so it posts to the main thread; it runs the
     * delayed export start and the delayed exit after a cancel.
     */
    private Handler handler = new Handler();
    private DecimalFormat df = new DecimalFormat("#0.0");
    /**
     * Video native ad taken from the AdManager singleton; when it is null, showAd() and onPause
     * skip all ad work.
     */
    private VideoNativeAd shareNativeAD;
    /**
     * Intent extra that chooses the output kind. The value 3 switches the MediaStore MIME type and
     * the play intent to audio, and only 1, the default, returns to VideoActivity after a cancel.
     */
    public static final String CODING_TYPE_KEY = "coding_type_key";
    public static final int CODING_TYPE_EDIT_VIDEO = 1;
    public static final int CODING_TYPE_VIDEO_TO_MP3 = 3;
    private int codeType = CODING_TYPE_EDIT_VIDEO;
    public static final int VIDEO = 2;
    public static final int PIC = 1;
    private int projectType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        Intent data = getIntent();
        codeType = data.getIntExtra(CODING_TYPE_KEY,CODING_TYPE_EDIT_VIDEO);
        // The project type is read only to hand it back unchanged to VideoActivity whenever this
        // screen returns there.
        if (data != null) {
            // Defaults to PROJECT_FROM_NEW when the extra is absent. The value is passed back
            // unchanged whenever VideoActivity is reopened.
            projectType = data.getIntExtra(VideoActivity.PROJECT_TYPE_KEY, VideoActivity.PROJECT_FROM_NEW);
        }
        // The wake lock is only created here; onResume acquires it for the first time.
        PowerManager powerManager = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
        wakeLock =
                powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "Screen Lock");
        saveProgress = findViewById(R.id.save_progress);
        adPreview = findViewById(R.id.ad_preview);
        shareContent = findViewById(R.id.share_share);
        processText = findViewById(R.id.export_process_text_Text);
        saveDoneText = findViewById(R.id.save_done_text);
        saveProText = findViewById(R.id.save_pro_text);
        processText.setTypeface(RightVideoApplication.TextFont);
        saveDoneText.setTypeface(RightVideoApplication.TextFont);

        TextView shareTitle = (findViewById(R.id.right_text));
        shareTitle.setTypeface(RightVideoApplication.TextFont);
        if (SysConfig.isChina) {
            shareTitle.getPaint().setFakeBoldText(true);
            shareTitle.setTextSize(20);
        }
        saveProText.setTypeface(RightVideoApplication.TextFont);
        play = findViewById(R.id.play);

        dialogLayout = findViewById(R.id.dialog_layout);

        adLayout = findViewById(R.id.share_ad3);

        shareNativeAD = AdManager.getInstance(this).getVideoNativeAd();
        // Returning true consumes every touch on the path text, so it never reaches the views
        // behind it.
        processText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        // During an export the back button only opens the confirmation dialog. Otherwise it
        // finishes and reopens VideoActivity with the same project type.
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(recorder!=null){
                    dialogCancel();
                    return;
                }
                finish();
                Intent intent=new Intent(ShareActivity.this,VideoActivity.class);
                intent.putExtra(VideoActivity.PROJECT_TYPE_KEY, projectType);
                startActivity(intent);
            }
        });

        findViewById(R.id.youtube).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type = ShareType.YOUTUBE;
                click(type);
            }
        });
        findViewById(R.id.instagram).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type = ShareType.INSTAGRAM;
                click(type);
            }
        });
        findViewById(R.id.whatsapp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type = ShareType.WHATSAPP;
                click(type);
            }
        });
        findViewById(R.id.messager).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type = ShareType.MESSAGER;
                click(type);
            }
        });
        findViewById(R.id.more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type = ShareType.MORE;
                click(type);
            }
        });

        // Only a bundled placeholder image goes into the preview at this point; the first progress
        // update of the export brings in the real ad through showAd().
        loadNativeAd();

    }

    /**
     * No button here selects TIKTOK, and MORE leaves the send intent without a target package.
     */
    private enum ShareType {
        TIKTOK, YOUTUBE, INSTAGRAM, WHATSAPP, MESSAGER, MORE
    }

    /**
     * Builds the tag dialog lazily and only once. Copy puts the dialog's tag text on the
     * clipboard, records an Instagram share for the saved file and closes the dialog, while the
     * close icon only closes it.
     */
    private void addTag(){
        if(tagDialog==null) {
            tagDialog = new TagDialog(this);
            dialogLayout.addView(tagDialog);
            tagDialog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case R.id.btn_copy:
                            // Above Honeycomb the content ClipboardManager with a ClipData is
                            // used; older levels fall back to the text ClipboardManager.
                            if(Build.VERSION.SDK_INT>Build.VERSION_CODES.HONEYCOMB){
                                ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                                cmb.setPrimaryClip(ClipData.newPlainText("share_ins", tagDialog.getTag()));
                            }else{
                                android.text.ClipboardManager cmb = (android.text.ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                                cmb.setText( tagDialog.getTag());
                            }
                            ShareTracker.trackShare(ShareActivity.this,ShareChannel.INSTAGRAM,"","",videoProject.getSaveVideoPath());
                            removeTag();
                            break;
                        case R.id.iv_close:
                            removeTag();
                            break;
                    }
                }
            });
        }
    }

    /**
     * Plays the end animation and removes the view only after tagDialog.getDelay(). During that
     * wait tagDialog stays non-null, so the back key keeps routing to this method instead of
     * leaving.
     */
    private void removeTag(){
        if(tagDialog!=null){
            tagDialog.endAnimation();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    dialogLayout.removeView(tagDialog);
                    tagDialog = null;
                }
            },tagDialog.getDelay());
        }
    }

    /**
     * Records the chosen channel and then sends the saved video as a content URI in an ACTION_SEND
     * intent. MORE and TIKTOK leave pkg null.
     */
    private void click(ShareType type) {
        if (videoProject == null)
            return;
        // The named apps get the video directly (their package on the send intent); more asks the chooser.
        String pkg = null;
        switch (type) {
            case YOUTUBE:
                ShareTracker.trackShare(this,ShareChannel.YOUTUBE,"","",videoProject.getSaveVideoPath());
                pkg = "com.google.android.youtube";
                break;

            case INSTAGRAM:
                ShareTracker.trackShare(this,ShareChannel.INSTAGRAM,"","",videoProject.getSaveVideoPath());
                pkg = "com.instagram.android";
                break;

            case WHATSAPP:
                ShareTracker.trackShare(this,ShareChannel.WHATSAPP,"","",videoProject.getSaveVideoPath());
                pkg = "com.whatsapp";
                break;

            case MESSAGER:
                ShareTracker.trackShare(this,ShareChannel.MESSAGER,"","",videoProject.getSaveVideoPath());
                pkg = "com.facebook.orca";
                break;

            case TIKTOK:
                ShareTracker.trackShare(this,ShareChannel.TIKTOK,"","",videoProject.getSaveVideoPath());
                // goes on to the generic share chooser
            default:
                break;
        }
        try {
            // The authority string must match the FileProvider declared in the manifest,
            // otherwise getUriForFile throws. That exception, like a null save path or a named
            // app that is not installed, is caught here and the share is dropped.
            Uri videoURI = FileProvider.getUriForFile(this, SysConfig.FILE_PROVIDER,
                    new File(videoProject.getSaveVideoPath()));

            Log.i("shareActivity", "click: "+videoURI);
            Intent it = new Intent(Intent.ACTION_SEND);
            it.setType("video/*");
            // A null package leaves the intent open to any app that accepts video, so the system
            // resolver picks the target.
            it.setPackage(pkg);
            // Without the read grant the receiving app could not open the content URI built above.
            it.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            it.putExtra(Intent.EXTRA_STREAM, videoURI);
            startActivity(it);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Chooses the recorder by API level: 21 and up uses VideoRecorder, 18 to 20 CodecRecorder18,
     * and older levels BasicRecorder. A recorder is created only when the field is null, so the
     * BasicRecorder that onError presets is kept on the retry and just gets a fresh listener. Any
     * exception is logged and swallowed.
     */
    private void codeing() {

        try {
            if (recorder == null) {


                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    recorder = new mobi.alriro.ffplayerlib.core.VideoRecorder(videoProject);
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {

                    recorder = new CodecRecorder18(videoProject);
                } else {
                    recorder = new BasicRecorder(videoProject);
                }
            }

            recorder.setRecorderListener(new RecorderListener() {
                @Override
                public void start() {
                    // Marks the start time, resets the widget and the percentage, and shows the
                    // target path while encoding runs.
                    start = System.currentTimeMillis();
                    saveProgress.start();
                    saveProText.setText("0.0%");
                    sTime = System.currentTimeMillis();
                    if (processText != null) {
                		if(videoProject != null ) {
                    processText.setText("Save to : "+videoProject.getSaveVideoPath());}}

                }

                @Override
                public void codingProgress(int progress) {
                    saveProgress.setProgress(progress);
                    //we show two decimal digits
                    float showpercent = progress /1000f;
                    BigDecimal bd2 = new BigDecimal(showpercent * 100);
                    bd2 = bd2.setScale(2,BigDecimal.ROUND_UP);
                    saveProText.setText(String.format(Locale.US, "%.2f", bd2.floatValue()) + "%");
                    // The flag turns true on the first callback, so the ad is requested once, as
                    // soon as encoding visibly begins.
                    if (!isShowAd) {
                        isShowAd = !isShowAd;
                        showAd();
                    }

                }

                long sTime;

                @Override
                public void stop() {
                    // Swaps the progress views for the share panel and the play button once the
                    // file is written; the toast uses the application context.
                    Toast.makeText(RightVideoApplication.context,R.string.video_save_done,Toast.LENGTH_LONG).show();
                    processText.setVisibility(View.GONE);
                    saveProText.setVisibility(View.GONE);
                    saveProgress.stop();
                    shareContent.setVisibility(View.VISIBLE);
                    play.setVisibility(View.VISIBLE);
                    play.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            if (videoProject.getSaveVideoPath() != null) {
                                File file = new File(videoProject.getSaveVideoPath());
                                Uri uri;
                                    try {
                                        uri = FileProvider.getUriForFile(ShareActivity.this, SysConfig.FILE_PROVIDER, file);
                                        // Below API 23 a file URI replaces the content URI. The
                                        // content URI is still built first, so a provider error
                                        // skips playback on those levels as well.
                                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                                            uri = Uri.fromFile(file);
                                        }
                                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                        // The MIME type follows codeType, so an MP3 export opens
                                        // in an audio player.
                                        if (codeType==CODING_TYPE_VIDEO_TO_MP3){
                                            intent.setDataAndType(uri, "audio/*");
                                        }else {
                                            intent.setDataAndType(uri, "video/*");
                                        }
                                        startActivity(intent);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                            }
                        }
                    });

                    // For a non-empty path the file is shown and inserted into MediaStore with its
                    // path, duration and MIME type so gallery and player apps can list it. A
                    // failed insert is only logged.
                    if (!videoProject.getSaveVideoPath().isEmpty()) {
                        saveDoneText.setText("Save to \uff1a"+videoProject.getSaveVideoPath());
                        try {
                            ContentValues values = new ContentValues();

                            values.put(MediaStore.Video.Media.DATA, videoProject.getSaveVideoPath());
                            values.put(MediaStore.Video.Media.DURATION, videoProject.getDuration());
                            if (codeType==CODING_TYPE_VIDEO_TO_MP3){
                                values.put(MediaStore.Video.Media.MIME_TYPE,"audio/mp3");
                            }else {
                                values.put(MediaStore.Video.Media.MIME_TYPE,"video/mp4");
                            }
                            getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        long useTime = System.currentTimeMillis() - start;
                        if (useTime > 60000 && useTime > 180000) {
                            int ri = -1;
                            if (useTime < 480000) {
                                ri = -1;
                            } else if (useTime == 480000) {
                                ri = 0;
                            } else {
                                ri = 1;
                            }
                        }
                    }

                    // Clearing the recorder marks the export finished, so back navigation now
                    // leaves without asking.
                    recorder = null;
                }

                @Override
                public void onError() {
                    // Traced: a VideoRecorder failure installs a BasicRecorder and calls codeing()
                    // again, which keeps it and re-attaches this listener; a later BasicRecorder
                    // failure sets the field to null and stops.
                    Log.i("MyData", "recorder  onError");
                    // One retry with BasicRecorder; its own error ends the export.
                    recorder = recorder instanceof BasicRecorder ? null : new BasicRecorder(videoProject);
                    if (recorder != null) codeing();
                }
            });


        } catch (Exception e) {
            e.printStackTrace();
         
        }


    }

    /**
     * Fills adLayout with a Facebook native ad. unregisterView first detaches the ad from any
     * earlier views. The media height is the panel height minus 163 dp; for example, a 929 px
     * panel at density 3 leaves 929 - 489 = 440 px.
     */
    private synchronized void loadAd(final NativeAd nativeAd) {
        nativeAd.unregisterView();
        LinearLayout adView;
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        adView = (LinearLayout) inflater.inflate(R.layout.share_native_ad_layout, null, false);

        adLayout.addView(adView);

        // Add the AdChoices icon
        LinearLayout container = findViewById(R.id.adchoice);
        AdChoicesView adChoicesView = new AdChoicesView(this, nativeAd, true);
        container.addView(adChoicesView, 0);

        // Create native UI using the ad metadata.
        AdIconView nativeAdIcon = adView.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = adView.findViewById(R.id.native_ad_media);
        int h = adLayout.getHeight()- DisplayUtil.dpToPx(this,163);
        nativeAdMedia.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, h));
        TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
        TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
        Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);

        nativeAdTitle.setTypeface(RightVideoApplication.TextFont);
        nativeAdSocialContext.setTypeface(RightVideoApplication.TextFont);
        sponsoredLabel.setTypeface(RightVideoApplication.TextFont);
        nativeAdCallToAction.setTypeface(RightVideoApplication.TextFont);
        // Set the Text.
        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
        // A missing call to action is made INVISIBLE, not GONE, so it still holds its place in the
        // layout.
        nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

        // Register the views that listen for clicks.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);
        clickableViews.add(nativeAdSocialContext);
        clickableViews.add(nativeAdMedia);
        clickableViews.add(nativeAdIcon);
        // Registering after the texts are set lets the SDK track clicks on every view in the list
        // and impressions on adView.
        nativeAd.registerViewForInteraction(adView, nativeAdMedia, nativeAdIcon, clickableViews);

    }

    /**
     * Loads a banner into adLayout only when ads are not removed and showing them is permitted; a
     * successful load hides the placeholder image, and a failure changes nothing.
     */
    private void loadAdmobNormalAd() {
        if (AdPermission.isAdRemoved(this)) {
            return;
        }
        if (AdPermission.canShowAd(this)) {
            if (AdPermission.isAdRemoved(this)) {
                return;
            }
            try {
                adLayout.setVisibility(View.VISIBLE);
                BannerAd bannerAd = AdFactory.getBannerAd();
                bannerAd.loadAd(this, adLayout, "YOUR_ADMOB_BANNER_AD_UNIT_ID");
                bannerAd.getAdView().setAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        super.onAdFailedToLoad(errorCode);
                    }

                    @Override
                    public void onAdLoaded() {
                        adPreview.setVisibility(View.GONE);
                        super.onAdLoaded();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Requests a Facebook native ad. An error falls back to an AdMob native request, and a
     * successful load hides the placeholder and builds the views through loadAd().
     */
    private void loadFacebookNativeAd() {
        nativeAd = new NativeAd(this, "YOUR_FACEBOOK_PLACEMENT_ID");
        nativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(com.facebook.ads.Ad ad) {
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                loadAdmobNativeAd();
                Log.i("loadad", "onError: " + adError);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                adPreview.setVisibility(View.GONE);
                loadAd((NativeAd) ad);
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });
        nativeAd.loadAd();
    }

    /**
     * Shows the bundled asset image in the preview; onDestroy releases it through
     * AssetImages.releaseImage.
     */
    private void loadNativeAd() {
        adPreview.setVisibility(View.VISIBLE);
        boolean isChina = SysConfig.isChina;
        Bitmap bitmap = AssetImages.loadBitmap(getResources(),"ad/img_share_ad_figure.png");
        adPreview.setImageBitmap(bitmap);
    }

    /**
     * Requests an AdMob native ad whose video starts muted. A loaded ad goes to
     * populateUnifiedNativeAdView, and a failure is only logged.
     */
    private void loadAdmobNativeAd(){
        AdLoader.Builder builder = new AdLoader.Builder(this, "YOUR_ADMOB_NATIVE_AD_UNIT_ID");
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                populateUnifiedNativeAdView(unifiedNativeAd);
            }
        });

        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(true)
                .build();

        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .build();

        builder.withNativeAdOptions(adOptions);

        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.i("loadad", "onError: 2     "+errorCode);
            }
        }).build();

        adLoader.loadAd(new AdRequest.Builder().build());

    }

    /**
     * Replaces whatever adLayout holds with an AdMob native ad and keeps the ad so onDestroy can
     * destroy it. The media height uses the same panel height minus 163 dp as loadAd().
     */
    private void populateUnifiedNativeAdView(UnifiedNativeAd nativeAd) {

        adLayout.removeAllViews();
        unifiedNativeAd = nativeAd;
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        UnifiedNativeAdView adView = (UnifiedNativeAdView) inflater.inflate(R.layout.ad_share_big_native_layout_v1,null,false);
        com.google.android.gms.ads.formats.MediaView mediaView = adView.findViewById(R.id.ad_media);
        adView.setMediaView(mediaView);
        int h = adLayout.getHeight()- DisplayUtil.dpToPx(this,163);
        mediaView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, h));

        // Set other ad assets.
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_icon));

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());

        // Body and call to action turn INVISIBLE when absent so the layout keeps its shape, while
        // a missing icon is GONE and frees its space.
        if (nativeAd.getBody() == null) {
            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        }

        if (nativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }

        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(
                    nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        // Binding the ad comes after every asset view is set and filled, so the SDK sees the final
        // views.
        adView.setNativeAd(nativeAd);

        adLayout.removeAllViews();
        adLayout.addView(adView);

    }

    /**
     * Asks whether to abandon the export. Confirming stops and clears the recorder; for an edited
     * video it then shows the process dialog for 3 seconds before finishing and reopening
     * VideoActivity. For other code types the user stays here with no recorder, and declining only
     * dismisses the dialog.
     */
    protected void dialogCancel() {

        mobi.alriro.lib.rate.dialog.RateDialog dialog = new mobi.alriro.lib.rate.dialog.RateDialog(this);
        dialog.show();

        dialog.setTitle(R.string.exit_dialog_title, RightVideoApplication.TextFont);
        dialog.setPositiveButton(R.string.exit_dialog_ok, RightVideoApplication.TextFont, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (recorder != null)
                    recorder.stop();
                recorder = null;
                dialog.dismiss();
                if(codeType==CODING_TYPE_EDIT_VIDEO){
                    showProcessDialog();
                        handler.postDelayed(() -> {
                            dismissProcessDialog();
                            finish();
                            Intent intent=new Intent(ShareActivity.this,VideoActivity.class);
                            intent.putExtra(VideoActivity.PROJECT_TYPE_KEY, projectType);
                            startActivity(intent);
                        }, 3000);
                }

            }
        });
        dialog.setNegativeButton(R.string.exit_dialog_no, RightVideoApplication.TextFont, view -> dialog.dismiss());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes to the first case that applies: a running export opens the confirmation, an
        // open tag dialog closes, and otherwise the screen finishes and reopens VideoActivity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(recorder!=null){
                dialogCancel();
            }else if(tagDialog!=null){
                removeTag();
            } else{
                finish();
                Intent intent=new Intent(this,VideoActivity.class);
                intent.putExtra(VideoActivity.PROJECT_TYPE_KEY, projectType);
                startActivity(intent);
            }
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AssetImages.releaseImage(adPreview);
        // An encode still running ends with the screen, so a new one does not run beside it.
        if (recorder != null)
            recorder.stop();
        recorder = null;
        if (unifiedNativeAd != null) {
            try {
                unifiedNativeAd.destroy();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The isHeld check keeps a pause without a prior acquire from calling release on a lock
        // that is not held.
        if (wakeLock != null && wakeLock.isHeld()) {
            try {
                wakeLock.release();
            } catch (Throwable th) {
                th.printStackTrace();
            }
        }

        // Refreshes the video ad on every pause so a new one can be ready when it is next shown.
        if (shareNativeAD != null) shareNativeAD.refresh();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Acquired on each resume to pair with the release in onPause.
        wakeLock.acquire();

        // First resume only: with a navigation bar, 50 dp comes off the usable height and becomes
        // the bottom margin, and 10 dp more is added in every case. The panel is 420/800 of what
        // remains; for example, 1920 px at density 3 gives 1920 - 150 = 1770 and a height of 929
        // px.
        if (isCreate) {

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) adLayout.getLayoutParams();

            int screenHeight = DisplayUtil.getScreenHeight(this);
            if (DisplayUtil.hasNavigationBar(this)) {
                screenHeight = screenHeight - DisplayUtil.dpToPx(this, 50);
                layoutParams.bottomMargin = DisplayUtil.dpToPx(this, 50);
            }
            // With no navigation bar the extra 10 dp adds to whatever margin the layout file
            // already gave.
            layoutParams.bottomMargin += DisplayUtil.dpToPx(this, 10);

            layoutParams.height = (int) (screenHeight * 420 / 800f);

            adLayout.setLayoutParams(layoutParams);

            // The export starts from a posted runnable 100 ms later instead of inline in onResume.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    codeing();
                }
            }, 100);
        }

        isCreate = false;

    }

    /**
     * Shows the video ad at once when it is ready. Otherwise a one-shot listener shows it on load
     * unless the activity is destroyed, then clears itself, and a refresh is requested only when
     * the ad holds nothing.
     */
    public void showAd() {
        if (shareNativeAD != null) {
            if (shareNativeAD.isReadyToShow()) {
                Log.e("MyData", " show share ad ");
                showShareAdView();
                shareNativeAD.showAd(this, adLayout);
            } else {
                shareNativeAD.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        if (!isDestroyed()) {
                            Log.e("MyData", " show share ad  listener ");
                            showShareAdView();
                            shareNativeAD.showAd(ShareActivity.this, adLayout);
                        }
                        shareNativeAD.setAdListener(null);
                    }
                });
                if (shareNativeAD.isAdEmpty()) {
                    shareNativeAD.refresh();
                }
            }
        }
    }

    /**
     * clearAnimation cancels any running animation on the panel, so the show animation starts from
     * its first frame before the panel is made visible.
     */
    private void showShareAdView(){
        Animation animation=AnimationUtils.loadAnimation(RightVideoApplication.context,R.anim.view_share_ad_show_anim);
        adLayout.clearAnimation();
        adLayout.startAnimation(animation);
        adLayout.setVisibility(View.VISIBLE);
    }
}
