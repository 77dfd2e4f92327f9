// Stand-in for Google Mobile Ads' UnifiedNativeAd (com.google.android.gms.ads.formats): the type of a served
// native ad and its load callback; the AdLoader stand-in never fills, so none is ever made.
package com.google.android.gms.ads.formats;

public abstract class UnifiedNativeAd extends NativeAd {
    public abstract String getHeadline();

    public abstract String getBody();

    public abstract String getCallToAction();

    public abstract NativeAd.Image getIcon();

    public abstract void destroy();

    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd ad);
    }
}
