// Stand-in for Google Mobile Ads SDK (com.google.android.gms.ads): only the members this SDK calls.
package com.google.android.gms.ads.nativead;

import com.google.android.gms.ads.VideoOptions;

public class NativeAdOptions {
    private NativeAdOptions() {}

    public static class Builder {
        public Builder setVideoOptions(VideoOptions o) { return this; }
        public Builder setAdChoicesPlacement(int p) { return this; }
        public NativeAdOptions build() { return new NativeAdOptions(); }
    }
}
