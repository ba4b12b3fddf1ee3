/*
 * Function object that, when invoked, debug-logs the list of differing posIDs.
 */
package com.ixtavio.overseas.ad.strategy.interapi.tasks

import com.ixtavio.overseas.ad.strategy.utils.StrategyLog
import java.util.ArrayList

/**
 * diff posId list log
 *
 */
internal class DiffPosIdLog(private val diffPosIdList: ArrayList<String>?) : () -> Unit {

    override fun invoke() {
        // A null list prints as "null" through string templating.
        StrategyLog.debug(LocalStrategyImpl.TAG, "the diff posIDList = $diffPosIdList")
    }
}
