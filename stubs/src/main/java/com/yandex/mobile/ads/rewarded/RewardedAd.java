// Stand-in for Yandex Mobile Ads SDK (com.yandex.mobile.ads): only the members this SDK calls.
package com.yandex.mobile.ads.rewarded;

import com.yandex.mobile.ads.common.FullscreenAd;

public class RewardedAd extends FullscreenAd<RewardedAdEventListener> {
    RewardedAd(String adUnitId) { super(adUnitId); }

    /** The video is watched to its end: the reward comes before the dismissal. */
    @Override protected void onPlayed(RewardedAdEventListener listener) {
        listener.onRewarded(new Reward() {
            public int getAmount() { return 1; }
            public String getType() { return "reward"; }
        });
    }
}
