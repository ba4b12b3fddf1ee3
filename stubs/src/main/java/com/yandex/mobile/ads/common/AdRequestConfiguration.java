// Stand-in for Yandex Mobile Ads SDK (com.yandex.mobile.ads): only the members this SDK calls.
package com.yandex.mobile.ads.common;

public class AdRequestConfiguration {
    private final String adUnitId;
    private AdRequestConfiguration(String id) { adUnitId = id; }
    public String getAdUnitId() { return adUnitId; }

    public static class Builder {
        private final String adUnitId;
        public Builder(String adUnitId) { this.adUnitId = adUnitId; }
        public AdRequestConfiguration build() { return new AdRequestConfiguration(adUnitId); }
    }
}
