// Stand-in for AppLovin MAX SDK (com.applovin): only the members this SDK calls.
package com.applovin.impl;

import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdWaterfallInfo;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.nativeAds.MaxNativeAd;

import java.util.Collections;
import java.util.List;

/** The ad, error, reward and waterfall values that the stand-in MAX ads hand to listeners. */
public class MaxAdImpl implements MaxAd {
    private final String adUnitId;
    private final MaxAdFormat format;
    private final MaxNativeAd nativeAd;

    public MaxAdImpl(String adUnitId, MaxAdFormat format) {
        this.adUnitId = adUnitId;
        this.format = format;
        this.nativeAd = format == MaxAdFormat.NATIVE ? new MaxNativeAd(adUnitId) : null;
    }

    @Override public MaxAdFormat getFormat() { return format; }
    /**
     * Fixed values: MAX reports the winning network's name and the ad's revenue, here always
     * AppLovin and 0.
     */
    @Override public String getNetworkName() { return "AppLovin"; }
    @Override public double getRevenue() { return 0; }
    @Override public String getAdUnitId() { return adUnitId; }
    @Override public String getPlacement() { return null; }
    @Override public String getDspName() { return null; }
    @Override public String getNetworkPlacement() { return adUnitId; }
    @Override public MaxAdWaterfallInfo getWaterfall() { return waterfall(adUnitId); }
    @Override public MaxNativeAd getNativeAd() { return nativeAd; }

    public static MaxAdWaterfallInfo waterfall(String name) {
        return new MaxAdWaterfallInfo() {
            public String getName() { return name; }
            // MAX lists each network's response; here the list is empty.
            public List<?> getNetworkResponses() { return Collections.emptyList(); }
            @Override public String toString() { return "waterfall " + name; }
        };
    }

    /** An ad unit id is needed to fill; none answers the network's "no fill" error. */
    public static MaxError checkFill(String adUnitId) {
        // Only a null or empty ad unit id fails; in MAX no fill depends on the networks.
        if (adUnitId != null && !adUnitId.isEmpty()) return null;
        return new MaxError() {
            public int getCode() { return 204; }
            public String getMessage() { return "No Fill"; }
            public MaxAdWaterfallInfo getWaterfall() { return waterfall(String.valueOf(adUnitId)); }
            public int getMediatedNetworkErrorCode() { return 0; }
            public String getMediatedNetworkErrorMessage() { return ""; }
            @Override public String toString() { return "MaxError{204, No Fill}"; }
        };
    }

    public static MaxReward reward() {
        return new MaxReward() {
            public String getLabel() { return "reward"; }
            public int getAmount() { return 1; }
        };
    }

    public static void post(Runnable r) { new Handler(Looper.getMainLooper()).post(r); }
}
