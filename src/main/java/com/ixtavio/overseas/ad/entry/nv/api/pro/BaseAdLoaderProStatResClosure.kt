/*
 * Logs one debug trace for a finished native ad request. It joins the request params, strategy
 * data, timings, loader records, result, duration, chosen ad and rank info into newline-separated
 * text. It logs that text under the loader's tag and position id.
 */
package com.ixtavio.overseas.ad.entry.nv.api.pro

import com.ixtavio.overseas.ad.api.IMultipleAd
import com.ixtavio.overseas.ad.api.pro.BaseChannelLoaderPro
import com.ixtavio.overseas.ad.api.pro.response.ResultInfo
import com.ixtavio.overseas.ad.api.utils.OverseasAdLoaderLogger
import com.ixtavio.overseas.ad.entry.nv.api.params.ReqNativeAdParams
import com.ixtavio.overseas.ad.strategy.api.response.PosIdInfoData

internal class BaseAdLoaderProStatResClosure(
    private val requestAdParams: ReqNativeAdParams,
    private val posIdInfoData: PosIdInfoData?,
    private val timeStat: Map<String, Long>,
    private val taskRecord: Map<String, List<BaseChannelLoaderPro.LoaderRecord>>,
    private val resultInfo: ResultInfo,
    private val dur: Long,
    private val ad: IMultipleAd?,
    private val rankInfo: String,
    private val adLoader: BaseAdLoaderPro<*, *>
) : Function0<Unit> {

    override fun invoke() {
        // Each part prints through its own toString; a null posIdInfoData or ad shows as "null".
        val traceInfo = "requestAdParams:$requestAdParams\nposIdInfoData:$posIdInfoData\ntimeStat:$timeStat\ntaskRecord:$taskRecord\nresultInfo:$resultInfo\ndur:$dur\nmultipleAd:$ad\nrankInfo:$rankInfo"
        OverseasAdLoaderLogger.d(adLoader.tag, "statRes:$traceInfo", adLoader.posId)
    }
}
