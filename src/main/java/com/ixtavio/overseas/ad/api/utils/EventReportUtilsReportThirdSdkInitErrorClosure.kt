/*
 * When invoked as a no-argument function, writes one debug log line with the data map of a
 * third-party SDK initialisation error report.
 */
package com.ixtavio.overseas.ad.api.utils

import com.ixtavio.ad.overseas.base.utils.CmnLogUtils

internal class EventReportUtilsReportThirdSdkInitErrorClosure(private val dataMap: Map<String, String?>) :
    () -> Unit {

    override fun invoke() {
        CmnLogUtils.d(
            "OVERSEAS_AD:REPORT:EventReportUtils",
            "reportThirdSdkInit OVERSEAS_AD:REPORT_AD_THIRD_SDK_INIT_ERR  map=$dataMap"
        )
    }

}
