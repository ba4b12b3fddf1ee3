/*
 * Records a query's match result only as a debug log line carrying the config id and version.
 */
package com.heytap.nearx.tangramconfig.statistic

import com.heytap.nearx.tangramconfig.bean.ConfigTrace
import com.heytap.nearx.tangramconfig.util.LogUtils

object Statistics {
    /** 记录一次按条件查询是否命中 */
    fun recordQueryStatistic(trace: ConfigTrace, matched: String) {
        LogUtils.d("Statistics", "query[${trace.configId}@${trace.configVersion}] matched=$matched")
    }
}
