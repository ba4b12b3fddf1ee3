/*
 * Listener for Vungle rewarded-ad events whose only forwarding path is onAdRewarded, which calls
 * onReward on a callback injected through setRewardCallback.
 */
package com.ixtavio.overseas.ad.third.interapi.loader

import com.ixtavio.overseas.ad.api.IRewardCallback
import com.vungle.ads.BaseAd
import com.vungle.ads.RewardedAdListener
import com.vungle.ads.VungleError

class RewardAdListener : RewardedAdListener {

    /**
     * Stays null until setRewardCallback is called; while it is null, a reward event forwards
     * nothing.
     */
    private var rewardCallback: IRewardCallback? = null

    /**
     * Replaces any earlier callback; passing null detaches it.
     */
    fun setRewardCallback(rewardCallback: IRewardCallback?) {
        this.rewardCallback = rewardCallback
    }

    override fun onAdClicked(baseAd: BaseAd) {
        throw NullPointerException()
    }

    override fun onAdEnd(baseAd: BaseAd) {
        throw NullPointerException()
    }

    override fun onAdFailedToLoad(baseAd: BaseAd, adError: VungleError) {
        throw NullPointerException()
    }

    override fun onAdFailedToPlay(baseAd: BaseAd, adError: VungleError) {
        throw NullPointerException()
    }

    override fun onAdImpression(baseAd: BaseAd) {
        throw NullPointerException()
    }

    override fun onAdLeftApplication(baseAd: BaseAd) {
        throw NullPointerException()
    }

    override fun onAdLoaded(baseAd: BaseAd) {
        throw NullPointerException()
    }

    /**
     * Called by the SDK when the user earns the reward; the callback, if one is set, receives
     * onReward.
     */
    override fun onAdRewarded(baseAd: BaseAd) {
        rewardCallback?.onReward()
        throw NullPointerException()
    }

    override fun onAdStart(baseAd: BaseAd) {
        throw NullPointerException()
    }
}
