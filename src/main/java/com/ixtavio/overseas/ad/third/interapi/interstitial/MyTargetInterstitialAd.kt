/*
 * Adapts a myTarget interstitial to the shared InterstitialThirdAd contract, so callers can query
 * its channel, position and readiness and then show it. The SDK ad is held in a nullable field,
 * and readiness is simply whether that field is still set. destroy() clears the field, after which
 * show() does nothing. Position type and style are kept locally and returned by the getters.
 */
package com.ixtavio.overseas.ad.third.interapi.interstitial

import android.app.Activity

import com.ixtavio.overseas.ad.biz.strategy.proto.Channel
import com.my.target.ads.InterstitialAd
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.third.api.ThirdAdParams
import com.ixtavio.overseas.ad.third.interapi.InterstitialThirdAd

/**
 * @FileName: com.ixtavio.overseas.ad.third.interapi.interstitial.MyTargetInterstitialAd
 * @Description: 封装 myTarget 插屏广告接口
 */
class MyTargetInterstitialAd(
    interstitialAd: InterstitialAd?,
    private val thirdAdParams: ThirdAdParams,
    adPosType: Int,
    adPosStyle: Int
) : InterstitialThirdAd(adPosType, adPosStyle) {

    private val logTag = "MtInterstitialAd"

    /**
     * Set to null by destroy(); isLoaded() and isAdValid() depend only on whether this is
     * non-null.
     */
    private var ad: InterstitialAd? = interstitialAd
    private var posType = adPosType
    private var posStyle = adPosStyle

    override fun getChannel(): Int {
        return Channel.MYTARGET.value
    }

    override fun getAdPosStyle(): Int {
        return posStyle
    }

    override fun getAdPosType(): Int {
        return posType
    }

    override fun destroy() {
        super.destroy()
        // The SDK destroy runs before the reference is nulled, since afterwards there is nothing
        // left to call it on.
        ad?.destroy()
        ad = null
        AdLogUtils.d(logTag, "destroy() MtInterstitialAd !!! >> posId:${thirdAdParams.posId}")
    }

    override fun getAdId(): String {
        return getReqId()
    }

    override fun getAdSource(): String {
        return "mytarget"
    }

    override fun isAdValid(): Boolean {
        return isLoaded()
    }

    override fun isLoaded(): Boolean {
        return ad != null
    }

    override fun show(activity: Activity) {
        try {

            // Errors from show() are caught and only logged, and the log line also runs when
            // nothing was shown, recording isLoaded at that moment.
            ad?.takeIf { isLoaded() }?.show(activity)

            AdLogUtils.d(
                logTag,
                "show() InterstitialAd ===>  posId:${thirdAdParams.posId} activity:$activity isLoaded:${isLoaded()}"
            )
        } catch (e: Exception) {
            AdLogUtils.d(logTag, "show() InterstitialAd error !!!===>  posId:${thirdAdParams.posId}  err:$e")
        }
    }
}
