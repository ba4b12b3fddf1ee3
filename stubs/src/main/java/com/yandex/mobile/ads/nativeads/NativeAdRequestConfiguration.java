// Stand-in for Yandex Mobile Ads SDK (com.yandex.mobile.ads): only the members this SDK calls.
package com.yandex.mobile.ads.nativeads;

public class NativeAdRequestConfiguration {
    private final String adUnitId;
    private final boolean loadImages;
    private NativeAdRequestConfiguration(String id, boolean images) { adUnitId = id; loadImages = images; }
    public String getAdUnitId() { return adUnitId; }
    public boolean shouldLoadImagesAutomatically() { return loadImages; }

    public static class Builder {
        private final String adUnitId;
        private boolean loadImages = true;
        public Builder(String adUnitId) { this.adUnitId = adUnitId; }
        public Builder setShouldLoadImagesAutomatically(boolean b) { loadImages = b; return this; }
        public NativeAdRequestConfiguration build() { return new NativeAdRequestConfiguration(adUnitId, loadImages); }
    }
}
