/*
 * Holds at most one loaded native ad. refresh starts an AdLoader whose ad callback stores the ad
 * and whose listener clears the loading flag and passes the outcome on to the listener from
 * setAdListener. showAd binds the stored ad into a new view in the given container. That outside
 * listener is read when the load finishes, so one set after refresh still hears that load.
 */
package videoeditor.videoeffects.slideshow.musicvideomaker.ads;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import videoeditor.videoeffects.slideshow.musicvideomaker.R;

/**
 * The share screen's native ad: loads one ad at a time and shows the loaded one in a container.
 */
public class VideoNativeAd {
    private final Context context;
    private final String unitId;
    /**
     * Each loaded ad replaces this one and it is never cleared, so an earlier ad stays ready while
     * a newer one loads or after a newer load fails.
     */
    private UnifiedNativeAd nativeAd;
    private boolean loading;
    private AdListener adListener;

    public VideoNativeAd(Context context, String unitId) {
        this.context = context;
        this.unitId = unitId;
    }

    /** Requests a new ad unless one is loading; the listener set then hears how it went. */
    public void refresh() {
        if (loading) {
            return;
        }
        // The flag is set before the request, so a second refresh during the load returns at once.
        loading = true;
        AdLoader adLoader = new AdLoader.Builder(context, unitId)
                .forUnifiedNativeAd(ad -> nativeAd = ad)
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        loading = false;
                        if (adListener != null) {
                            adListener.onAdLoaded();
                        }
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        // Clearing the flag on failure lets a later refresh try again.
                        loading = false;
                        if (adListener != null) {
                            adListener.onAdFailedToLoad(errorCode);
                        }
                    }
                }).build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    public boolean isReadyToShow() {
        return nativeAd != null;
    }

    /** True when no ad is loaded and none is loading. */
    public boolean isAdEmpty() {
        return nativeAd == null && !loading;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /** Puts the loaded ad into the container; does nothing without one. */
    public void showAd(Activity activity, FrameLayout container) {
        if (nativeAd == null) {
            return;
        }
        UnifiedNativeAdView adView = (UnifiedNativeAdView) LayoutInflater.from(activity)
                .inflate(R.layout.ad_share_big_native_layout_v1, container, false);
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        // Called after the headline and body views are registered, so the ad view knows which
        // views hold its assets.
        adView.setNativeAd(nativeAd);
        // Emptying the container first makes a repeated showAd replace the old ad view instead of
        // stacking a second one.
        container.removeAllViews();
        container.addView(adView);
    }
}
