/*
 * Function object that, when invoked, debug-logs the loaded json for a posID with the time elapsed
 * since a shared start time.
 */
package com.ixtavio.overseas.ad.strategy.interapi.tasks

import com.ixtavio.overseas.ad.strategy.utils.StrategyLog
import java.util.concurrent.atomic.AtomicReference

/**
 * posIdInfoData load log
 *
 */
internal class PosIdInfoLoadLog(
    private val json: String?,
    private val posID: String,
    private val startTime: AtomicReference<Long?>
) : () -> Unit {

    override fun invoke() {
        StrategyLog.debug(
            LocalStrategyImpl.TAG,
            "get PosIdInfoData json from mmkv = " + json + " \n posID = " + posID + "  cost=" + (System.currentTimeMillis() - startTime.get()!!)
        )
    }
}
