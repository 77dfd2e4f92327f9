// Stand-in for Google Mobile Ads' VideoOptions (com.google.android.gms.ads): options of native video ads, none of
// which is ever served.
package com.google.android.gms.ads;

public class VideoOptions {
    public static class Builder {
        public Builder setStartMuted(boolean startMuted) {
            return this;
        }

        public VideoOptions build() {
            return new VideoOptions();
        }
    }
}
