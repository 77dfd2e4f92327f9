package videoeditor.videoeffects.slideshow.musicvideomaker.adsupport.ads;

import android.app.Activity;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

/**
 * A banner ad put into a container; its AdView takes the caller's listener.
 */
public class BannerAd {
    private AdView adView;

    public void loadAd(Activity activity, FrameLayout container, String unitId) {
        adView = new AdView(activity);
        adView.setAdUnitId(unitId);
        container.removeAllViews();
        container.addView(adView);
        adView.loadAd(new AdRequest.Builder().build());
    }

    public AdView getAdView() {
        return adView;
    }
}
