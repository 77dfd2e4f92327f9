// Stand-in for Google Mobile Ads' AdRequest (com.google.android.gms.ads): a request carries nothing, since no ad
// is ever served here; ERROR_CODE_NO_FILL is the error every load reports.
package com.google.android.gms.ads;

public class AdRequest {
    public static final int ERROR_CODE_NO_FILL = 3;

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
