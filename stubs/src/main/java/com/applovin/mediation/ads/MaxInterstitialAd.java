// Stand-in for AppLovin MAX SDK (com.applovin): only the members this SDK calls.
package com.applovin.mediation.ads;

import android.content.Context;

import com.applovin.impl.FullscreenMaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.sdk.AppLovinSdk;

public class MaxInterstitialAd extends FullscreenMaxAd {
    public MaxInterstitialAd(String adUnitId, AppLovinSdk sdk, Context context) { super(adUnitId, MaxAdFormat.INTERSTITIAL); }
}
