/*
 * Reports that an ad was filtered out, as a "mix_fr_filter" event. Fields from the ad data and its
 * position's strategy info, plus the given filter type, go into the common event map. The map is
 * logged lazily and sent through EventReportDelegate.onEvent with event code "102" and an id built
 * from the ad's id and source. Any Exception during building or sending is logged as a warning
 * rather than rethrown.
 */
package com.ixtavio.overseas.ad.api.utils

import com.ixtavio.ad.overseas.base.cmn.crypt.UrlCoderTool
import com.ixtavio.ad.overseas.base.delegate.EventReportDelegate
import com.ixtavio.ad.overseas.base.utils.CmnLogUtils
import com.ixtavio.overseas.ad.api.IAdData
import com.ixtavio.overseas.ad.cmn.base.AppManager
import com.ixtavio.overseas.ad.strategy.api.response.PosIdInfoData
import kotlinx.coroutines.CoroutineScope

internal class EventReportUtilsReportFilterClosure(
    private val adData: IAdData,
    private val posIdInfoData: PosIdInfoData,
    private val filterType: String
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        try {
            val dataMap = EventReportUtils.getCmnEventMap()
            dataMap["dataType"] = "mix_fr_filter"
            dataMap["chainId"] = adData.chainId
            dataMap["placementId"] = adData.placementId
            dataMap["adPos"] = adData.posId
            dataMap["stgId"] = posIdInfoData.strategyId
            dataMap["reqId"] = posIdInfoData.adPosId
            dataMap["traceId"] = adData.traceId
            dataMap["adId"] = adData.id
            dataMap["adSpec"] = "${adData.creative}"
            dataMap["sttype"] = "${posIdInfoData?.sttype ?: 0}"
            dataMap["adServerSource"] = "${adData.admSource}"
            dataMap["pkg"] = adData.pkg
            dataMap["filterType"] = filterType
            // Concatenating with "" turns null values into the text "null" instead of dropping
            // them.
            dataMap["posType"] = "" + adData.posType
            dataMap["posStyle"] = "" + adData.posStyle
            dataMap["matSpec"] = "" + adData.matSpec
            // The request type is written in its string form, whereas the show event writes its
            // numeric value.
            dataMap["reqType"] = "" + adData.adRequestType
            AdLogUtils.delayAsyncLog { AdLogUtils.d("OVERSEAS_AD:REPORT:EventReportUtils","reportFilter OVERSEAS_AD:REPORT_AD_FILTER map="+dataMap) }
            // Event id: URL-encoded "id&adSource" with every '-' swapped for '$'
            var adId = adData.id + "&" + (adData.adSource)
            // The '-' swap runs after encoding, so it also replaces any '-' that the encoder
            // leaves in its output.
            adId = UrlCoderTool.encode(adId).replace("-", "\$")
            EventReportDelegate.onEvent(AppManager.getInstance().getContext() , dataMap , "102", adId)
        } catch (e: Exception) {
            CmnLogUtils.w("OVERSEAS_AD:REPORT:EventReportUtils", "", e)
        }
    }
}
