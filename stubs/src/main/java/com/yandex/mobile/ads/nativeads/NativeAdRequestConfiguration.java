// Stand-in for Yandex Mobile Ads SDK (com.yandex.mobile.ads): only the members this SDK calls.
package com.yandex.mobile.ads.nativeads;

public class NativeAdRequestConfiguration {
    private final String adUnitId;
    private NativeAdRequestConfiguration(String id) { adUnitId = id; }
    public String getAdUnitId() { return adUnitId; }

    public static class Builder {
        private final String adUnitId;
        public Builder(String adUnitId) { this.adUnitId = adUnitId; }
        public Builder setShouldLoadImagesAutomatically(boolean b) { return this; }
        public NativeAdRequestConfiguration build() { return new NativeAdRequestConfiguration(adUnitId); }
    }
}
