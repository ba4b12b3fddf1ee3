/*
 * Wraps a loaded Pangle app-open ad so the shared ad layer can show it, price it and release it.
 * The wrapped ad lives in a nullable field, and every pricing and revenue getter reads it through
 * safe calls, so after destroy() they fall back to empty or default values. doShow() attaches an
 * inner interaction callback just before showing. That callback turns SDK events into reports,
 * listener calls and logs on the outer instance. Dismissing the ad destroys the wrapper from
 * inside that callback.
 */
package com.ixtavio.overseas.ad.third.interapi.appopen

import android.app.Activity
import com.bytedance.sdk.openadsdk.api.model.PAGAdEcpmInfo
import com.bytedance.sdk.openadsdk.api.model.PAGErrorModel
import com.bytedance.sdk.openadsdk.api.model.PAGRevenueInfo
import com.bytedance.sdk.openadsdk.api.open.PAGAppOpenAd
import com.bytedance.sdk.openadsdk.api.open.PAGAppOpenAdInteractionCallback
import com.bytedance.sdk.openadsdk.api.open.PAGAppOpenAdLoadCallback
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.api.utils.EventReportUtils
import com.ixtavio.overseas.ad.api.utils.OverseasAdLoaderLogger
import com.ixtavio.overseas.ad.biz.strategy.proto.Channel
import com.ixtavio.overseas.ad.biz.strategy.proto.ChannelPlacement
import com.ixtavio.overseas.ad.third.api.IThirdMediationAd
import com.ixtavio.overseas.ad.third.api.ext.logOnAdClicked
import com.ixtavio.overseas.ad.third.api.ext.logOnAdDismissed
import com.ixtavio.overseas.ad.third.api.ext.logOnAdShowedExposed
import com.ixtavio.overseas.ad.third.api.pro.PangleChannelLoader
import com.ixtavio.overseas.ad.third.api.pro.getShowEcpm
import com.ixtavio.overseas.ad.third.api.pro.getShowEcpmForReport
import com.ixtavio.overseas.ad.third.api.pro.getWinEcpm
import com.ixtavio.overseas.ad.third.api.pro.getWinEcpmForReport
import com.ixtavio.overseas.ad.third.interapi.BaseAppOpenAd

/**
 * The load callback is only kept here so that destroy() can drop the reference to it.
 */
class PangleAppOpenAd(ad: PAGAppOpenAd, private var loadCallback: PAGAppOpenAdLoadCallback?) : BaseAppOpenAd(ChannelPlacement.PosType.APP_OPEN.value, ChannelPlacement.PosStyle.FULL.value, ad), IThirdMediationAd {
    private val TAG = "PgAppOpenAd"

    /**
     * This nullable field, not the constructor parameter, is the one every getter and show call
     * uses, so destroy() can release the ad by nulling it.
     */
    private var appOpenAd: PAGAppOpenAd? = ad

    override fun getLogTag(): String {
        return TAG
    }

    override fun getAdId(): String {
        // The request id from the base class stands in as the ad id.
        return getReqId()
    }

    override fun getAdSource(): String {
        return "pangle"
    }

    override fun getAp(): Int {
        var ecpm = 0
        try {
            val responseInfo = appOpenAd?.pagRevenueInfo
            // The win eCPM string is scaled by 100 and cut to an Int, so "1.25" gives 125. A
            // missing revenue object or cpm counts as "0". A string that is not a number throws,
            // is caught below, and leaves ecpm at 0.
            ecpm = ((responseInfo?.winEcpm?.cpm ?: "0").toDouble() * 100).toInt()
        } catch (e: Throwable) {
            AdLogUtils.e(TAG, "getEcpm", e)
        }
        // Any zero result, whether from no data, a zero price or a parse failure, falls back to
        // the base class value.
        if (ecpm == 0) {
            ecpm = super.getAp()
        }
        AdLogUtils.d(TAG, "getAp:" + ecpm)
        return ecpm
    }

    override fun getShowAdn(): String {
        // Returns an empty string rather than null when the revenue info or show eCPM is absent,
        // which includes after destroy().
        return appOpenAd?.pagRevenueInfo?.showEcpm?.adnName ?: ""
    }

    override fun getShowEcpm(): Float {
        return appOpenAd.getShowEcpm()
    }

    override fun getShowEcpmForReport(): String {
        return appOpenAd.getShowEcpmForReport()
    }

    override fun getWinAdn(): String {
        return appOpenAd?.pagRevenueInfo?.winEcpm?.adnName ?: ""
    }

    override fun getWinEcpm(): Int {
        return appOpenAd.getWinEcpm()
    }

    override fun getWinEcpmForReport(): String {
        return appOpenAd.getWinEcpmForReport()
    }

    override fun isAdValid(): Boolean {
        // An ad stays valid for 36 hours after it was obtained
        val isValid = System.currentTimeMillis() - adObtainTime < 129600000L
        if (isValid) {
            return true
        }
        return false
    }

    override fun isLoaded(): Boolean {
        // The ad must still be held, so destroy() has not run, and it must be within the validity
        // window.
        return appOpenAd != null && isAdValid()
    }

    override fun doShow(activity: Activity) {
        try {
            // A finishing activity is skipped, and failed checks are only logged, with no error
            // reported to the listener.
            if (isLoaded() && !activity.isFinishing) {
                AdLogUtils.i(TAG, "show AppOpenAd success!")
                // The listener is set before show() so that the first showed event already reaches
                // it.
                appOpenAd?.setAdInteractionListener(AdInteractionCallback(this))
                appOpenAd?.show(activity)
            } else {
                AdLogUtils.e(TAG, "show AppOpenAd error!")
            }
        } catch (e: Exception) {
            AdLogUtils.e(TAG, "", e)
        }
    }

    override fun destroy() {
        // destroy() reports dismiss and close to the listener on its own. Any exception there is
        // logged so that the cleanup below still runs.
        try {
            adListener.onAdDismissed()
            adListener.onAdClose()
        } catch (e: Exception) {
            AdLogUtils.e(TAG, e)
        }
        super.destroy()
        appOpenAd = null
        loadCallback = null
        AdLogUtils.d(TAG, "destroy AppOpenAd !!! >>")
    }

    override fun getChannel(): Int {
        return Channel.PANGLE.value
    }

    override fun isVideo(): Boolean {
        return false
    }

    /**
     * The owner passed in is the outer instance, so reports and listener calls are tied to this
     * ad.
     */
    inner class AdInteractionCallback(private val owner: PangleAppOpenAd) : PAGAppOpenAdInteractionCallback() {
        override fun onAdShowed() {
            EventReportUtils.recordAdExpEvent(owner)
            adListener.onAdExpose()
            this@PangleAppOpenAd.logOnAdShowedExposed()

            // The detailed exposure log is built later off the calling path. It reads the ad again
            // when it runs, so it prints nulls if the ad has been destroyed by then.
            AdLogUtils.delayAsyncLog {
                val pagRevenueInfo: PAGRevenueInfo? = appOpenAd?.pagRevenueInfo
                OverseasAdLoaderLogger.d(getLogTag(), "setAdInteractionListener onAdShowed \n" +
                        "OVERSEAS_AD:AD_EXPOSE:" + "\n     " +
                        "placementId:${this@PangleAppOpenAd.placementId}" + "\n     " +
                        "reqId:${this@PangleAppOpenAd.reqId} chaiId:${this@PangleAppOpenAd.chainId}" + "\n     " +
                        "adRequestType:${this@PangleAppOpenAd.adRequestType}" + "\n     " +
                        "mediation  :${pagRevenueInfo?.winEcpm?.adnName ?: ""}" + "\n     " +
                        "responseInfo: pagRevenueInfo:$pagRevenueInfo " +
                        "winEcpm:${pagRevenueInfo?.winEcpm?.let { with(PangleChannelLoader) { it.toStr() } }} showEcpm:${pagRevenueInfo?.showEcpm?.let { with(PangleChannelLoader) { it.toStr() } }}")
            }
        }

        override fun onAdShowFailed(pagErrorModel: PAGErrorModel) {
            super.onAdShowFailed(pagErrorModel)
            // Show failures are forwarded with the SDK's code and message, and the ad is not
            // destroyed.
            adListener.onAdError(pagErrorModel.errorCode, pagErrorModel.errorMessage)
            AdLogUtils.i(TAG, "onAdShowFailed...code=${pagErrorModel.errorCode}, msg=${pagErrorModel.errorMessage}")
        }

        override fun onAdDismissed() {
            // The ad is released first, then the listener gets dismiss and close after the calls
            // destroy() has already made.
            destroy()
            adListener.onAdDismissed()
            adListener.onAdClose()
            this@PangleAppOpenAd.logOnAdDismissed()
        }

        override fun onAdClicked() {
            EventReportUtils.reportClick(owner)
            adListener.onAdClick()
            this@PangleAppOpenAd.logOnAdClicked()
        }

        override fun onAdReturnRevenue(pagAdEcpmInfo: PAGAdEcpmInfo?) {
            // Revenue callbacks are passed to the SDK base class only, and nothing is reported
            // here.
            super.onAdReturnRevenue(pagAdEcpmInfo)
        }

    }
}
