/*
 * Function object that, when invoked, debug-logs the given error triple.
 */
package com.ixtavio.overseas.ad.strategy.interapi.tasks

import com.ixtavio.overseas.ad.strategy.utils.StrategyLog

/**
 * errorInfo log
 *
 */
internal class ErrorInfoLog(private val errorInfo: Triple<Int, String, Long>?) : () -> Unit {

    override fun invoke() {
        // The whole Triple prints through its toString, and a null prints as "null".
        StrategyLog.debug(LocalStrategyImpl.TAG, "errorInfo exist, errorInfo = $errorInfo")
    }
}
