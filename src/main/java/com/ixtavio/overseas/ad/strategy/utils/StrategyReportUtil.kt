/*
 * Reports a strategy fetch event through EventReportDelegate, but only when event reporting is
 * switched on. The method builds a flat string map of app ID, a fresh request UUID, cost, error
 * code, local-strategy flag, SDK version and an optional strategy ID, logs it at debug level, and
 * passes it to onEvent.
 */
package com.ixtavio.overseas.ad.strategy.utils

import android.content.Context
import android.text.TextUtils
import android.util.ArrayMap

import com.ixtavio.ad.overseas.base.OvCmnManger
import com.ixtavio.ad.overseas.base.delegate.EventReportDelegate
import com.ixtavio.ad.overseas.base.utils.AdCmnUtils
import com.ixtavio.ad.overseas.base.utils.CmnLogUtils
import com.ixtavio.ad.overseas.base.utils.CmnUtils

/**
 * @FileName: StrategyReportUtil
 * @Description: 上报相关工具
 */
object StrategyReportUtil {

    /**
     * @FunctionName: recordStrategyEvent
     * @Description: 上报策略拉取事件
     */
    @JvmStatic
    fun recordStrategyEvent(
        context: Context, stgId: String?, costTime: String,
        errCode: String, existLocalStrategy: Boolean
    ) {
        // When reporting is off, the method returns before any map is built or any UUID is
        // generated.
        if (!EventReportDelegate.isEventReportOpen()) {
            return
        }
        try {
            val map: MutableMap<String, String> = ArrayMap(8)
            // Missing init params yield an empty appId rather than a skipped key.
            map["appId"] = OvCmnManger.instance.initParams?.appId ?: ""
            map["dataType"] = "mix_fr_stg_req"
            map["requestId"] = AdCmnUtils.getUUID()
            map["costTime"] = costTime
            map["localStrategy"] = existLocalStrategy.toString()
            map["sdkVersion"] = CmnUtils.getSdkVerName()
            // Both null and empty stgId leave the key out entirely.
            if (!TextUtils.isEmpty(stgId)) {
                map["stgId"] = stgId!!
            }
            map["errCode"] = errCode
            map["sttype"] = "1"
            CmnLogUtils.d("StrategyReportUtil", "recordStrategyEvent AD_STRATEGY  OVERSEAS_AD:REPORT_AD_REQ map=$map")
            EventReportDelegate.onEvent(context, map)
        } catch (t: Throwable) {
            CmnLogUtils.w("StrategyReportUtil", t.message ?: "")
        }
    }
}
