// Stand-in for Yandex Mobile Ads SDK (com.yandex.mobile.ads): only the members this SDK calls.
package com.yandex.mobile.ads.nativeads;

import android.content.Context;

import com.yandex.mobile.ads.common.AdRequestError;
import com.yandex.mobile.ads.common.MobileAds;

public class NativeAdLoader {
    private NativeAdLoadListener listener;

    public NativeAdLoader(Context context) {}
    public void setNativeAdLoadListener(NativeAdLoadListener l) { listener = l; }

    /**
     * Any non-empty ad unit id fills; the Yandex SDK fetches over network.
     */
    public void loadAd(NativeAdRequestConfiguration config) {
        MobileAds.post(() -> {
            if (listener == null) return;
            AdRequestError err = MobileAds.checkFill(config.getAdUnitId());
            if (err != null) listener.onAdFailedToLoad(err);
            else listener.onAdLoaded(new NativeAd(config.getAdUnitId()));
        });
    }
}
