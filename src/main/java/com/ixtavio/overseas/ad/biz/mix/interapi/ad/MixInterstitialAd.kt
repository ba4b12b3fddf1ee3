/*
 * Shows a picture interstitial by starting MixInterstitialAdActivity with the picture URL, store
 * URI and compliance JSON as intent extras, then registering an IInterstitialAdAction on
 * InterstitialAdDispatcher. That action forwards click, dismiss and expose events to the ad
 * listener and to reporting. Exposure is recorded in two steps: onAdExpose keeps the shown
 * AdFrameLayout and opens a view monitor with this ad as its listener, and onExpose from that
 * monitor writes the exposure records and closes the monitor. destroy and show both reset the
 * dispatcher.
 */
package com.ixtavio.overseas.ad.biz.mix.interapi.ad

import android.app.Activity
import android.content.Intent
import com.ixtavio.ad.overseas.base.ktext.toJson
import com.ixtavio.ad.overseas.base.utils.ContextHelper
import com.ixtavio.overseas.ad.api.IInterstitialAd
import com.ixtavio.overseas.ad.api.IInterstitialAdAction
import com.ixtavio.overseas.ad.api.IMultipleAd
import com.ixtavio.overseas.ad.api.IViewMonitorListener
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.api.utils.MixReportUtils
import com.ixtavio.overseas.ad.biz.mix.api.MixInterstitialAdActivity
import com.ixtavio.overseas.ad.biz.mix.api.utils.MixAdClickActionUtil
import com.ixtavio.overseas.ad.biz.mix.interapi.entity.AdData
import com.ixtavio.overseas.ad.biz.mix.interapi.ext.logAdClick
import com.ixtavio.overseas.ad.biz.mix.interapi.ext.logAdDismissed
import com.ixtavio.overseas.ad.biz.mix.interapi.ext.logAdShowed
import com.ixtavio.overseas.ad.cmn.base.delegate.AdFrequencyDelegate
import com.ixtavio.overseas.ad.cmn.base.widget.AdFrameLayout

internal class MixInterstitialAd(adData: AdData) : MixBaseAd(adData), IMultipleAd, IInterstitialAd,
    IViewMonitorListener {

    val logTag = "MixInterstitialAd"
    /**
     * Set only in onAdExpose; null until then, so the open and close monitor helpers do nothing
     * before the first exposure.
     */
    var adView: AdFrameLayout? = null

    /**
     * Both storeUri and picUrl must be non-empty, otherwise the result is empty; for example a set
     * picUrl with a null or empty storeUri gives "", and isLoaded then returns false.
     */
    private fun getInterstitialPicUrl(): String {
        return if (adData.storeUri?.isNotEmpty() == true && adData.picUrl?.isNotEmpty() == true) {
            adData.picUrl!!
        } else {
            ""
        }
    }

    override fun destroy() {
        mIsDestroy = true
        InterstitialAdDispatcher.reset()
        super.destroy()
    }

    override fun isLoaded(): Boolean {
        return getInterstitialPicUrl().isNotEmpty()
    }

    override fun isViewCover(isCover: Boolean) {
        AdLogUtils.d(logTag, "isViewCover  $isCover")
    }

    /**
     * The records and the monitor close all run in one try, so an exception in any step is logged
     * with posId and adData and the later steps, including closeViewMonitor, are skipped.
     */
    override fun onExpose() {
        try {
            logAdShowed()
            adData?.let {
                MixReportUtils.recordAdExpEvent(ContextHelper.getAppContext(), it)
                AdFrequencyDelegate.recordAdExpTime(
                    ContextHelper.getAppContext(),
                    posId
                )
            }
            closeViewMonitor()
        } catch (e: Exception) {
            AdLogUtils.e(logTag, "onExpose err!! ===> posId:$posId", e)
            AdLogUtils.e(logTag, "onExpose err!! ===> posId:$posId adData:$adData")
        }
    }

    override fun show(activity: Activity) {
        InterstitialAdDispatcher.reset()
        val intent = Intent(activity, MixInterstitialAdActivity::class.java)
        // An empty string is sent when the ad is not loaded, and the compliance extra is null when
        // complianceInfo is null.
        intent.putExtra("interstitial_pic", getInterstitialPicUrl())
        intent.putExtra("interstitial_storeUri", adData.storeUri)
        intent.putExtra(
            "interstitial_complianceinfo",
            adData?.complianceInfo?.toJson()
        )
        AdLogUtils.d(
            logTag,
            "show ====> posId:$posId   getInterstitialPicData():${getInterstitialPicUrl()}"
        )
        activity.startActivity(intent)
        InterstitialAdDispatcher.setListener(object : IInterstitialAdAction {
            override fun onAdClick() {
                logAdClick()
                // Click area "2" is passed with no template delegate and the screen-lock check
                // off.
                MixAdClickActionUtil.onMixAdClick(
                    ContextHelper.getAppContext(),
                    "2", adData, null,
                    false
                )
                try {
                    getAdListener().onAdClick()
                } catch (e: Exception) {
                    AdLogUtils.e(logTag, e)
                }
            }

            override fun onAdDismissed() {
                logAdDismissed()
                try {
                    getAdListener()?.onAdClose()
                    getAdListener()?.onAdDismissed()
                } catch (e: Exception) {
                    AdLogUtils.e(logTag, e)
                }
                // The close report runs after the listener callbacks, even if one of them threw,
                // because that exception is caught above.
                MixReportUtils.reportClose(
                    ContextHelper.getAppContext(),
                    adData
                )
            }

            override fun onAdExpose(view: AdFrameLayout) {
                adView = view
                openViewMonitor()
                try {
                    getAdListener()?.onAdExpose()
                } catch (e: Exception) {
                    AdLogUtils.e(logTag, e)
                }
            }

        })

    }

    override fun toString(): String {
        return "\n MixInterstitialAd{} " + super.toString()
    }

    private fun closeViewMonitor() {
        adView?.closeViewMonitor()
    }

    private fun openViewMonitor() {
        // false and this go to the monitor, so this ad's onExpose and isViewCover receive its
        // events.
        adView?.openViewMonitor(posId, false, this)
    }
}
