/*
 * Same as the posID lookup log but labelled for getPosInfoByPosIDNew: when invoked, it debug-logs
 * posID, the referenced data and the elapsed time.
 */
package com.ixtavio.overseas.ad.strategy.interapi.tasks

import com.ixtavio.overseas.ad.strategy.api.response.PosIdInfoData
import com.ixtavio.overseas.ad.strategy.utils.StrategyLog
import java.util.concurrent.atomic.AtomicReference

/**
 * getPosIdInfoNew result and cost log
 *
 */
internal class GetPosInfoNewLog(
    private val posID: String,
    private val posInfoRef: AtomicReference<PosIdInfoData?>,
    private val startTime: Long
) : () -> Unit {

    override fun invoke() {
        StrategyLog.debug(
            LocalStrategyImpl.TAG,
            "getPosInfoByPosIDNew posID = $posID  posInfoData = ${posInfoRef.get()}\n cost = ${System.currentTimeMillis() - startTime}"
        )
    }
}
