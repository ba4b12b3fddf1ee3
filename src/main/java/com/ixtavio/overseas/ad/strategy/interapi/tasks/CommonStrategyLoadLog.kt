/*
 * Function object that, when invoked, debug-logs the loaded json and the milliseconds elapsed
 * since startTime.
 */
package com.ixtavio.overseas.ad.strategy.interapi.tasks

import com.ixtavio.overseas.ad.strategy.utils.StrategyLog
import java.util.concurrent.atomic.AtomicReference

/**
 * CommonStrategy load log
 *
 */
internal class CommonStrategyLoadLog(
    private val json: String?,
    private val startTime: AtomicReference<Long?>
) : () -> Unit {

    override fun invoke() {
        // startTime is read only when this runs and must hold a value by then, or the !! throws.
        StrategyLog.debug(
            LocalStrategyImpl.TAG,
            "get CommonStrategyInfo json from mmkv : " + json + " \n cost = " + (System.currentTimeMillis() - startTime.get()!!)
        )
    }
}
