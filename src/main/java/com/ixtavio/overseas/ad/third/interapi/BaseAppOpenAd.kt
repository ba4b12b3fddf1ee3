/*
 * Base for app-open ads that shows the ad only when the current top activity is not already an
 * open-ad page; otherwise it records an exposure failure instead. Subclasses supply doShow and a
 * log tag. show makes sure doShow runs on the main thread and logs any exception it throws instead
 * of letting it propagate. The raw ad lives in this class's own field, and because the
 * setRawAd/getRawAd overrides point to it, the base destroy clears it.
 */
package com.ixtavio.overseas.ad.third.interapi

import android.app.Activity
import android.os.Looper

import com.ixtavio.overseas.ad.api.IAppOpenAd
import com.ixtavio.overseas.ad.api.IMultipleAd
import com.ixtavio.overseas.ad.api.delegate.IMixAdActionTemplateDelegate
import com.ixtavio.overseas.ad.api.helper.ActivityStackHelper
import com.ixtavio.overseas.ad.api.pro.response.ResponseErr
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.api.utils.EventReportUtils
import com.ixtavio.overseas.ad.biz.strategy.proto.ChannelPlacement
import com.ixtavio.overseas.ad.cmn.base.delegate.TopActivityCheckDelegate

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

abstract class BaseAppOpenAd(
    private val posType: Int,
    private val posStyle: Int,
    private var rawAd: Any?
) : BaseMultipleAd(posType, posStyle, rawAd), IAppOpenAd, IMultipleAd {

    abstract fun getLogTag(): String

    override fun getAdPosStyle(): Int {
        return posStyle
    }

    override fun getAdPosType(): Int {
        return posType
    }

    override fun getAdType(): Int {
        // The ad type is fixed to the app-open type here, so the base getCreative mapping does not
        // decide it for this class.
        return ChannelPlacement.PosType.APP_OPEN.value
    }

    override fun setRawAd(rawAd: Any?) {
        this.rawAd = rawAd
    }

    override fun getRawAd(): Any? {
        return rawAd
    }

    override fun setMixAdActionTemplateDelegate(mixAdActionTemplateDelegate: IMixAdActionTemplateDelegate?) {
        // Explicitly delegates to the default implementation in IAppOpenAd.
        super<IAppOpenAd>.setMixAdActionTemplateDelegate(mixAdActionTemplateDelegate)
    }

    override fun isEarnedReward(): Boolean {
        return false
    }

    protected abstract fun doShow(activity: Activity)

    override fun show(activity: Activity) {
        val topActivityIsOpenAd = TopActivityCheckDelegate.topActivityIsOpenAd()
        AdLogUtils.d(
            "ThirdAppOpenAd",
            "show topActivityIsOpenAd:${topActivityIsOpenAd}, TopActivity:${ActivityStackHelper.getTopActivity()}"
        )
        if (!topActivityIsOpenAd) {
            // On the main thread doShow runs at once. From any other thread it is posted to the
            // main dispatcher, so show returns before the ad is actually shown.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                try {
                    doShow(activity)
                } catch (e: Exception) {
                    AdLogUtils.w(getLogTag(), e)
                }
            } else {
                CoroutineScope(Dispatchers.Main).launch {
                    try {
                        doShow(activity)
                    } catch (e: Exception) {
                        AdLogUtils.w(getLogTag(), e)
                    }
                }
            }
        } else {
            // Nothing is shown on this path; the exposure is reported with "0" and the
            // page-overlay error code.
            EventReportUtils.recordAdExpEvent(this, "0", ResponseErr.Expose.EXPOSE_ERROR_CODE_PAGE_OVERLAYS.value)
        }
    }
}
