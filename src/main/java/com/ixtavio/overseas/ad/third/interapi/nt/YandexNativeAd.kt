/*
 * Wraps a Yandex NativeAd, which may be null, as a NativeThirdAd. Text is read from the ad's
 * adAssets, with an empty string returned when the ad, its assets or the field is null. Unlike the
 * Vungle wrapper, it has no icon URL and treats any non-null ad as valid. Its destroy only runs
 * the base cleanup.
 */
package com.ixtavio.overseas.ad.third.interapi.nt

import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.biz.strategy.proto.Channel
import com.ixtavio.overseas.ad.third.api.ThirdAdParams
import com.ixtavio.overseas.ad.third.interapi.NativeThirdAd
import com.yandex.mobile.ads.nativeads.NativeAd

/**
 * 对yandex内部SDK的NativeAd的包装类
 */
class YandexNativeAd(
    private val nativeAd: NativeAd?,
    private val thirdAdParams: ThirdAdParams,
    private var adPosType: Int,
    private var adPosStyle: Int
) : NativeThirdAd(adPosType, adPosStyle) {
    private val tag = "YdNativeAd"


    override fun getAdPosStyle(): Int {
        return adPosStyle
    }

    override fun getAdPosType(): Int {
        return adPosType
    }

    override fun getAdSource(): String {
        return "yandex"
    }

    override fun getChannel(): Int {
        return Channel.YANDEX.value
    }

    override fun getRawData(): Any? {
        return nativeAd
    }

    /**
     * adId starts empty, so the check always passes and the result is whatever getReqId returns.
     */
    override fun getAdId(): String {
        var adId = ""
        if (adId.isEmpty()) {
            adId = getReqId()
        }
        AdLogUtils.d(tag, "getAdId() ===> posId:${thirdAdParams.posId}  $adId")
        return adId ?: ""
    }

    override fun isVideo(): Boolean {
        return false
    }

    override fun isAdValid(): Boolean {
        // Only checks that the ad is present; no load or expiry state is consulted.
        return nativeAd != null
    }

    override fun getAdvertiser(): String {
        // adAssets中的body会存放advertise
        return nativeAd?.adAssets?.body ?: ""
    }

    /**
     * Unlike the Vungle wrapper, which returns "", this returns the ad's sponsored asset.
     */
    override fun getAdTranslation(): String {
        return nativeAd?.adAssets?.sponsored ?: ""
    }

    override fun getAdCallToAction(): String {
        return nativeAd?.adAssets?.callToAction ?: ""
    }

    override fun getHeadline(): String {
        return nativeAd?.adAssets?.title ?: ""
    }

    override fun getBody(): String {
        return nativeAd?.adAssets?.body ?: ""
    }

    override fun getIconUrl(): String {
        return ""
    }

    override fun destroy() {
        AdLogUtils.d(tag, "destroy() ===>  posId:${thirdAdParams.posId} ")
        // An exception from the base cleanup is logged and not rethrown.
        try {
            super.destroy()
        } catch (e: Exception) {
            AdLogUtils.e(tag, "destroy() err!!! ===>  posId:${thirdAdParams.posId}  $e")
        }
    }
}
