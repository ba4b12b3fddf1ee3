/*
 * Pairs an error code with the strategy list string as received.
 */
package com.ixtavio.overseas.ad.strategy.interapi.data

data class StrategyResult(
    val errCode: Int,
    val stgListString: String?, // 原始数据未处理
)
