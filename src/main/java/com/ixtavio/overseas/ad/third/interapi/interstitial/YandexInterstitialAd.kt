/*
 * Adapts a Yandex interstitial to InterstitialThirdAd, handing the SDK ad to the superclass and
 * keeping a nullable local reference. Here readiness means only that the reference is set, so
 * show() forwards to the SDK until destroy() clears it. The ad id is the SDK ad unit id from the
 * ad's info, or the request id when that is missing or empty.
 */
package com.ixtavio.overseas.ad.third.interapi.interstitial

import android.app.Activity

import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.biz.strategy.proto.Channel
import com.ixtavio.overseas.ad.third.interapi.InterstitialThirdAd
import com.yandex.mobile.ads.interstitial.InterstitialAd

/**
 * @FileName: com.ixtavio.overseas.ad.third.interapi.interstitial.YandexInterstitialAd
 * @Description: 封装 Yandex 插屏广告接口
 */
class YandexInterstitialAd(
    interstitialAd: InterstitialAd?,
    adPosType: Int,
    adPosStyle: Int
) : InterstitialThirdAd(adPosType, adPosStyle, interstitialAd) {

    private val logTag = "YdInterstitialAd"

    private var ad: InterstitialAd? = interstitialAd
    private var posType = adPosType
    private var posStyle = adPosStyle

    override fun getChannel(): Int {
        return Channel.YANDEX.value
    }

    override fun getAdPosStyle(): Int {
        return posStyle
    }

    override fun getAdPosType(): Int {
        return posType
    }

    override fun destroy() {
        super.destroy()
        // Only the local reference is cleared; the SDK ad gets no call here.
        ad = null
        AdLogUtils.d(logTag, "destroy() YdInterstitialAd !!! ")
    }

    override fun getAdId(): String {
        val adId = ad?.info?.adUnitId.takeUnless { it.isNullOrEmpty() } ?: getReqId()
        AdLogUtils.d(logTag, "getAdId() ===>  $adId")
        return adId
    }

    override fun getAdSource(): String {
        return "yandex"
    }

    override fun isAdValid(): Boolean {
        return isLoaded()
    }

    override fun isLoaded(): Boolean {
        return ad != null
    }

    override fun show(activity: Activity) {
        try {

            // Exceptions from show() are caught and logged, and the log line also runs when
            // nothing was shown.
            ad?.takeIf { isLoaded() }?.show(activity)

            AdLogUtils.d(
                logTag,
                "show() InterstitialAd ===>  activity:$activity isLoaded:${isLoaded()}"
            )
        } catch (e: Exception) {
            AdLogUtils.d(logTag, "show() InterstitialAd error !!!===>   err:$e")
        }
    }
}
