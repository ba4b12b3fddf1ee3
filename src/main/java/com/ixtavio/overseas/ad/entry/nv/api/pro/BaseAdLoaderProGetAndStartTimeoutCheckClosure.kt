/*
 * Acts as a request timeout watchdog written as a suspend function object, so a caller can launch
 * it in a coroutine scope. It works out how much of reqTimeout is left since startTime and
 * suspends for that long. Then it reports a media request timeout through the TimeoutChecker.
 * adLoader only provides the log tag for the start message. ownerLoader provides the position id
 * and tag and builds the timeout exception and result info. If the wait is interrupted, nothing is
 * reported.
 */
package com.ixtavio.overseas.ad.entry.nv.api.pro

import com.ixtavio.overseas.ad.api.utils.OverseasAdLoaderLogger
import com.ixtavio.overseas.ad.entry.nv.api.params.ReqNativeAdParams
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

/**
 * Waits for the remaining request time, then reports a media request timeout to the checker.
 */
internal class BaseAdLoaderProGetAndStartTimeoutCheckClosure(
    private val reqTimeout: Long,
    private val startTime: Long,
    private val adLoader: BaseAdLoaderPro<*, *>,
    private val ownerLoader: BaseAdLoaderPro<*, *>,
    private val timeoutChecker: BaseAdLoaderPro.TimeoutChecker<*, *>,
    private val reqAdParams: ReqNativeAdParams
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        try {
            // With reqTimeout 3000 and a start 1200 ms ago, leftTimes is 1800. If the time has
            // already passed, leftTimes is zero or negative, and the report follows at once.
            val leftTimes =
                reqTimeout - (System.currentTimeMillis() - startTime)
            OverseasAdLoaderLogger.d(
                adLoader.tag,
                "getAndStartTimeoutCheck.launch:$startTime,$reqTimeout,$leftTimes,${System.currentTimeMillis()}",
                ownerLoader.posId
            )
            if (leftTimes > 0) {
                delay(leftTimes)
            }
        } catch (e: java.lang.Exception) {
            OverseasAdLoaderLogger.e(
                ownerLoader.tag,
                "getAndStartTimeoutCheck:",
                e,
                ownerLoader.posId
            )
            return
        }

        try {
            // Elapsed time is measured again after the wait, so the exception carries the real
            // elapsed time. That value can be slightly larger than reqTimeout.
            timeoutChecker.notifyError(
                null,
                reqAdParams,
                ownerLoader.genResultInfo(
                    ownerLoader.genMediaRequestTimeoutException(
                        reqTimeout,
                        System.currentTimeMillis() - startTime
                    )
                ),
                null
            )
        } catch (e: Exception) {
            // Errors thrown while notifying are logged and not rethrown, so they do not reach the
            // launching scope.
            OverseasAdLoaderLogger
                .e(ownerLoader.tag, "getAndStartTimeoutCheck:", e, ownerLoader.posId)
        }
    }
}
