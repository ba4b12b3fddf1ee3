/*
 * Wraps a Vungle NativeAd, which may be null, as a NativeThirdAd. Text getters read fields from
 * the SDK ad and return an empty string when the ad or the field is null, while position type and
 * style are returned as passed in. Validity depends on the SDK reporting the ad as playable.
 * destroy detaches the SDK's views before running the base cleanup.
 */
package com.ixtavio.overseas.ad.third.interapi.nt

import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.biz.strategy.proto.Channel
import com.ixtavio.overseas.ad.third.api.ThirdAdParams
import com.ixtavio.overseas.ad.third.interapi.NativeThirdAd
import com.vungle.ads.NativeAd

/**
 * 对vungle内部SDK的NativeAd的包装类
 */
class VungleNativeAd(
    private val nativeAd: NativeAd?,
    private val thirdAdParams: ThirdAdParams,
    private var adPosType: Int,
    private var adPosStyle: Int
) : NativeThirdAd(adPosType, adPosStyle) {
    private val tag = "VgNativeAd"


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

    override fun getRawData(): Any? {
        return nativeAd
    }

    /**
     * Prefers the SDK creative id and falls back to reqId from the base class. For example, a
     * creativeId of null or "" yields reqId, and if reqId is also null the result is "".
     */
    override fun getAdId(): String {
        var adId = nativeAd?.creativeId
        if (adId.isNullOrEmpty()) {
            adId = reqId
        }
        AdLogUtils.d(tag, "getAdId() ===> posId:${thirdAdParams.posId}  $adId")
        return adId ?: ""
    }

    override fun isVideo(): Boolean {
        return false
    }

    /**
     * A null wrapped ad counts as invalid.
     */
    override fun isAdValid(): Boolean {
        return nativeAd?.canPlayAd() ?: false
    }

    override fun getAdvertiser(): String {
        return nativeAd?.adSponsoredText ?: ""
    }

    override fun getAdTranslation(): String {
        return ""
    }

    override fun getAdCallToAction(): String {
        return nativeAd?.adCallToActionText ?: ""
    }

    override fun getHeadline(): String {
        return nativeAd?.adTitle ?: ""
    }

    override fun getBody(): String {
        return nativeAd?.adBodyText ?: ""
    }

    override fun getIconUrl(): String {
        return nativeAd?.getAppIcon() ?: ""
    }

    override fun destroy() {
        AdLogUtils.d(tag, "destroy() ===>  posId:${thirdAdParams.posId} ")
        // If unregisterView throws, super.destroy is skipped, and an exception from either call is
        // only logged.
        try {
            nativeAd?.unregisterView()
            super.destroy()
        } catch (e: Exception) {
            AdLogUtils.e(tag, "destroy() err!!! ===>  posId:${thirdAdParams.posId}  $e")
        }
    }
}
