/*
 * Abstract base for third-party rewarded ads. It reports the rewarded ad type, always counts as
 * video and returns no raw data. It keeps an earned-reward flag that starts false and is set
 * through setEarnedReward.
 */
package com.ixtavio.overseas.ad.third.interapi

import com.ixtavio.overseas.ad.api.IMultipleAd
import com.ixtavio.overseas.ad.api.IRewardedAd
import com.ixtavio.overseas.ad.biz.strategy.proto.ChannelPlacement

abstract class RewardedThirdAd(private val posType: Int,private val posStyle: Int): BaseMultipleAd(posType,posStyle),IRewardedAd, IMultipleAd {

    /**
     * JvmField with protected exposes the flag as a plain field to subclasses, including Java
     * ones, so they can write it without the setter.
     */
    @JvmField
    protected var earnedReward: Boolean = false

    fun setEarnedReward(earnedReward: Boolean) {
        this.earnedReward = earnedReward
    }

    override fun isEarnedReward(): Boolean {
        return earnedReward
    }

    override fun getAdPosType(): Int {
        return posType
    }

    override fun getAdPosStyle(): Int {
        return posStyle
    }

    override fun getAdType(): Int {
        return ChannelPlacement.PosType.REWARDED.value
    }
    override fun isVideo(): Boolean {
        return true
    }

    override fun getRawData(): Any? {
        return null
    }

}
