/*
 * Deferred log task that, when invoked, writes the next strategy update time and the current time,
 * each raw and formatted by TimeUtil, together with their difference, in one info line under the
 * OnlineStrategyImpl tag.
 */
package com.ixtavio.overseas.ad.strategy.interapi.tasks

import com.ixtavio.ad.overseas.base.utils.TimeUtil
import com.ixtavio.overseas.ad.strategy.utils.StrategyLog

/**
 * @FileName: NextUpdateTimeLogAction
 */
internal class NextUpdateTimeLogAction(private val nextUpdateTime: Long?, private val currentTime: Long) : () -> Unit {
    companion object {
        private const val TAG = "OnlineStrategyImpl"
    }

    private fun printLog() {
        val nextUpdateTimeText = TimeUtil.longToFormatTime(nextUpdateTime)
        val currentTimeText = TimeUtil.longToFormatTime(currentTime)
        // A null nextUpdateTime counts as 0, so the diff then equals minus currentTime; for
        // example null and 1000 give -1000.
        val diff = (nextUpdateTime ?: 0L) - currentTime
        StrategyLog.info(
            TAG,
            "doStrategyResponse ====>   NextUpdateTime :$nextUpdateTime ${nextUpdateTimeText} now:$currentTime ${currentTimeText} diff: $diff "
        )
    }

    override fun invoke() {
        printLog()
    }
}
