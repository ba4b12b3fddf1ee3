/*
 * Abstract base for third-party interstitial ads. It keeps the position type, style and raw SDK ad
 * it was given, and fixes the facts of the format: the interstitial ad type, no earned reward and
 * not a video.
 */
package com.ixtavio.overseas.ad.third.interapi

import com.ixtavio.overseas.ad.api.IInterstitialAd
import com.ixtavio.overseas.ad.api.IMultipleAd
import com.ixtavio.overseas.ad.biz.strategy.proto.ChannelPlacement

abstract class InterstitialThirdAd(private val posType: Int,private val posStyle: Int,private var rawAd: Any? = null
) : BaseMultipleAd(posType,posStyle,rawAd),IInterstitialAd,
    IMultipleAd {

    override fun setRawAd(rawAd: Any?) {
        this.rawAd = rawAd
    }

    override fun getAdPosType(): Int {
        return posType
    }

    override fun getAdPosStyle(): Int {
        return posStyle
    }

    override fun getAdType(): Int {
        return ChannelPlacement.PosType.INTERSTITIAL.value
    }

    override fun getRawAd(): Any? {
        return rawAd
    }

    override fun isEarnedReward(): Boolean {
        return false
    }


    override fun isVideo(): Boolean {
        return false
    }


}
