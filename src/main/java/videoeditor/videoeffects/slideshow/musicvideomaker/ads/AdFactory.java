/*
 * Each call returns a new BannerAd, so no ad instance is shared between callers.
 */
package videoeditor.videoeffects.slideshow.musicvideomaker.ads;

import videoeditor.videoeffects.slideshow.musicvideomaker.adsupport.ads.BannerAd;

/**
 * Makes the app's ad wrappers.
 */
public class AdFactory {

    public static BannerAd getBannerAd() {
        return new BannerAd();
    }
}
