// Stand-in for Google Mobile Ads' NativeContentAd (com.google.android.gms.ads.formats): the type of a served
// content ad and its load callback; the AdLoader stand-in never fills, so none is ever made.
package com.google.android.gms.ads.formats;

public abstract class NativeContentAd extends NativeAd {
    public abstract NativeAd.Image getLogo();

    public abstract CharSequence getHeadline();

    public abstract CharSequence getCallToAction();

    public interface OnContentAdLoadedListener {
        void onContentAdLoaded(NativeContentAd ad);
    }
}
