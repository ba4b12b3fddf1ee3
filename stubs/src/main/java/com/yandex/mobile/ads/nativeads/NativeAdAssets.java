// Stand-in for Yandex Mobile Ads SDK (com.yandex.mobile.ads): only the members this SDK calls.
package com.yandex.mobile.ads.nativeads;

public class NativeAdAssets {
    private final String adUnitId;
    NativeAdAssets(String adUnitId) { this.adUnitId = adUnitId; }
    public String getTitle() { return "Ad " + adUnitId; }
    public String getBody() { return "Ad of " + adUnitId; }
    public String getSponsored() { return "Ad"; }
    public String getCallToAction() { return "Open"; }
    public String getPrice() { return null; }
    public String getDomain() { return null; }
    public NativeAdMedia getMedia() { return new NativeAdMedia(); }
}
