package videoeditor.videoeffects.slideshow.musicvideomaker.ads;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import mobi.alriro.lib.sysutillib.AdPermission;

/**
 * The app's ads around its jobs: the interstitial before the share screen and the share screen's
 * native ad. Both start loading when the manager is first created.
 */
public class AdManager {
    private static AdManager instance;
    private final InterstitialAd interstitialAd;
    private final VideoNativeAd videoNativeAd;
    private Runnable onClosed;

    private AdManager(Context context) {
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId("YOUR_ADMOB_SHARE_INTERSTITIAL_ID");
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // A shown interstitial cannot be shown again, so the next one is requested here.
                interstitialAd.loadAd(new AdRequest.Builder().build());
                if (onClosed != null) {
                    onClosed.run();
                    onClosed = null;
                }
            }
        });
        videoNativeAd = new VideoNativeAd(context, "YOUR_ADMOB_SHARE_NATIVE_ID");
        if (AdPermission.canShowAd(context)) {
            interstitialAd.loadAd(new AdRequest.Builder().build());
            videoNativeAd.refresh();
        }
    }

    public static synchronized AdManager getInstance(Context context) {
        if (instance == null) {
            instance = new AdManager(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Shows the interstitial when one is loaded and runs onClosed once it closes.
     *
     * @return false when no ad was shown: the caller goes on by itself and onClosed never runs
     */
    public boolean showInterstitial(Runnable onClosed) {
        if (!interstitialAd.isLoaded()) {
            return false;
        }
        this.onClosed = onClosed;
        interstitialAd.show();
        return true;
    }

    public VideoNativeAd getVideoNativeAd() {
        return videoNativeAd;
    }
}
