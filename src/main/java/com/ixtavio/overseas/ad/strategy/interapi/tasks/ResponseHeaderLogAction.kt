/*
 * Deferred log task that, when invoked, writes the whole response header map, each header name
 * with its list of values, in one info line under the OnlineStrategyImpl tag.
 */
package com.ixtavio.overseas.ad.strategy.interapi.tasks

import com.ixtavio.overseas.ad.strategy.utils.StrategyLog

/**
 * @FileName: ResponseHeaderLogAction
 * @Description: 响应的头部对象
 */
internal class ResponseHeaderLogAction(private val responseHeaderMap: Map<String, List<String>>) :
    () -> Unit {

    companion object {
        private const val TAG = "OnlineStrategyImpl"
    }

    private fun printLog() {
        StrategyLog.info(TAG, "doStrategyResponse ====>  responseHeaderMap = $responseHeaderMap")
    }

    override fun invoke() {
        printLog()
    }
}
