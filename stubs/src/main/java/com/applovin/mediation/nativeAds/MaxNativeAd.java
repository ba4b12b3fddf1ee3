// Stand-in for AppLovin MAX SDK (com.applovin): only the members this SDK calls.
package com.applovin.mediation.nativeAds;

/** The assets of a loaded native ad. */
public class MaxNativeAd {
    private final String adUnitId;
    private final long expiresAt = System.currentTimeMillis() + 4 * 3600 * 1000L;

    public MaxNativeAd(String adUnitId) { this.adUnitId = adUnitId; }

    public boolean isExpired() { return System.currentTimeMillis() > expiresAt; }
    public String getTitle() { return "Ad " + adUnitId; }
    public String getBody() { return "Ad of " + adUnitId; }
    public String getAdvertiser() { return "Advertiser"; }
    public String getCallToAction() { return "Install"; }
}
