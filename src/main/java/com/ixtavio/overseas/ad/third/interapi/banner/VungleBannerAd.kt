/*
 * Wraps a Vungle banner view for the shared banner layer. Validity is answered by the underlying
 * SDK ad. destroy() detaches, finishes and drops the view.
 */
package com.ixtavio.overseas.ad.third.interapi.banner

import android.view.View
import android.view.ViewGroup
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.biz.strategy.proto.Channel
import com.ixtavio.overseas.ad.third.api.ThirdAdParams
import com.ixtavio.overseas.ad.third.interapi.BaseBannerAd
import com.vungle.ads.BaseAd
import com.vungle.ads.VungleBannerView

class VungleBannerAd(
    private val baseAd: BaseAd,
    private var bannerAd: VungleBannerView?,
    private val thirdAdParams: ThirdAdParams,
    private val adPosType: Int,
    private val adPosStyle: Int,
) : BaseBannerAd(adPosType, adPosStyle) {

    private val tag: String = "VgBannerAd"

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
                // removeAllViews() empties the whole parent container, not just this banner, and
                // it runs before the ad is finished.
                if (parent is ViewGroup) parent.removeAllViews()
                finishAd()
                // Clearing the listener stops late SDK callbacks from reaching this wrapper after
                // teardown.
                setAdListener(null)
            }
            // The view is nulled only if the cleanup above did not throw. If it did throw, the
            // error is logged and the reference stays.
            bannerAd = null
        } catch (e: Exception) {
            AdLogUtils.w(tag, "destroy() error!!! ===> ", e)
        }
        AdLogUtils.d(tag, "destroy() ===>  posId:${thirdAdParams.posId} ")
    }

    override fun getAdId(): String {
        var adId = bannerAd?.getCreativeId()
        // A null or empty creative id, and also a destroyed view, falls back to the request id.
        if (adId.isNullOrEmpty()) adId = getReqId()
        AdLogUtils.d(tag, "getAdId() ===> posId:${thirdAdParams.posId}  $adId")
        return adId
    }

    override fun getAdSource(): String {
        return "vungle"
    }

    override fun getAdView(): View? {
        return bannerAd
    }

    override fun isAdValid(): Boolean {
        // Validity is left to the SDK ad's canPlayAd() rather than to a time limit.
        return baseAd.canPlayAd()
    }

    override fun getChannel(): Int {
        return Channel.VUNGLE.value
    }
}
