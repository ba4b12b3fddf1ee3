// Stand-in for Yandex Mobile Ads SDK (com.yandex.mobile.ads): only the members this SDK calls.
package com.yandex.mobile.ads.interstitial;

import android.content.Context;

import com.yandex.mobile.ads.common.AdRequestConfiguration;
import com.yandex.mobile.ads.common.AdRequestError;
import com.yandex.mobile.ads.common.MobileAds;

public class InterstitialAdLoader {
    private InterstitialAdLoadListener listener;

    public InterstitialAdLoader(Context context) {}
    public void setAdLoadListener(InterstitialAdLoadListener l) { listener = l; }

    /**
     * Any non-empty ad unit id fills; the Yandex SDK fetches over the network.
     */
    public void loadAd(AdRequestConfiguration config) {
        MobileAds.post(() -> {
            if (listener == null) return;
            AdRequestError err = MobileAds.checkFill(config.getAdUnitId());
            if (err != null) listener.onAdFailedToLoad(err);
            else listener.onAdLoaded(new InterstitialAd(config.getAdUnitId()));
        });
    }
}
