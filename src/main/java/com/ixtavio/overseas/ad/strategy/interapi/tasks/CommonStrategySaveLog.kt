/*
 * Function object whose invocation debug-logs the saved json and the time since startTime.
 */
package com.ixtavio.overseas.ad.strategy.interapi.tasks

import com.ixtavio.overseas.ad.strategy.utils.StrategyLog

/**
 * commonStrategyInfo save log
 *
 */
internal class CommonStrategySaveLog(private val json: String?, private val startTime: Long) : () -> Unit {

    override fun invoke() {
        // The cost is measured when the log runs, not when the object is built.
        StrategyLog.debug(LocalStrategyImpl.TAG, "mCommonStrategyInfo save to mmkv= " + json + "\n cost = " + (System.currentTimeMillis() - startTime))
    }
}
