/*
 * Logs each paid-revenue callback from AppLovin MAX, tagged with the position id given at
 * construction. The revenue value is only written to the log and is not stored or passed on.
 */
package com.ixtavio.overseas.ad.third.interapi.loader;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.ixtavio.overseas.ad.api.utils.OverseasAdLoaderLogger;

public class AppLovinRevenueListener implements MaxAdRevenueListener {

    final String posId;

    public AppLovinRevenueListener(String id) {
        this.posId = id;
    }

    @Override
    public void onAdRevenuePaid(MaxAd ad) {
        double revenue = ad.getRevenue();
        OverseasAdLoaderLogger.d("MaxLoader", "Applovin onAdRevenuePaid posId: " + posId + "USD>>" + revenue + ", NetworkName>>" + ad.getNetworkName() + ", AdUnitId>>" + ad.getAdUnitId() + ", Placement>>" + ad.getPlacement());
    }
}
