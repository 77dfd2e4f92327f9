// Stand-in for Facebook Audience Network's AdChoicesView (com.facebook.ads): an empty view; no ad is ever loaded
// for it to describe.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdChoicesView extends View {
    public AdChoicesView(Context context, NativeAd nativeAd, boolean expandable) {
        super(context);
    }
}
