/*
 * Wraps a Pangle PAGInterstitialAd as an InterstitialThirdAd that also exposes mediation revenue
 * data. Construction fixes the position to interstitial/full and attaches an interaction callback.
 * That callback sends the SDK's showed, clicked and dismissed events into logging, event reporting
 * and the inherited adListener. Price and network names come from the SDK's pagRevenueInfo,
 * readiness comes from the SDK's isReady(), and dismissal ends with destroy().
 */
package com.ixtavio.overseas.ad.third.interapi.interstitial

import android.app.Activity

import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAd
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAdInteractionCallback
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.api.utils.EventReportUtils
import com.ixtavio.overseas.ad.biz.strategy.proto.Channel
import com.ixtavio.overseas.ad.biz.strategy.proto.ChannelPlacement
import com.ixtavio.overseas.ad.third.api.IThirdMediationAd
import com.ixtavio.overseas.ad.third.api.ext.logOnAdClicked
import com.ixtavio.overseas.ad.third.api.ext.logOnAdDismissed
import com.ixtavio.overseas.ad.third.api.ext.logOnAdShowedExposed
import com.ixtavio.overseas.ad.third.api.pro.getShowEcpm
import com.ixtavio.overseas.ad.third.api.pro.getShowEcpmForReport
import com.ixtavio.overseas.ad.third.api.pro.getWinEcpm
import com.ixtavio.overseas.ad.third.api.pro.getWinEcpmForReport
import com.ixtavio.overseas.ad.third.interapi.InterstitialThirdAd

/**
 * @FileName: com.ixtavio.overseas.ad.third.interapi.interstitial.PangleInterstitialAd
 * @Description: Pangle 插屏广告
 */
class PangleInterstitialAd(ad: PAGInterstitialAd) :
    InterstitialThirdAd(
        ChannelPlacement.PosType.INTERSTITIAL.value,
        ChannelPlacement.PosStyle.FULL.value,
        ad
    ), IThirdMediationAd {

    private val logTag = "PgInterstitialAd"

    /**
     * The callback is attached once, at construction, so events fire for any show() made through
     * this wrapper.
     */
    private val ad = ad.apply {
        setAdInteractionListener(PangleAdInteractionCallback())
    }

    override fun getAp(): Int {
        // The winEcpm cpm is scaled by 100 and truncated, so 1.25 gives 125; any missing link in
        // the revenue chain yields 0.
        var ap = try {
            ad.pagRevenueInfo?.winEcpm?.cpm?.toDouble()?.times(100)?.toInt() ?: 0
        } catch (e: Throwable) {
            AdLogUtils.e(logTag, "getAp", e)
            0
        }
        // A zero result, whether from missing data, an error or a real zero price, falls back to
        // the inherited value.
        if (ap == 0) ap = super.getAp()
        AdLogUtils.d(logTag, "getAp:$ap")
        return ap
    }

    override fun getShowAdn(): String {
        return ad.pagRevenueInfo?.showEcpm?.adnName ?: ""
    }

    override fun getWinAdn(): String {
        return ad.pagRevenueInfo?.winEcpm?.adnName ?: ""
    }

    override fun getAdSource(): String {
        return "pangle"
    }

    override fun getChannel(): Int {
        return Channel.PANGLE.value
    }

    override fun getAdId(): String {
        return getReqId()
    }

    override fun getShowEcpm(): Float {
        return ad.getShowEcpm()
    }

    override fun getShowEcpmForReport(): String {
        return ad.getShowEcpmForReport()
    }

    override fun getWinEcpm(): Int {
        return ad.getWinEcpm()
    }

    override fun getWinEcpmForReport(): String {
        return ad.getWinEcpmForReport()
    }

    /**
     * Always reports valid; whether the ad is ready to show is checked separately through
     * isLoaded().
     */
    override fun isAdValid(): Boolean {
        return true
    }

    override fun isLoaded(): Boolean {
        return ad.isReady()
    }

    override fun show(activity: Activity) {
        ad.apply {
            show(activity)
        }
    }

    /**
     * Declared inner so it can reach the outer instance's adListener and pass that instance to the
     * reporting helpers.
     */
    inner class PangleAdInteractionCallback : PAGInterstitialAdInteractionCallback() {

        /**
         * The listener hears of the dismissal before destroy() runs.
         */
        override fun onAdDismissed() {
            this@PangleInterstitialAd.logOnAdDismissed()
            adListener.onAdDismissed()
            destroy()
        }

        override fun onAdClicked() {
            this@PangleInterstitialAd.logOnAdClicked()
            EventReportUtils.reportClick(this@PangleInterstitialAd)
            adListener.onAdClick()
        }

        override fun onAdShowed() {
            this@PangleInterstitialAd.logOnAdShowedExposed()
            EventReportUtils.recordAdExpEvent(this@PangleInterstitialAd)
            adListener.onAdExpose()
        }
    }
}
