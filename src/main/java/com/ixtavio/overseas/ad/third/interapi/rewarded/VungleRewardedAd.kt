/*
 * Wraps a Vungle RewardedAd as a RewardedThirdAd and also acts as the IRewardCallback that the
 * channel loader's listener reports to. On construction it hooks itself into that listener. show
 * stores the caller's callback and plays the ad, and reward or failure events then pass through
 * this class to that callback. destroy drops the caller's callback, so later events reach nothing.
 */
package com.ixtavio.overseas.ad.third.interapi.rewarded

import android.app.Activity
import com.ixtavio.overseas.ad.api.IRewardCallback
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.biz.strategy.proto.Channel
import com.ixtavio.overseas.ad.third.api.ThirdAdParams
import com.ixtavio.overseas.ad.third.interapi.RewardedThirdAd
import com.ixtavio.overseas.ad.third.api.pro.VungleChannelLoader
import com.vungle.ads.RewardedAd

/**
 * 对vungle内部SDK的RewardedAd的包装类
 */
class VungleRewardedAd(
    private var rewardedAd: RewardedAd?,
    private val thirdAdParams: ThirdAdParams,
    private var adPosType: Int,
    private var adPosStyle: Int
) : RewardedThirdAd(adPosType, adPosStyle), IRewardCallback {
    private val tag = "VgRewardedAd"

    /**
     * The caller's callback, set on each show and cleared by destroy. It is distinct from the
     * listener's iRewardCallback, which points at this object.
     */
    private var rewardCallback: IRewardCallback? = null

    init {
        // Only a VungleChannelLoader.RewardAdListener is hooked; any other listener type, or a
        // null ad, leaves reward events unrouted to this wrapper.
        val listener = rewardedAd?.adListener
        if (listener is VungleChannelLoader.RewardAdListener) {
            listener.iRewardCallback = this
        }
    }

    override fun getAdPosStyle(): Int {
        return adPosStyle
    }

    override fun getAdPosType(): Int {
        return adPosType
    }

    override fun getAdSource(): String {
        return "vungle"
    }

    override fun getChannel(): Int {
        return Channel.VUNGLE.value
    }

    override fun getAdId(): String {
        var adId = rewardedAd?.creativeId
        if (adId.isNullOrEmpty()) {
            adId = reqId
        }
        AdLogUtils.d(tag, "getAdId() ===> posId:${thirdAdParams.posId}  $adId")
        return adId ?: ""
    }

    override fun destroy() {
        AdLogUtils.d(tag, "destroy() ===>  posId:${thirdAdParams.posId} ")
        rewardCallback = null
        super.destroy()
    }

    override fun isLoaded(): Boolean {
        return rewardedAd?.canPlayAd() ?: false
    }

    override fun isAdValid(): Boolean {
        return isLoaded()
    }

    override fun show(activity: Activity, rewardCallBack: IRewardCallback?) {
        AdLogUtils.d(
            tag,
            "show() rewardAd ===>  posId:${thirdAdParams.posId} isLoaded:${isLoaded()} activity:$activity rewardCallBack:$rewardCallBack "
        )
        try {
            // Stored before the playable check so that onFailed below can report to it.
            rewardCallback = rewardCallBack
            if (isLoaded()) {
                rewardedAd?.play(activity)
            } else {
                onFailed("ad cannot be played")
            }
        } catch (e: Exception) {
            AdLogUtils.e(tag, "show() rewardAd  error ===>  posId:${thirdAdParams.posId}  $e")
        }
    }

    override fun onFailed(errMsg: String?) {
        AdLogUtils.d(tag, "show onFailed() ===>  posId:${thirdAdParams.posId} errMsg:$errMsg ")
        // A null message is passed on as an empty string.
        rewardCallback?.onFailed(errMsg ?: "")
    }

    override fun onReward() {
        AdLogUtils.d(tag, "show onReward() ===>  posId:${thirdAdParams.posId} ")
        // The earned flag is set before the callback, so it is already set while the callback
        // runs.
        setEarnedReward(true)
        rewardCallback?.onReward()
    }
}
