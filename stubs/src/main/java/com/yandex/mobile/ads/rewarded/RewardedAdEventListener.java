// Stand-in for Yandex Mobile Ads SDK (com.yandex.mobile.ads): only the members this SDK calls.
package com.yandex.mobile.ads.rewarded;

import com.yandex.mobile.ads.common.FullscreenAd;

public interface RewardedAdEventListener extends FullscreenAd.EventListener {
    void onRewarded(Reward reward);
}
