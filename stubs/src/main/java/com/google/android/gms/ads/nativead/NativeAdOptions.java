// Stand-in for Google Mobile Ads SDK (com.google.android.gms.ads): only the members this SDK calls.
package com.google.android.gms.ads.nativead;

import com.google.android.gms.ads.VideoOptions;

public class NativeAdOptions {
    public static final int ADCHOICES_TOP_LEFT = 0;
    public static final int ADCHOICES_TOP_RIGHT = 1;
    public static final int ADCHOICES_BOTTOM_RIGHT = 2;
    public static final int ADCHOICES_BOTTOM_LEFT = 3;
    private final int adChoicesPlacement;

    private NativeAdOptions(int p) { adChoicesPlacement = p; }
    public int getAdChoicesPlacement() { return adChoicesPlacement; }

    public static class Builder {
        private int placement = ADCHOICES_TOP_RIGHT;
        private VideoOptions videoOptions;
        public Builder setVideoOptions(VideoOptions o) { videoOptions = o; return this; }
        public Builder setAdChoicesPlacement(int p) { placement = p; return this; }
        public NativeAdOptions build() { return new NativeAdOptions(placement); }
    }
}
