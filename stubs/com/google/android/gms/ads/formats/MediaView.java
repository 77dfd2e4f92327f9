// Stand-in for Google Mobile Ads' native MediaView (com.google.android.gms.ads.formats): an empty FrameLayout
// for the ad layouts; nothing is ever shown in it.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MediaView extends FrameLayout {
    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
