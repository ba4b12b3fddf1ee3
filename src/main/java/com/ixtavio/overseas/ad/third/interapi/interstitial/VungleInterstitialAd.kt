/*
 * Adapts a Vungle interstitial to InterstitialThirdAd, passing the SDK ad to the superclass and
 * also keeping its own nullable reference. Readiness comes from the SDK's canPlayAd(), and show()
 * calls play() only when that holds. destroy() clears the local reference, after which the ad
 * reports not loaded and show() does nothing. The ad id prefers the creative id and falls back to
 * the request id.
 */
package com.ixtavio.overseas.ad.third.interapi.interstitial

import android.app.Activity

import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.biz.strategy.proto.Channel
import com.ixtavio.overseas.ad.third.api.ThirdAdParams
import com.ixtavio.overseas.ad.third.interapi.InterstitialThirdAd
import com.vungle.ads.InterstitialAd

/**
 * @FileName: com.ixtavio.overseas.ad.third.interapi.interstitial.VungleInterstitialAd
 * @Description: 封装 Vungle 插屏广告接口
 */
class VungleInterstitialAd(
    interstitialAd: InterstitialAd?,
    private val thirdAdParams: ThirdAdParams,
    adPosType: Int,
    adPosStyle: Int
) : InterstitialThirdAd(adPosType, adPosStyle, interstitialAd) {

    private val logTag = "VgInterstitialAd"

    private var ad: InterstitialAd? = interstitialAd
    private var posType = adPosType
    private var posStyle = adPosStyle

    override fun getChannel(): Int {
        return Channel.VUNGLE.value
    }

    override fun getAdPosStyle(): Int {
        return posStyle
    }

    override fun getAdPosType(): Int {
        return posType
    }

    override fun destroy() {
        super.destroy()
        // Only the local reference is dropped here; no SDK call is made on the ad.
        ad = null
        AdLogUtils.d(logTag, "destroy() VgInterstitialAd !!! >> posId:${thirdAdParams.posId}")
    }

    override fun getAdId(): String {
        // A null or empty creativeId, including after destroy(), falls back to getReqId().
        val adId = ad?.creativeId.takeUnless { it.isNullOrEmpty() } ?: getReqId()
        AdLogUtils.d(logTag, "getAdId() ===> posId:${thirdAdParams.posId}  $adId")
        return adId
    }

    override fun getAdSource(): String {
        return "vungle"
    }

    override fun isAdValid(): Boolean {
        return isLoaded()
    }

    override fun isLoaded(): Boolean {
        return ad?.canPlayAd() ?: false
    }

    override fun show(activity: Activity) {
        try {
            // Errors from play() are caught and only logged.
            ad?.takeIf { isLoaded() }?.play(activity)

            AdLogUtils.d(
                logTag,
                "show() InterstitialAd ===>  posId:${thirdAdParams.posId} activity:$activity isLoaded:${isLoaded()}"
            )
        } catch (e: Exception) {
            AdLogUtils.d(logTag, "show() InterstitialAd error !!!===>  posId:${thirdAdParams.posId}  err:$e")
        }
    }
}
