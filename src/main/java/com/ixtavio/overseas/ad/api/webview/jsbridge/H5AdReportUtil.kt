/*
 * Builds and sends analytics events for H5 ads. Each public record method fills a small map with
 * its own "dataType" and outcome fields, then calls the private report. That method adds
 * identifiers from the ad entity, the app, the SDK and the position's strategy data, and passes
 * the merged map to EventReportDelegate with the application context. Exceptions thrown while
 * building or sending an event are caught and logged as warnings, so reporting does not throw into
 * its callers.
 */
package com.ixtavio.overseas.ad.api.webview.jsbridge

import com.ixtavio.ad.overseas.base.delegate.EventReportDelegate
import com.ixtavio.ad.overseas.base.utils.CmnUtils
import com.ixtavio.ad.overseas.base.utils.ContextHelper
import com.ixtavio.overseas.ad.api.IAdEntity
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.cmn.base.AppManager
import com.ixtavio.overseas.ad.cmn.base.delegate.AdStrategyDelegate
import java.util.concurrent.ConcurrentHashMap

/**
 * @Description : H5广告上报
 **/
object H5AdReportUtil {
    const val TAG = "OVERSEAS_AD:REPORT:H5AdReportUtil"

    /**
     * A null params map sends only the common fields below.
     */
    private fun report(adData: IAdEntity, params: Map<String, String>?) {
        try {
            val posIdInfoData = AdStrategyDelegate.getPosIdInfoData(adData.posId)
            // Caller params are copied in first, so any common key set below replaces a caller
            // value with the same key. ConcurrentHashMap rejects null values, which is why every
            // nullable field falls back to an empty string.
            val map: MutableMap<String, String> = ConcurrentHashMap<String, String>()
            if (null != params) {
                map.putAll(params)
            }
            map["appId"] = AppManager.getInstance().appId ?: ""
            map["sdkVersion"] = CmnUtils.getSdkVerName()
            map["adId"] = adData.id ?: ""
            map["reqId"] = adData.reqId ?: ""
            map["chainId"] = adData.chainId ?: ""
            map["adPos"] = adData.posId ?: ""
            map["placementId"] = adData.placementId ?: ""
            map["traceId"] = adData.traceId ?: ""
            // posIdInfoData is null when no strategy is found for the position, and then both
            // stgId and expIds are sent as empty strings.
            map["stgId"] = posIdInfoData?.strategyId ?: ""
            map["extsType"] = adData.typeCode ?: ""
            map["adSpec"] = "${adData.matSpec}"
            map["adSource"] = adData.adSource
            map["expIds"] = posIdInfoData?.expIds ?: ""
            map["sttype"] = "1" //上报代码段： 1 为H5
            map["posType"] = "" + adData.posType
            map["posStyle"] = "" + adData.posStyle
            map["matSpec"] = "" + adData.matSpec
            map["reqType"] = "" + adData.adRequestType
            map["obtainType"] = "" + adData.obtainType
            map["mediaTransparency"] = "" + adData.mediaTransparency
            map["matSpec"] = "" + adData.matSpec
            EventReportDelegate.onEvent(ContextHelper.getAppContext(), map)

            // Building this string concatenates the whole map, so it is done only when ad logging
            // is on.
            if (AdLogUtils.isAdLogOpen()) {
                AdLogUtils.d(
                    TAG,
                    "reportAdEvent: REPORT EVENT TYPE" + map["dataType"] + " " + map
                )
            }
        } catch (e: Exception) {
            AdLogUtils.w(
                TAG,
                e
            )
        }
    }


    /**
     * clickArea is forwarded exactly as the page supplied it.
     */
    fun recordH5Click(adData: IAdEntity, clickArea: String) {
        val params: MutableMap<String, String> = mutableMapOf()
        params["dataType"] = "h5_click"
        params["clickArea"] = clickArea
        report(adData, params)
    }

    fun recordH5Expose(adData: IAdEntity, errCode: Int, costTime: Long) {
        val params: MutableMap<String, String> = mutableMapOf()
        params["dataType"] = "h5_expose"
        // reqRet is "1" only for errCode 0. For example, errCode 3 sends reqRet "0" and errCode
        // "3".
        params["reqRet"] = if (errCode == 0) "1" else "0"
        params["errCode"] = errCode.toString()
        // The caller measures costTime, and it is sent as a decimal string of milliseconds.
        params["costTime"] = costTime.toString()
        report(adData, params)
    }

    fun recordH5Fetch(adData: IAdEntity, errCode: Int, adSpec: String) {
        val params: MutableMap<String, String> = mutableMapOf()
        params["dataType"] = "h5_fetch"
        params["h5Spec"] = adSpec
        params["reqRet"] = if (errCode == 0) "1" else "0"
        params["errCode"] = errCode.toString()
        report(adData, params)
    }
}
