/*
 * An app-open ad that, when shown, starts MixAppOpenAdActivity and hands it the ad data, an inner
 * listener and the action delegate through shared MixAdListenerDispatcher state. show refuses to
 * open when the dispatcher's destroyed flag is set or an open-ad page is already on top, and
 * records a failed exposure with a matching code instead. innerAdListener relays the activity's
 * events to the caller's adListener. Any exception while showing ends in closeAd, which sends
 * close and dismissed.
 */
package com.ixtavio.overseas.ad.biz.mix.interapi.ad

import android.app.Activity
import android.content.Intent

import com.ixtavio.ad.overseas.base.utils.ContextHelper
import com.ixtavio.overseas.ad.api.IAdListener
import com.ixtavio.overseas.ad.api.IAppOpenAd
import com.ixtavio.overseas.ad.api.IMultipleAd
import com.ixtavio.overseas.ad.api.delegate.IMixAdActionTemplateDelegate
import com.ixtavio.overseas.ad.api.helper.ActivityStackHelper
import com.ixtavio.overseas.ad.api.pro.response.ResponseErr
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.api.utils.MixReportUtils
import com.ixtavio.overseas.ad.biz.mix.api.MixAppOpenAdActivity
import com.ixtavio.overseas.ad.biz.mix.interapi.entity.AdData
import com.ixtavio.overseas.ad.biz.mix.interapi.ext.logAdDismissed
import com.ixtavio.overseas.ad.biz.mix.interapi.ext.logAdShowed
import com.ixtavio.overseas.ad.cmn.base.delegate.TopActivityCheckDelegate

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal class MixAppOpenAd(adData: AdData)
    : MixBaseAd(adData), IAppOpenAd, IMultipleAd {
    private var delegate: IMixAdActionTemplateDelegate? = null

    override fun destroy() {
        CoroutineScope(Dispatchers.IO).launch {
            // The field is cleared 500 ms later on a background coroutine, while super.destroy
            // runs at once; the dispatcher keeps whatever reference it was given.
            delay(500)
            delegate = null
        }
        super.destroy()
    }

    override fun isLoaded(): Boolean {
        // Needs both data and the base class validity check.
        return adData != null && isAdValid()
    }

    override fun setMixAdActionTemplateDelegate(mixAdActionTemplateDelegate: IMixAdActionTemplateDelegate?) {
        delegate = mixAdActionTemplateDelegate
    }

    override fun show(activity: Activity) {
        try {
            val topActivityIsOpenAd = TopActivityCheckDelegate.topActivityIsOpenAd()
            AdLogUtils.d(
                tag,
                "show topActivityIsOpenAd:$topActivityIsOpenAd, TopActivity:${ActivityStackHelper.getTopActivity()}"
            )
            // showAd sets this flag after each launch, and nothing here clears it, so later shows
            // are refused with COMING_SOON; neither refusal path calls adListener.
            if (MixAdListenerDispatcher.destroyed.get()) {
                this.logAdShowed()
                MixReportUtils.recordAdExpEvent(
                    ContextHelper.getAppContext(), adData, "0",
                    ResponseErr.Expose.EXPOSE_ERROR_CODE_COMING_SOON.value
                )
            } else if (topActivityIsOpenAd) {
                this.logAdShowed()
                MixReportUtils.recordAdExpEvent(
                    ContextHelper.getAppContext(), adData, "0",
                    ResponseErr.Expose.EXPOSE_ERROR_CODE_PAGE_OVERLAYS.value
                )
            } else {
                showAd(activity)
            }
        } catch (e: Exception) {
            AdLogUtils.e(tag, "", e)
            closeAd()
        }
    }

    override fun toString(): String {
        return "\n MixAppOpenAd{} ${super.toString()}"
    }

    val tag: String = "MixAppOpenAd"

    private fun showAd(activity: Activity) {
        try {
            AdLogUtils.d(tag, "isLoaded() =${isLoaded()} AD is = $adData")
            // A finishing activity cannot start the page, so the caller is closed out instead.
            if (!isLoaded() || activity.isFinishing) {
                AdLogUtils.e(tag, "show app open ad error! isLoaded == false or activity == null")
                closeAd()
            } else {
                //传递ad数据到需要显示开屏广告的activity中
                val intent = Intent(activity, MixAppOpenAdActivity::class.java)
                // The activity gets only posId as "adPos" and looks up the data by that key in
                // adDataMap; a later show with the same posId overwrites the entry.
                intent.putExtra("adPos", posId)
                MixAdListenerDispatcher.adDataMap[posId] = adData
                // The dispatcher holds one listener and one delegate, so a later show replaces
                // these.
                MixAdListenerDispatcher.setOuterAdListener(innerAdListener)
                MixAdListenerDispatcher.setActionDelegate(this.delegate)
                activity.startActivity(intent)
                // Set only after startActivity returns, so a throw during the launch leaves the
                // flag unset.
                MixAdListenerDispatcher.destroyed.set(true)
            }
        } catch (e: Exception) {
            AdLogUtils.e(tag, "", e)
            closeAd()
        }
    }

    private fun closeAd() {
        adListener?.onAdClose()
        adListener?.onAdDismissed()
        this.logAdDismissed()
    }

    /**
     * Passed to the dispatcher instead of adListener so that each event is logged and adListener
     * is read when the event fires.
     */
    private val innerAdListener: IAdListener = object : IAdListener {
        override fun onAdClick() {
            AdLogUtils.i(tag, "onAdClick...")
            adListener?.onAdClick()
        }

        override fun onAdClose() {
            AdLogUtils.i(tag, "onAdClose...")
            adListener?.onAdClose()
        }

        override fun onAdDismissed() {
            AdLogUtils.i(tag, "onAdDismissed...")
            adListener?.onAdDismissed()
        }

        override fun onAdError(errCode: Int, errMsg: String) {
            AdLogUtils.i(tag, "onAdError...errCode:$errCode, errMsg:$errMsg")
            adListener?.onAdError(errCode, errMsg)
            // An error also counts as a failed exposure, recorded with the activity's error code.
            MixReportUtils.recordAdExpEvent(
                ContextHelper.getAppContext(),
                adData,
                "0",
                errCode
            )
        }

        override fun onAdExpose() {
            AdLogUtils.i(tag, "onAdExpose...")
            adListener?.onAdExpose()
        }
    }
}
