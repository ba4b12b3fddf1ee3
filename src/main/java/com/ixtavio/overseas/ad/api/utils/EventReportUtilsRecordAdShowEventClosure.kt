/*
 * Builds and sends an ad-show report event ("mix_fr_show") for one ad position. Captured
 * constructor values go into the common event map from EventReportUtils, together with strategy
 * data looked up by mediaPosId. The map is logged lazily through AdLogUtils.delayAsyncLog and then
 * passed to EventReportDelegate.onEvent with the app context. The class is a suspend function of
 * CoroutineScope that runs wherever a caller launches it, and it never reads its scope argument.
 * An Exception while building or sending is logged with the position id rather than rethrown.
 */
package com.ixtavio.overseas.ad.api.utils

import android.Manifest
import com.ixtavio.ad.overseas.base.cmn.syssvc.PkgMgrTool
import com.ixtavio.ad.overseas.base.delegate.EventReportDelegate
import com.ixtavio.ad.overseas.base.utils.CmnLogUtils
import com.ixtavio.ad.overseas.base.utils.CmnUtils
import com.ixtavio.overseas.ad.api.AdRequestType
import com.ixtavio.overseas.ad.cmn.base.AppManager
import com.ixtavio.overseas.ad.cmn.base.delegate.AdStrategyDelegate
import kotlinx.coroutines.CoroutineScope

internal class EventReportUtilsRecordAdShowEventClosure(
    private val mediaPosId: String?,
    private val chainId: String?,
    private val reqId: String?,
    private val placementId: String?,
    private val adSource: String?,
    private val ret: Boolean?,
    private val errCode: Int?,
    private val costTime: Long?,
    private val adId: String?,
    private val posType: String?,
    private val posStyle: String?,
    private val adRequestType: AdRequestType?,
    private val adInfo: String?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        try {
            // bean may be null, so the strategy fields below fall back to "" or 0 instead of
            // failing.
            val bean = AdStrategyDelegate.getPosIdInfoData(mediaPosId)
            val eventReportUtils = EventReportUtils
            val dataMap = eventReportUtils.getCmnEventMap()
            dataMap["dataType"] = "mix_fr_show"
            dataMap["chainId"] = chainId
            dataMap["reqId"] = reqId
            dataMap["mdPos"] = placementId
            dataMap["adPos"] = mediaPosId
            dataMap["placementId"] = placementId
            dataMap["stgId"] = bean?.strategyId ?: ""
            dataMap["adSource"] = adSource
            // Both a null and a false ret are reported as "0".
            dataMap["reqRet"] = if (ret == true) "1" else "0"
            // Kotlin string templates turn a null errCode or costTime into the text "null" rather
            // than leaving the value empty.
            dataMap["errCode"] = "$errCode"
            dataMap["costTime"] = "$costTime"
            dataMap["sdkVersion"] = CmnUtils.getSdkVerName()
            dataMap["expIds"]  = bean?.expIds ?: ""
            dataMap["sttype"] = "${bean?.sttype ?: 0}"
            dataMap["adId"] = adId
            // This is "1" only when the app context holds READ_PHONE_STATE, which is checked on
            // each report.
            dataMap["phoneState"] =
                if (PkgMgrTool.checkCallingOrSelfPermission(AppManager.getInstance().getContext(),
                        Manifest.permission.READ_PHONE_STATE)) "1" else "0"

            dataMap["posType"] = posType
            dataMap["posStyle"] = posStyle
            // A null adRequestType is reported as UNKNOW's value.
            dataMap["reqType"] = "${adRequestType?.value ?: AdRequestType.UNKNOW.value}"
            dataMap["adInfo"] = adInfo
            AdLogUtils.delayAsyncLog {  CmnLogUtils.d("OVERSEAS_AD:REPORT:EventReportUtils","recordAdShowEvent  "+ " OVERSEAS_AD:REPORT_AD_SHOW map="+dataMap) }

            EventReportDelegate.onEvent(AppManager.getInstance().getContext() , dataMap)
        } catch (t: Exception) {
            CmnLogUtils.e(
                "OVERSEAS_AD:REPORT:EventReportUtils",
                "OVERSEAS_AD:REPORT_AD_SHOW Exception!!! posId：$mediaPosId",
                t
            )
        }
    }
}
