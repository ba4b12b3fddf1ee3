/*
 * When invoked as a no-argument function, writes one debug log line with the data map of an
 * intercept error report.
 */
package com.ixtavio.overseas.ad.api.utils

import com.ixtavio.ad.overseas.base.utils.CmnLogUtils

internal class EventReportUtilsReportInterceptErrorClosure(private val dataMap :Map<String, String?>):()-> Unit{
    override fun invoke() {
        CmnLogUtils.d("OVERSEAS_AD:REPORT:EventReportUtils","reportInterceptError OVERSEAS_AD:REPORT_AD_INTERCEPT map="+dataMap)
    }

}
