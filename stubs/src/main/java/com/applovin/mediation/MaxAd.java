// Stand-in for AppLovin MAX SDK (com.applovin): only the members this SDK calls.
package com.applovin.mediation;

import com.applovin.mediation.nativeAds.MaxNativeAd;

public interface MaxAd {
    MaxAdFormat getFormat();
    String getNetworkName();
    double getRevenue();
    String getAdUnitId();
    String getPlacement();
    String getDspName();
    String getNetworkPlacement();
    MaxAdWaterfallInfo getWaterfall();
    MaxNativeAd getNativeAd();
}
