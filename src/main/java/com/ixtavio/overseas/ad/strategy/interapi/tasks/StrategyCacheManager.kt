/*
 * Contract for a strategy cache: per-posID and common strategy reads, update, reload, clear and
 * existence checks, plus error info stored per key.
 */
package com.ixtavio.overseas.ad.strategy.interapi.tasks

import com.ixtavio.overseas.ad.strategy.api.response.CommonStrategyInfo
import com.ixtavio.overseas.ad.strategy.api.response.PosIdInfoData
import com.ixtavio.overseas.ad.strategy.api.response.StrategyResponseData

internal interface StrategyCacheManager {
    /**
     * Unlike the deprecated getPosIdInfo below, this carries no note that it avoids throwing.
     */
    fun getPosIdInfoNew(posID: String): PosIdInfoData?

    /**
     * 适配老链路
     */
    @Deprecated("适配老链路 内部不抛出异常")
    fun getPosIdInfo(posID: String): PosIdInfoData?

    /**
     * 新版本通用策略获取接口
     */
    fun getCommonStrategyInfoNew(): CommonStrategyInfo

    /**
     * 适配老链路
     */
    @Deprecated("适配老链路 内部不抛出异常")
    fun getCommonStrategyInfo(): CommonStrategyInfo?

    fun updateStrategy(strategyResponseData: StrategyResponseData?)

    /**
     * No argument, so any reload source is chosen by the implementation.
     */
    fun reloadStrategy()

    fun clearStrategy()

    /**
     * Reports whether a strategy is held.
     */
    fun hasStrategy(): Boolean

    /**
     * Stores a code and message pair under the given key.
     */
    fun saveErrorInfo(key: String, errorInfo: Pair<Int, String>)

    /**
     * Returns a Triple where saveErrorInfo took a Pair, so the implementation adds the Long; null
     * if absent.
     */
    fun getErrorInfo(key: String): Triple<Int, String, Long>?
}
