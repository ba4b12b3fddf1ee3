/*
 * VAST ad used as a rewarded ad. show passes the caller's reward callback to showVastActivity,
 * which binds it to GlobalVastAdListener. isLoaded keeps the base check for non-empty VAST data.
 */
package com.ixtavio.overseas.ad.biz.mix.interapi.ad

import android.app.Activity
import com.ixtavio.overseas.ad.api.IRewardCallback
import com.ixtavio.overseas.ad.api.IRewardedAd
import com.ixtavio.overseas.ad.biz.mix.interapi.entity.AdData

internal class MixVastRewardAd(adData: AdData) : MixVastAd(adData), IRewardedAd {
    private val logTag = "MixVastRewardAd"

    override val tag: String?
        get() = logTag

    /**
     * Read only by toString in this class and not set here.
     */
    var earnedReward = false

    override fun isLoaded(): Boolean {
        return super.isLoaded()
    }

    override fun show(activity: Activity, rewardCallBack: IRewardCallback?) {
        showVastActivity(activity, rewardCallBack)
    }

    override fun toString(): String {
        return "MixVastRewardAd(isEarnedReward=$earnedReward " +
                "mAdListener=$mAdListener," +
                "adData=$adData" +
                ")"
    }
}
