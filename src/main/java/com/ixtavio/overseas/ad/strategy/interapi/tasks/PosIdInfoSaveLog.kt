/*
 * Function object whose invocation debug-logs saved posID json and the milliseconds elapsed since
 * startTime.
 */
package com.ixtavio.overseas.ad.strategy.interapi.tasks

import com.ixtavio.overseas.ad.strategy.utils.StrategyLog

/**
 * posIdInfo save log
 *
 */
internal class PosIdInfoSaveLog(private val json: String?, private val startTime: Long) : () -> Unit {

    override fun invoke() {
        StrategyLog.debug(LocalStrategyImpl.TAG, "posIDData save to mmkv = " + json + "\n cost "+ (System.currentTimeMillis() - startTime))
    }
}
