/*
 * Feeds a RecyclerView grid of square cells that show either saved project drafts or finished
 * videos, with one native ad cell after the last draft once an ad has loaded. The mode is fixed in
 * the constructor, and `getItemViewType` and `getItemCount` derive every row from it. An ad
 * request tries Facebook first (or Admob alone when `SysConfig.isChina` is set) and falls back to
 * Admob on a Facebook error; a loaded ad view is wrapped by `createAdHolder`, which switches the
 * ad slot on and refreshes the list. `selectDraftPosition` is shared by both cell kinds, and
 * tapping a cell toggles its action overlay. Thumbnails arrive asynchronously, and a late result
 * is matched back to a holder through view tags and `viewHolderList`.
 */
package videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.widgets.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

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
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;

import lib.bitmap.crop.listener.OnBitmapCropListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import mobi.alriro.ffplayerlib.core.VideoItemInfo;
import mobi.alriro.ffplayerlib.thumbnail.VideoThumbnailLoader;
import mobi.alriro.ffplayerlib.mementos.ProjectDraft;
import mobi.alriro.ffplayerlib.mementos.ProjectMemento;
import mobi.alriro.ffplayerlib.player.PlayerContext;
import mobi.alriro.lib.sysutillib.AdPermission;
import mobi.alriro.lib.sysutillib.DisplayUtil;

import videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.R;
import videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.activity.SysConfig;
import videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.application.RightVideoApplication;
import videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.utils.IconBitmapPool;
import videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.utils.StudioInfoProvider;
import videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.widgets.CircleImageView;

public class DraftsAdapter extends RecyclerView.Adapter {

    /**
     * Read only in draft mode and indexed directly by adapter position; the list passed in is kept
     * by reference, so changes made by the caller show after a notify.
     */
    private List<ProjectDraft> drafts = null;
    /**
     * Read only in studio mode; this same list object is handed to the host on delete so the host
     * can change it.
     */
    private List<VideoItemInfo> studioLists = null;
    private Context context;
    /**
     * Turns true only in `createAdHolder` once an ad view exists, and false when ads may not be
     * shown. The constructor argument of the same name only decides whether a request starts and
     * is never stored here.
     */
    private boolean isLoadAd = false;
    /**
     * The Facebook ad most recently requested; each Facebook load replaces it.
     */
    private NativeAd nativeAd;
    /**
     * A single holder is shared by the ad slot; it is rebuilt on each loaded ad and created empty
     * in `onCreateViewHolder` if none exists yet.
     */
    private AdHolder adHolder;
    /**
     * The click lambdas read this field when tapped, not when bound, so it may be set after
     * binding.
     */
    private HomeAdapterListener homeAdapterListener;

    /**
     * Callbacks through which the host handles the actions of a cell; the adapter itself only
     * toggles which cell shows its overlay.
     */
    public interface HomeAdapterListener {
        void onClickDraftEdit(ProjectDraft draft);

        void onClickInvalidDraft(ProjectDraft draft);

        void onClickDamageDraft(ProjectDraft draft);

        void onClickDraftDel(ProjectDraft draft, int position);

        /**
         * The provider and the live list are passed along so the host can delete the file and
         * remove the entry itself.
         */
        void onClickVideoDel(VideoItemInfo studio, StudioInfoProvider studioInfoProvider, List<VideoItemInfo> studioLists);

        /**
         * The position is the one captured when the cell was bound.
         */
        void onClickVideoShare(VideoItemInfo studio, int position);

        void onClickPlayVideo(VideoItemInfo studio);

        void onClickFromHeader(View v);

        void onUpdateDatas();
    }

    /**
     * Formats durations of one hour or less. The GMT zone makes a millisecond count print as
     * elapsed time, e.g. 125000 ms becomes "02:05".
     */
    private SimpleDateFormat formatter;
    /**
     * Used for durations over one hour, e.g. 3725000 ms becomes "01:02:05".
     */
    private SimpleDateFormat bigFormatter;
    /**
     * Used only to map a position back to its view in `findHolderByPosition`; when null, those
     * lookups return null and late thumbnails fall back to the captured holder.
     */
    private RecyclerView.LayoutManager layoutManager;
    /**
     * Every draft and studio holder created by `onCreateViewHolder`, so a view found by position
     * can be traced to its holder; it also serves as a lock during that search.
     */
    private List<RecyclerView.ViewHolder> viewHolderList;
    /**
     * The position whose cell shows its action overlay instead of time and shadow; -1 means none.
     * Draft and studio cells share it.
     */
    private int selectDraftPosition = -1;
    private static final int DRAFT_HOLDER = 1;
    private static final int AD_HOLDER = 2;
    private static final int STUDIO_HOLDER = 3;
    private static final int PLACE_HOLDER = 4;//占位
    /**
     * Decides which list drives count and view types; it is set once in the constructor.
     */
    private int type = DRAFT_HOLDER;//更改显示的列表类别
    private StudioInfoProvider studioInfoProvider;

    /**
     * When both lists are non-null, studio mode wins because its check runs last; when both are
     * null, the default draft mode stays.
     */
    public DraftsAdapter(Context context, RecyclerView.LayoutManager layoutManager, List<ProjectDraft> drafts, List<VideoItemInfo> studioLists, boolean isLoadAd) {
        this.context = context;
        this.drafts = drafts;
        this.studioLists = studioLists;
        this.layoutManager = layoutManager;
        // Formatters are built once here, not on each bind.
        formatter = new SimpleDateFormat("mm:ss");
        formatter.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
        bigFormatter = new SimpleDateFormat("HH:mm:ss");
        bigFormatter.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));

        viewHolderList = new ArrayList<>();
        if (drafts != null) {
            type = DRAFT_HOLDER;
        }
        if (studioLists != null) {
            type = STUDIO_HOLDER;
        }
        // The provider is created for the lifetime of the adapter and given to the host with each
        // video delete.
        studioInfoProvider = new StudioInfoProvider(context);
        // The request is asynchronous; the ad cell appears only after a callback reaches
        // `createAdHolder`.
        if (isLoadAd) {
            callShowAd();
        }
    }

    // 适配器加载原生广告
    public void callShowAd() {
        // When ads are not allowed, the flag is cleared and no request is made, so `getItemCount`
        // leaves out the ad slot.
        if (AdPermission.canShowAd(context)) {
            if (SysConfig.isChina) {//如果是中国区域，不加载Facebook广告
                loadAdmobNormalAd();
            } else {
                loadFacebookNativeAd();
            }
        } else {
            isLoadAd = false;
        }
    }

    /**
     * facebook native ad 原生广告
     */
    private void loadFacebookNativeAd() {
        // The new ad replaces any earlier one in the field before its listener is attached and
        // loading starts.
        nativeAd = new NativeAd(context, "FACEBOOK_NATIVE_PLACEMENT_ID");
        nativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
                // Native ad finished downloading all assets
            }

            // On a Facebook error the Admob path runs, and that path makes its own permission and
            // ad-free checks.
            @Override
            public void onError(Ad ad, AdError adError) {
                //facebook ad load fail,to load admob
                //加载Faceboooke失败后，使用Admob进行加载
                loadAdmobNormalAd();
                // Native ad failed to load
            }

            // The loaded ad is passed on to build and size the list cell.
            @Override
            public void onAdLoaded(Ad ad) {
                loadAd((NativeAd) ad);
                //native ad load success
                // Native ad is loaded and ready to be displayed
            }

            @Override
            public void onAdClicked(Ad ad) {
                //native ad clicked
                // Native ad clicked
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                //native ad show pv
                // Native ad impression
            }
        });

        // Request an ad
        nativeAd.loadAd();
    }

    /**
     * Facebook native ad is ready to be displayed
     *
     * @param nativeAd facebook native ad
     */
    private synchronized void loadAd(NativeAd nativeAd) {
        // Returns without building a cell, so the ad slot stays off.
        if (nativeAd == null) {
            return;
        }
        // Clears any earlier view registration of this ad before binding it to a newly inflated
        // view. The method is synchronized on the adapter, so two loads cannot build views at
        // once.
        nativeAd.unregisterView();
        RelativeLayout adView;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With a null parent the attach flag has no effect, and the inflated layout root is
        // returned.
        adView = (RelativeLayout) inflater.inflate(R.layout.ad_unit_list, null, true);

        AdIconView adIcon = (AdIconView) adView
                .findViewById(R.id.native_ad_icon);

        TextView adTitle = (TextView) adView.findViewById(R.id.native_ad_title);

        MediaView adMedia = (MediaView) adView
                .findViewById(R.id.native_ad_media);

        TextView adBody = (TextView) adView.findViewById(R.id.native_ad_body);

        Button nativeAdCallToAction = (Button) adView
                .findViewById(R.id.native_ad_call_to_action);

        // The title view shows the advertiser name and the body view shows the sponsored label
        // text.
        adTitle.setText(nativeAd.getAdvertiserName());

        // INVISIBLE rather than GONE keeps the button's space, so the layout does not shift
        // between ads.
        if (nativeAd.hasCallToAction()) {
            nativeAdCallToAction.setVisibility(View.VISIBLE);
        } else {
            nativeAdCallToAction.setVisibility(View.INVISIBLE);
        }
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());

        adBody.setText(nativeAd.getSponsoredTranslation());

        LinearLayout llAdChoice = (LinearLayout) adView.findViewById(R.id.llAdChoice);
        // Placed at index 0 so the AdChoices icon comes before any other child of that row.
        AdChoicesView adChoicesView = new AdChoicesView(context, nativeAd,
                true);
        llAdChoice.addView(adChoicesView, 0);

        // Title, button, icon and media respond to clicks; the body text is not registered as
        // clickable.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(adTitle);
        clickableViews.add(nativeAdCallToAction);
        clickableViews.add(adIcon);
        clickableViews.add(adMedia);

        // Binds the ad to the inflated view so the SDK tracks impressions and clicks on the views
        // listed above.
        nativeAd.registerViewForInteraction(adView, adMedia, adIcon, clickableViews);

        // Screen width in pixels; every resized dimension below is a fraction of it.
        int adWidth = DisplayUtil.getScreenWidth(context);

        // 重新设定广告大小
        LinearLayout ad_card = (LinearLayout) adView.findViewById(R.id.ad_card);
        LinearLayout llInnterCard = (LinearLayout) adView.findViewById(R.id.llInnterCard);
        // This looks up the same `native_ad_body` id as `adBody`, so both names refer to one view.
        TextView native_ad_sponsored_label = (TextView) adView.findViewById(R.id.native_ad_body);

        // Only screens wider than 500 dp get proportional sizes. For example, at 1600 px wide the
        // card and icon get 160 px and the button height becomes 1600 / 18 = 88 px by integer
        // division.
        if (DisplayUtil.getScreenWidthDp(context) > 500) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.height = adWidth / 10;
            ad_card.setLayoutParams(layoutParams);

            LinearLayout.LayoutParams adIconLayoutParams = new LinearLayout.LayoutParams(adWidth / 10, LinearLayout.LayoutParams.WRAP_CONTENT);
            adIconLayoutParams.topMargin = 8;
            adIcon.setLayoutParams(adIconLayoutParams);

            LinearLayout.LayoutParams llInnterCardLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            llInnterCardLayoutParams.topMargin = 15;
            llInnterCardLayoutParams.leftMargin = 6;
            llInnterCard.setLayoutParams(llInnterCardLayoutParams);

            LinearLayout.LayoutParams adTitleLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            adTitleLayoutParams.topMargin = 5;
            adTitle.setMaxLines(2);
            adTitle.setTextSize(15);
            adTitle.setEllipsize(TextUtils.TruncateAt.END);
            adTitle.setLayoutParams(adTitleLayoutParams);

            RelativeLayout.LayoutParams adMediaLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            adMediaLayoutParams.topMargin = adWidth / 10;
            adMedia.setLayoutParams(adMediaLayoutParams);

            RelativeLayout.LayoutParams adTitleLayoutParams1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            adTitleLayoutParams1.topMargin = adWidth / 10;
            adTitleLayoutParams1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            native_ad_sponsored_label.setLayoutParams(adTitleLayoutParams1);
            native_ad_sponsored_label.setTextSize(18);

            RelativeLayout.LayoutParams nativeAdCallToActionLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            nativeAdCallToActionLayoutParams.height = adWidth / 18;
            nativeAdCallToActionLayoutParams.bottomMargin = 5;
            nativeAdCallToActionLayoutParams.rightMargin = 5;
            nativeAdCallToActionLayoutParams.leftMargin = 5;
            nativeAdCallToActionLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            nativeAdCallToAction.setTextSize(23);
            nativeAdCallToAction.setLayoutParams(nativeAdCallToActionLayoutParams);
        }

        // Wrapping the view switches the ad slot on and refreshes the grid.
        createAdHolder(adView);
    }

    /**
     * Builds a new holder around a fresh FrameLayout each time, replacing any earlier one. It then
     * sets `isLoadAd` and calls `notifyDataSetChanged`, so `getItemCount` becomes the draft count
     * plus one and the next bind asks for the ad view type.
     */
    private void createAdHolder(View adView) {
        FrameLayout frameLayout = new FrameLayout(context);
        adHolder = new AdHolder(frameLayout);
        if (adView != null) {
            frameLayout.addView(adView);
        }
        isLoadAd = true;
        notifyDataSetChanged();
    }

    /**
     * 原生Admob基础广告
     */
    private void loadAdmobNormalAd() {
        // These checks are repeated because this method is also reached from the Facebook error
        // callback, which bypasses `callShowAd`.
        if (!AdPermission.canShowAd(context)) {
            return;
        }
        if (AdPermission.isAdFree(context)) {
            return;
        }
        // Any exception while inflating or building the loader is printed and dropped, and no ad
        // slot is added.
        try {
            final RelativeLayout adView;
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated before the request so that the content callback and `onAdLoaded` both work
            // on this same view.
            adView = (RelativeLayout) inflater.inflate(R.layout.ad_unit_card_admob, null, true);
            NativeContentAdView nativeContentAdView = (NativeContentAdView) adView.findViewById(R.id.native_content_ad_view);

            // The content callback fills the `NativeContentAdView` inside `adView`, and
            // `onAdLoaded` then hands the whole `adView` to `createAdHolder`.
            AdLoader adLoader = new AdLoader.Builder(context, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX")
                    .forContentAd(nativeContentAd -> populateContentAdView(nativeContentAd, nativeContentAdView))
                    .withAdListener(new AdListener() {
                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                            super.onAdFailedToLoad(errorCode);
                            Log.i("MyData", " onAdFailedToLoad " + errorCode);
                        }

                        @Override
                        public void onAdLoaded() {
                            super.onAdLoaded();
                            // 广告加载成功
                            createAdHolder(adView);
                            Log.i("MyData", " onAdLoaded ");
                        }
                    }).withNativeAdOptions(new NativeAdOptions.Builder()
                            // Methods in the NativeAdOptions.Builder class can be
                            // used here to specify individual options settings.
                            .build())
                    .build();
            // Built with default targeting.
            AdRequest.Builder builder = new AdRequest.Builder();
            adLoader.loadAd(builder.build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化数据，把从后台获取的广告数据给inflater布局
     */
    private void populateContentAdView(NativeContentAd contentAd, NativeContentAdView contentAdView) {
        // Registering each child view with the `NativeContentAdView` lets the SDK attribute clicks
        // and impressions to it.
        contentAdView.setLogoView(contentAdView.findViewById(R.id.adv_banner_image));

        TextView headLineView = (TextView) contentAdView.findViewById(R.id.ad_headline);
        TextView callToActionView = (TextView) contentAdView.findViewById(R.id.call_to_action);
        // Uses the application's shared font so the ad text matches the rest of the grid.
        headLineView.setTypeface(RightVideoApplication.TextFont);
        callToActionView.setTypeface(RightVideoApplication.TextFont);

        contentAdView.setHeadlineView(headLineView);
        // The media view registered here is the `R.id.icon` view that is later resized as
        // `iconView`.
        contentAdView.setMediaView((com.google.android.gms.ads.formats.MediaView) contentAdView.findViewById(R.id.icon));
        contentAdView.setCallToActionView(callToActionView);

        TextView bodyView = (TextView) contentAdView.findViewById(R.id.bodyView);
        LinearLayout ad_card = (LinearLayout) contentAdView.findViewById(R.id.ad_card);
        View iconView = contentAdView.findViewById(R.id.icon);
        ImageView adv_icon_image = (ImageView) contentAdView.findViewById(R.id.adv_banner_image);

        LinearLayout llInnterCard = (LinearLayout) contentAdView.findViewById(R.id.admob_inner_card);

        int adWidth = DisplayUtil.getScreenWidth(context);

        // Applies the same proportional sizing as the Facebook cell for screens wider than 500 dp.
        if (DisplayUtil.getScreenWidthDp(context) > 500) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.height = adWidth / 10;
            ad_card.setLayoutParams(layoutParams);

            LinearLayout.LayoutParams adIconLayoutParams = new LinearLayout.LayoutParams(adWidth / 10, LinearLayout.LayoutParams.WRAP_CONTENT);
            adIconLayoutParams.topMargin = 8;
            adv_icon_image.setLayoutParams(adIconLayoutParams);

            LinearLayout.LayoutParams llInnterCardLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            llInnterCardLayoutParams.topMargin = 15;
            llInnterCardLayoutParams.leftMargin = 6;
            llInnterCard.setLayoutParams(llInnterCardLayoutParams);

            LinearLayout.LayoutParams adTitleLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            adTitleLayoutParams.topMargin = 5;
            headLineView.setMaxLines(2);
            headLineView.setTextSize(15);
            headLineView.setEllipsize(TextUtils.TruncateAt.END);
            headLineView.setLayoutParams(adTitleLayoutParams);

            RelativeLayout.LayoutParams adMediaLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            adMediaLayoutParams.topMargin = adWidth / 10;
            iconView.setLayoutParams(adMediaLayoutParams);

            RelativeLayout.LayoutParams adTitleLayoutParams1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            adTitleLayoutParams1.topMargin = adWidth / 10;
            adTitleLayoutParams1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            bodyView.setLayoutParams(adTitleLayoutParams1);
            bodyView.setTextSize(18);

            RelativeLayout.LayoutParams nativeAdCallToActionLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            nativeAdCallToActionLayoutParams.height = adWidth / 18;
            nativeAdCallToActionLayoutParams.bottomMargin = 5;
            nativeAdCallToActionLayoutParams.rightMargin = 5;
            nativeAdCallToActionLayoutParams.leftMargin = 5;
            nativeAdCallToActionLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            callToActionView.setTextSize(23);
            callToActionView.setLayoutParams(nativeAdCallToActionLayoutParams);
        }

        // The logo is optional; when it is absent, the logo view keeps whatever the layout gave
        // it.
        com.google.android.gms.ads.formats.NativeAd.Image icon = contentAd.getLogo();
        if (icon != null) {
            ((ImageView) contentAdView.getLogoView())
                    .setImageDrawable(icon.getDrawable());
        }

        ((TextView) contentAdView.getHeadlineView()).setText(contentAd.getHeadline());
        ((TextView) contentAdView.getCallToActionView()).setText(contentAd.getCallToAction());
        // Called last, after every asset view has been registered and filled.
        contentAdView.setNativeAd(contentAd);
    }

    @Override
    public int getItemViewType(int position) {
        int itemViewType = 0;
        if (type == DRAFT_HOLDER) {
            if (isLoadAd && position >= drafts.size()) {
                itemViewType = AD_HOLDER;
            } else {
                itemViewType = DRAFT_HOLDER;
            }
        } else if (type == STUDIO_HOLDER) {
            itemViewType = STUDIO_HOLDER;
        }
        return itemViewType;
    }

    @Override
    public int getItemCount() {
        int itemCount = 0;
        if (type == DRAFT_HOLDER) {
            if (isLoadAd) {
                itemCount = drafts.size() + 1;
            } else {
                itemCount = drafts.size();
            }
        } else if (type == STUDIO_HOLDER) {
            itemCount = studioLists.size();
        }
        return itemCount;
    }

    /**
     * Uses the same layout as draft cells but shows the save-operate overlay and keeps the draft
     * overlay hidden.
     */
    private class StudioHolder extends RecyclerView.ViewHolder {
        CircleImageView draftIcon;
        TextView time;
        View operateLayout;
        View saveOperateLayout;
        View shadowView;

        View sDelButton;
        View shareButton;
        View playButton;

        public StudioHolder(View studioView) {
            super(studioView);

            operateLayout = findViewById(R.id.operate_layout);
            saveOperateLayout = findViewById(R.id.save_operate);
            // Hidden once at creation, so the bind code only toggles `saveOperateLayout`.
            operateLayout.setVisibility(View.GONE);

            draftIcon = (CircleImageView) findViewById(R.id.draft_icon);
            draftIcon.setClipOutLines(true);
            // Clips the thumbnail corners to a 2 dp radius.
            draftIcon.setClipRadius(DisplayUtil.dip2px(context, 2));

            sDelButton = findViewById(R.id.draft_del_video_button);
            shareButton = findViewById(R.id.draft_share_button);
            // The play action is bound to the view with id `del_button_bg`.
            playButton = findViewById(R.id.del_button_bg);
            time = (TextView) findViewById(R.id.time_text);
            time.setTypeface(RightVideoApplication.TextFont);
            shadowView = findViewById(R.id.shadowView);
        }

        /**
         * Looks ids up in this holder's own item view.
         */
        private View findViewById(int id) {
            return itemView.findViewById(id);
        }
    }

    /**
     * The draft counterpart of `StudioHolder`; `operate_layout` holds its edit and delete buttons,
     * and the save overlay stays hidden.
     */
    private class DraftHolder extends RecyclerView.ViewHolder {
        CircleImageView draftIcon;
        TextView time;
        View operateLayout;
        View saveOperateLayout;
        View shadowView;

        View editButton;//编辑按钮
        View delButton;//删除按钮

        public DraftHolder(View draftView) {
            super(draftView);

            operateLayout = findViewById(R.id.operate_layout);
            saveOperateLayout = findViewById(R.id.save_operate);
            // Hidden once at creation, so the bind code only toggles `operateLayout`.
            saveOperateLayout.setVisibility(View.GONE);

            draftIcon = (CircleImageView) findViewById(R.id.draft_icon);
            draftIcon.setClipOutLines(true);
            draftIcon.setClipRadius(DisplayUtil.dip2px(context, 2));

            editButton = findViewById(R.id.draft_edit_button);
            delButton = findViewById(R.id.draft_del_button);
            time = (TextView) findViewById(R.id.time_text);
            time.setTypeface(RightVideoApplication.TextFont);
            shadowView = findViewById(R.id.shadowView);
        }

        private View findViewById(int id) {
            return itemView.findViewById(id);
        }
    }

    /**
     * Carries the FrameLayout that wraps the current ad view; no binding is needed because the
     * content is placed in `createAdHolder`.
     */
    private class AdHolder extends RecyclerView.ViewHolder {

        public AdHolder(View view) {
            super(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof DraftHolder) {
            DraftHolder castHolder = (DraftHolder) holder;
            // A null draft returns early, skipping listeners, icon and the sizing step at the end.
            final ProjectDraft draft = drafts.get(position);
            if (draft == null) {
                return;
            }
            // The duration is in milliseconds; anything over 3600000 ms switches to the hours
            // format.
            long time = draft.getTime();
            if (time > 3600 * 1000) {
                castHolder.time.setText(bigFormatter.format(time));
            } else {
                castHolder.time.setText(formatter.format(time));
            }
            // A damaged draft goes to `onClickDamageDraft`, a draft whose current memento is
            // invalid goes to `onClickInvalidDraft`, and only a usable draft toggles selection.
            // For example, with cell 2 selected, tapping 4 selects 4 and refreshes both cells;
            // tapping 4 again resets to -1. The position used is the one captured at this bind.
            castHolder.itemView.setOnClickListener(v -> {
                if (!draft.checkDamage()) {
                    if (draft.getNowMemento().checkValid()) {
                        if (selectDraftPosition != position) {
                            int preDraftPosition = selectDraftPosition;
                            selectDraftPosition = position;
                            // The previous cell is refreshed so its overlay hides when the new one
                            // shows.
                            notifyItemChanged(preDraftPosition);
                            notifyItemChanged(selectDraftPosition);
                        } else {
                            selectDraftPosition = -1;
                            notifyItemChanged(position);
                        }
                    } else {
                        if (homeAdapterListener != null) {
                            homeAdapterListener.onClickInvalidDraft(draft);
                        }
                    }
                } else {
                    if (homeAdapterListener != null) {
                        homeAdapterListener.onClickDamageDraft(draft);
                    }
                }
            });

            // The selected cell shows its edit and delete buttons in place of the time label and
            // shadow.
            if (selectDraftPosition == position) {
                castHolder.operateLayout.setVisibility(View.VISIBLE);
                castHolder.time.setVisibility(View.GONE);
                castHolder.shadowView.setVisibility(View.GONE);
            } else {
                castHolder.operateLayout.setVisibility(View.GONE);
                castHolder.time.setVisibility(View.VISIBLE);
                castHolder.shadowView.setVisibility(View.VISIBLE);
            }

            castHolder.editButton.setOnClickListener(v -> {
                homeAdapterListener.onClickDraftEdit(draft);
            });

            castHolder.delButton.setOnClickListener(v -> {
                homeAdapterListener.onClickDraftDel(draft, position);
            });

            // The icon is bound after the listeners; it may be filled later by an async callback.
            buildDraftIcon(draft, castHolder, position);
        } else if (holder instanceof StudioHolder) {
            StudioHolder castHolder = (StudioHolder) holder;
            // Studio cells have no null or validity check before binding.
            final VideoItemInfo studio = studioLists.get(position);
            long time = studio.getDuration();
            if (time > 3600 * 1000) {
                castHolder.time.setText(bigFormatter.format(time));
            } else {
                castHolder.time.setText(formatter.format(time));
            }
            // Video cells toggle selection with no damage or validity check, using the same shared
            // position field.
            castHolder.itemView.setOnClickListener(v -> {
                if (selectDraftPosition != position) {
                    int preDraftPosition = selectDraftPosition;
                    selectDraftPosition = position;
                    notifyItemChanged(preDraftPosition);
                    notifyItemChanged(selectDraftPosition);
                } else {
                    selectDraftPosition = -1;
                    notifyItemChanged(position);
                }
            });

            if (selectDraftPosition == position) {
                castHolder.saveOperateLayout.setVisibility(View.VISIBLE);
                castHolder.time.setVisibility(View.GONE);
                castHolder.shadowView.setVisibility(View.GONE);
            } else {
                castHolder.saveOperateLayout.setVisibility(View.GONE);
                castHolder.time.setVisibility(View.VISIBLE);
                castHolder.shadowView.setVisibility(View.VISIBLE);
            }

            // The host receives the live list and the provider so it can remove both the file and
            // the entry.
            castHolder.sDelButton.setOnClickListener(v -> {
                homeAdapterListener.onClickVideoDel(studio, studioInfoProvider, studioLists);
            });

            castHolder.shareButton.setOnClickListener(v -> {
                homeAdapterListener.onClickVideoShare(studio, position);
            });

            castHolder.playButton.setOnClickListener(v -> {
                homeAdapterListener.onClickPlayVideo(studio);
            });

            // Thumbnails load with the application context, so the request does not keep the
            // activity context alive. The tag names the video the cell shows, for the late result.
            castHolder.draftIcon.setTag(studio);
            VideoThumbnailLoader.getInstance().loadThumbnail(PlayerContext.context, studio.getPath(),
                    new VideoThumbnailLoader.OnThumbnailListener() {
                        @Override
                        public void onBitmapCropFinish(Bitmap bmp, boolean fromCache) {
                            // Recycled or missing bitmaps are ignored, so the cell keeps its
                            // previous image.
                            if (bmp != null && !bmp.isRecycled()) {
                                // A cached bitmap arrives while this holder is still bound to this
                                // position, so it is set directly. A later result may arrive after
                                // the holder has been recycled or the list has changed, so it goes
                                // only to a holder still showing this video: the one now at this
                                // position first.
                                if (fromCache) {
                                    //如果是内存中获取到的图片
                                    castHolder.draftIcon.setImageBitmap(bmp);
                                } else {
                                    StudioHolder currentHolder = findHolderByPosition();
                                    if (currentHolder != null && currentHolder.draftIcon.getTag() == studio) {
                                        currentHolder.draftIcon.setImageBitmap(bmp);
                                    } else if (castHolder.draftIcon.getTag() == studio) {
                                        // Else the captured holder gets the bitmap.
                                        castHolder.draftIcon.setImageBitmap(bmp);
                                    }
                                }
                            }
                        }

                        // Same lookup as the outer `findHolderByPosition`, but it matches
                        // `StudioHolder`, since the outer one only returns draft holders.
                        private StudioHolder findHolderByPosition() {
                            StudioHolder viewHolder = null;
                            if (layoutManager == null) {
                                return null;
                            }
                            // The position captured at bind time may be out of range if the list
                            // shrank since.
                            if (position < 0 || position >= getItemCount()) {
                                return null;
                            }
                            synchronized (layoutManager) {
                                try {
                                    // Returns null when no view is laid out at that position; then
                                    // no holder matches and null is returned.
                                    View v = layoutManager.findViewByPosition(position);
                                    synchronized (viewHolderList) {
                                        for (RecyclerView.ViewHolder holder : viewHolderList) {
                                            if (holder.itemView == v && holder instanceof StudioHolder) {
                                                viewHolder = (StudioHolder) holder;
                                                break;
                                            }
                                        }
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                            return viewHolder;
                        }
                    });
        }

        // Each cell, the ad included, becomes a square one third of the screen width after a 20 dp
        // allowance. For example, 1080 px at density 3 gives (1080 - 60) / 3 = 340 px.
        if (holder instanceof DraftHolder || holder instanceof AdHolder || holder instanceof StudioHolder) {
            int phoneWidth = DisplayUtil.getScreenWidth(context);
            int convertWidth = DisplayUtil.dip2px(context, 20);
            int item_video_width = (phoneWidth - convertWidth) / 3;
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(item_video_width, item_video_width);
            holder.itemView.setLayoutParams(lp);
        }

    }

    /**
     * create holder to diffrent view
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final RecyclerView.ViewHolder holder;
        if (viewType == DRAFT_HOLDER) {
            View card_cell = View.inflate(context, R.layout.draft_folder_item, null);
            holder = new DraftHolder(card_cell);
            viewHolderList.add(holder);
        } else if (viewType == AD_HOLDER) {
            // If the ad view type is requested before any ad has loaded, an empty FrameLayout
            // holder is made, and it is replaced when `createAdHolder` runs.
            if (adHolder == null) {
                FrameLayout frameLayout = new FrameLayout(context);
                adHolder = new AdHolder(frameLayout);
            }
            holder = adHolder;
        } else if (viewType == STUDIO_HOLDER) {
            View studio_cell = View.inflate(context, R.layout.draft_folder_item, null);
            holder = new StudioHolder(studio_cell);
            viewHolderList.add(holder);
        } else {
            // Only the three types above are ever returned by `getItemViewType` in either mode.
            holder = null;
        }
        return holder;
    }

    /**
     * 设置草稿图标：显示项目中第一个视频或第一张图片
     */
    private void buildDraftIcon(ProjectDraft draft, final DraftHolder draftHolder, final int position) {
        // The tag names the draft the cell shows, so a late icon of another draft stays off it.
        draftHolder.draftIcon.setTag(draft);
        // A damaged draft gets the invalid-project icon and no thumbnail request.
        if (draft.checkDamage()) {
            draftHolder.draftIcon.setImageResource(R.drawable.project_invalid_icon);
            return;
        }

        // The icon comes from the current memento: the first video if there is one, otherwise the
        // first picture.
        final ProjectMemento memento = draft.getNowMemento();
        if (!memento.checkValid()) {
            draftHolder.draftIcon.setImageResource(R.drawable.project_invalid_icon);
            return;
        }

        // With neither a video nor a picture path, no image is set here.
        String firstVideoPath = memento.firstVideoPath();
        if (firstVideoPath != null) {
            VideoThumbnailLoader.getInstance().loadThumbnail(PlayerContext.context, firstVideoPath,
                    new VideoThumbnailLoader.OnThumbnailListener() {
                        @Override
                        public void onBitmapCropFinish(Bitmap bmp, boolean fromCache) {
                            if (bmp != null && !bmp.isRecycled()) {
                                // Same rule as for video cells. Cache hits go straight to the
                                // captured holder, while later results go to a holder still
                                // showing this draft, the one currently at this position first.
                                if (fromCache) {
                                    //如果是内存中获取到的图片
                                    draftHolder.draftIcon.setImageBitmap(bmp);
                                } else {
                                    DraftHolder currentHolder = findHolderByPosition(position);
                                    if (currentHolder != null && currentHolder.draftIcon.getTag() == draft) {
                                        currentHolder.draftIcon.setImageBitmap(bmp);
                                    } else if (draftHolder.draftIcon.getTag() == draft) {
                                        draftHolder.draftIcon.setImageBitmap(bmp);
                                    }
                                }
                            }
                        }
                    });
        } else {
            // The picture path is parsed as a Uri and decoded through the shared icon pool.
            String firstPic = memento.firstPicUriPath();
            if (firstPic != null) {
                // The picture callback carries no cache flag, so it always looks up the current
                // holder first; either holder must still show this draft.
                IconBitmapPool.getSingleton().getBitmap(context, Uri.parse(firstPic), new OnBitmapCropListener() {
                    @Override
                    public void onBitmapCropFinish(Bitmap bitmap) {
                        if (bitmap != null && !bitmap.isRecycled()) {
                            DraftHolder currentHolder = findHolderByPosition(position);
                            if (currentHolder != null && currentHolder.draftIcon.getTag() == draft) {
                                currentHolder.draftIcon.setImageBitmap(bitmap);
                            } else if (draftHolder.draftIcon.getTag() == draft) {
                                draftHolder.draftIcon.setImageBitmap(bitmap);
                            }
                        }
                    }
                });
            }
        }
    }

    private DraftHolder findHolderByPosition(int position) {
        // Resolves a position to the draft holder whose item view the layout manager currently
        // shows there. It returns null when no layout manager is set, the position is outside the
        // current count (which includes the ad slot), no view is laid out there, or that view
        // belongs to another holder kind.
        DraftHolder viewHolder = null;
        if (layoutManager == null) {
            return null;
        }
        if (position < 0 || position >= getItemCount()) {
            return null;
        }
        // Locks the layout manager and the holder list, since callbacks may run this lookup while
        // the list is changing.
        synchronized (layoutManager) {
            try {
                View v = layoutManager.findViewByPosition(position);
                synchronized (viewHolderList) {
                    for (RecyclerView.ViewHolder holder : viewHolderList) {
                        if (holder.itemView == v && holder instanceof DraftHolder) {
                            viewHolder = (DraftHolder) holder;
                            break;
                        }
                    }
                }
            } catch (Exception ex) {
                // Any exception during the lookup is printed and null is returned, so the caller
                // falls back to the captured holder.
                ex.printStackTrace();
            }
        }
        return viewHolder;
    }

    /**
     * Can be replaced at any time; cells already bound use the new listener on their next tap.
     */
    public void setHomeAdapterListener(HomeAdapterListener homeAdapterListener) {
        this.homeAdapterListener = homeAdapterListener;
    }
}
