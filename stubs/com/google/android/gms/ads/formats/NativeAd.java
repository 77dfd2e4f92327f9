// Stand-in for Google Mobile Ads' NativeAd (com.google.android.gms.ads.formats): the type of a served native ad's
// image; no ad is ever served here.
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

public abstract class NativeAd {
    public abstract static class Image {
        public abstract Drawable getDrawable();
    }
}
