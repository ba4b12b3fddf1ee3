/*
 * Wraps an AdData together with the fields that callers read to render an ad, and sends clicks and
 * reports back through that wrapped object. Callers read the public fields for display, call
 * onClick to run the click action through MixAdClickActionUtil, and call the two report methods to
 * record exposure and click events. Both report methods use the application context, not one
 * supplied by the caller.
 */
package com.ixtavio.overseas.ad.biz.mix.api

import android.content.Context
import com.ixtavio.ad.overseas.base.utils.ContextHelper
import com.ixtavio.ad.overseas.base.utils.MonitorTrackEvent
import com.ixtavio.overseas.ad.api.delegate.IMixAdActionTemplateDelegate
import com.ixtavio.overseas.ad.api.entity.MatData
import com.ixtavio.overseas.ad.api.utils.MixReportUtils
import com.ixtavio.overseas.ad.biz.mix.api.utils.ClickArea
import com.ixtavio.overseas.ad.biz.mix.api.utils.ClickResultType
import com.ixtavio.overseas.ad.biz.mix.api.utils.EventType
import com.ixtavio.overseas.ad.biz.mix.api.utils.JumpResult
import com.ixtavio.overseas.ad.biz.mix.api.utils.MixAdClickActionUtil
import com.ixtavio.overseas.ad.biz.mix.interapi.entity.AdData

/**
 * rawAdData is private, but as a primary constructor property of a data class it still counts in
 * equals, hashCode and copy.
 */
data class RawAdData(
    private val rawAdData: AdData,
    val title: String,
    val subTitle: String,
    val mats: List<MatData>?,
    val dplUrl: String,
    val edlUrl: String,
    val tartUrl: String,
    val traceID: String,
    val adReqID: String,
    val adID: String,
    val ext: Map<String, String>?
) {
    override fun toString(): String {
        // The first material's url serves as the icon, falling back to an empty string when mats
        // is null or empty.
        val iconUrl = mats?.getOrNull(0)?.url ?: ""
        return "{title: $title, iconUrl: $iconUrl, dplUrl: $dplUrl, edlUrl: $edlUrl, tartgetUrl: $tartUrl, traceID: $traceID, reqID: $adReqID, adID: $adID, adReqID:$adReqID" +
                " ext: $ext}"
    }

    fun onClick(context: Context, area: ClickArea, isLockScreenApp: Boolean, mixAdActionTemplateDelegate: IMixAdActionTemplateDelegate?) {
        MixAdClickActionUtil.onMixAdClickForRawAd(context, area, rawAdData, isLockScreenApp, mixAdActionTemplateDelegate)
    }

    fun onAdExposureReport() {
        // 曝光上报
        val context = ContextHelper.getAppContext()
        MixReportUtils.recordAdExpEvent(context, rawAdData)
    }

    fun onAdClickReport(area: ClickArea, evenType: EventType, jumpResult: JumpResult, clickResultType: ClickResultType) {
        // 点击上报
        val context = ContextHelper.getAppContext()
        // The custom params carry the numeric value of each result as a string, while the call
        // below passes evenType and jumpResult through toString.
        val customParams = MonitorTrackEvent.Builder()
            .setClickResultType(clickResultType.value.toString())
            .setJumpRet(jumpResult.value.toString())
            .build()

        MixReportUtils.reportClickArea(context,
            area.value.toString(),
            evenType.toString(),
            jumpResult.toString(),
            customParams,
            rawAdData,
            ""
        )
    }
}
