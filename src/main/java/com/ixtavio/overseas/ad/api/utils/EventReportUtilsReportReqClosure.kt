/*
 * Builds and sends the mix_fr_req event for a native ad request. A fresh common event map is
 * filled with the request parameters, the ad position and the result codes. The map is then logged
 * through a delayed async log and handed to EventReportDelegate.onEvent with the application
 * context. Any Exception on that path is caught and logged as a warning, so it never reaches the
 * caller.
 */
package com.ixtavio.overseas.ad.api.utils

import com.ixtavio.ad.overseas.base.delegate.EventReportDelegate
import com.ixtavio.ad.overseas.base.utils.CmnLogUtils
import com.ixtavio.overseas.ad.api.pro.response.ResultInfo
import com.ixtavio.overseas.ad.cmn.base.AppManager
import com.ixtavio.overseas.ad.entry.nv.api.params.ReqNativeAdParams
import kotlinx.coroutines.CoroutineScope

/**
 * Implements the suspend (CoroutineScope) -> Unit function type, so an instance can be passed and
 * run wherever such a suspend block is expected.
 */
internal class EventReportUtilsReportReqClosure(
    private val reqAdParams: ReqNativeAdParams,
    private val posId: String?,
    private val resultInfo: ResultInfo
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        try {
            val dataMap = EventReportUtils.getCmnEventMap()
            //请求事件固定字段
            dataMap["dataType"] = "mix_fr_req"
            dataMap["mediaTransparency"] = reqAdParams.mediaTransparencyString ?: ""
            dataMap["adPos"] = posId
            // Boolean flags are sent as the strings "1" or "0".
            dataMap["personalized"] = if (reqAdParams.isPersonalized) "1" else "0"
            //公共字段
            EventReportUtils.addReqFields(reqAdParams, dataMap)
            //特殊字段
            dataMap["sttype"] = "1"
            //错误原因
            dataMap["errCode1"] = resultInfo.code.toString()
            dataMap["errCode2"] = resultInfo.rawCode.toString()

            AdLogUtils.delayAsyncLog {
                CmnLogUtils.d(
                    "OVERSEAS_AD:REPORT:EventReportUtils",
                    "reportReq OVERSEAS_AD:REPORT_AD_REQ map=$dataMap"
                )
            }
            //上报
            EventReportDelegate.onEvent(
                AppManager.getInstance().context,
                dataMap
            )
        } catch (e: Exception) {
            CmnLogUtils.w("OVERSEAS_AD:REPORT:EventReportUtils", "", e)
        }
    }
}
