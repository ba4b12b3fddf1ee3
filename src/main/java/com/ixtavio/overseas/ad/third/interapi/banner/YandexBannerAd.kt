/*
 * Wraps a Yandex banner view for the shared banner layer. It reports the ad as always valid.
 * destroy() detaches the view from its parent, destroys it and drops the reference.
 */
package com.ixtavio.overseas.ad.third.interapi.banner

import android.view.View
import android.view.ViewGroup
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.biz.strategy.proto.Channel
import com.ixtavio.overseas.ad.third.interapi.BaseBannerAd
import com.yandex.mobile.ads.banner.BannerAdView

class YandexBannerAd(private var bannerAd: BannerAdView?, private val adPosType: Int, private val adPosStyle: Int) : BaseBannerAd(adPosType, adPosStyle) {

    private val tag: String = "YdBanner"

    override fun getAdPosStyle(): Int {
        return adPosStyle
    }

    override fun getAdPosType(): Int {
        return adPosType
    }

    override fun destroy() {
        super.destroy()
        try {
            bannerAd?.apply {
                val parent = parent
                // This clears every child of the parent container before the banner is destroyed.
                if (parent is ViewGroup) parent.removeAllViews()
            }
            bannerAd?.destroy()
            bannerAd = null
        } catch (e: Exception) {
            AdLogUtils.w(tag, "destroy() error!!! ===> ", e)
        }
    }

    override fun getAdId(): String {
        // String templating turns a null view into the text "null". This value only survives when
        // reqId is null.
        var adId = "${bannerAd?.id}"
        try {
            // The request id normally wins. If reqId is null, the !! throws, the exception is
            // caught, and the view id string from above is returned, for example "null" after
            // destroy().
            adId = reqId!!
        } catch (e: Exception) {
            AdLogUtils.w(tag, "", e)
        }
        AdLogUtils.d(tag, "getAdId() ===>   $adId")
        return adId
    }

    override fun getAdSource(): String {
        return "yandex"
    }

    override fun getAdView(): View? {
        return bannerAd
    }

    override fun isAdValid(): Boolean {
        // Like the other banner wrappers, it never reports an expiry.
        return true
    }

    override fun getChannel(): Int {
        return Channel.YANDEX.value
    }
}
