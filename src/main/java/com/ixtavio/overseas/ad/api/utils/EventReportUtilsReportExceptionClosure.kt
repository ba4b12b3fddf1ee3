/*
 * Reports a caught request failure as a "mix_fr_exception" event. The position, elapsed time, ids
 * from the native ad params, the error source's value and the full stack trace go into the common
 * event map. The map is logged lazily and then sent through EventReportDelegate.onEvent. Failures
 * while reporting are logged as warnings and not rethrown.
 */
package com.ixtavio.overseas.ad.api.utils

import com.ixtavio.ad.overseas.base.delegate.EventReportDelegate
import com.ixtavio.ad.overseas.base.utils.CmnLogUtils
import com.ixtavio.overseas.ad.api.pro.response.ResponseErr
import com.ixtavio.overseas.ad.cmn.base.AppManager
import com.ixtavio.overseas.ad.entry.nv.api.params.ReqNativeAdParams
import kotlinx.coroutines.CoroutineScope

internal class EventReportUtilsReportExceptionClosure(
    private val posId: String?,
    private val costTime: Long?,
    private val reqAdParams: ReqNativeAdParams?,
    private val exceptionFrom: ResponseErr.BaseErr,
    private val throwable: Throwable
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        try {
            val eventUtils = EventReportUtils
            val dataMap = eventUtils.getCmnEventMap()
            dataMap["dataType"] = "mix_fr_exception"
            dataMap["adPos"] = posId
            dataMap["costTime"] = "$costTime"
            // reqAdParams may be null, which leaves chainId and reqId null in the map.
            dataMap["chainId"] = reqAdParams?.chainId
            dataMap["reqId"] = reqAdParams?.reqId
            dataMap["expFrom"] = "${exceptionFrom.value}"
            dataMap["errMsg"] = eventUtils.getStackTraceAsString(throwable)
            // sttype is fixed at "1" here, while the show and filter events take it from strategy
            // data.
            dataMap["sttype"] = "1"

            AdLogUtils.delayAsyncLog {  CmnLogUtils.d("OVERSEAS_AD:REPORT:EventReportUtils","reportException OVERSEAS_AD:REPORT_EXCEPTION map="+dataMap)  }

            EventReportDelegate.onEvent(AppManager.getInstance().getContext() , dataMap)
        } catch (e: Exception) {
            CmnLogUtils.w("OVERSEAS_AD:REPORT:EventReportUtils", "", e)
        }
    }
}
