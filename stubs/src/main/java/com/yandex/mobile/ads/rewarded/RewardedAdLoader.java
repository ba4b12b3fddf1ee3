// Stand-in for Yandex Mobile Ads SDK (com.yandex.mobile.ads): only the members this SDK calls.
package com.yandex.mobile.ads.rewarded;

import android.content.Context;

import com.yandex.mobile.ads.common.AdRequestConfiguration;
import com.yandex.mobile.ads.common.AdRequestError;
import com.yandex.mobile.ads.common.MobileAds;

public class RewardedAdLoader {
    private RewardedAdLoadListener listener;

    public RewardedAdLoader(Context context) {}
    public void setAdLoadListener(RewardedAdLoadListener l) { listener = l; }

    /**
     * Any non-empty ad unit id fills; the Yandex SDK fetches over the network.
     */
    public void loadAd(AdRequestConfiguration config) {
        MobileAds.post(() -> {
            if (listener == null) return;
            AdRequestError err = MobileAds.checkFill(config.getAdUnitId());
            if (err != null) listener.onAdFailedToLoad(err);
            else listener.onAdLoaded(new RewardedAd(config.getAdUnitId()));
        });
    }
}
