// Stand-in for Vungle (Liftoff Monetize) SDK (com.vungle.ads): only the members this SDK calls.
package com.vungle.ads;

public interface RewardedAdListener extends BaseAdListener {
    void onAdRewarded(BaseAd baseAd);
}
