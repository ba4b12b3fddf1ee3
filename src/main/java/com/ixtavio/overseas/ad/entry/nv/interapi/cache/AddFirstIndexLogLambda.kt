/*
 * Deferred log task that reports the memory cache pool after ads were added at its front. The pool
 * is read through an AtomicReference only when the task runs, so the log shows whatever list the
 * reference holds then, not at construction.
 */
package com.ixtavio.overseas.ad.entry.nv.interapi.cache

import com.ixtavio.overseas.ad.api.IMultipleAd
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.api.utils.OverseasAdLoaderLogger
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicReference

internal class AddFirstIndexLogLambda(
    private val logPrefix: String?,
    private val pool: AtomicReference<CopyOnWriteArrayList<IMultipleAd?>?>,
    private val posId: String?
) : () -> Unit {
    override fun invoke() {
        // When ad logging is off, this check skips building the message, which prints the whole
        // pool.
        if (AdLogUtils.isAdLogOpen()) {
            OverseasAdLoaderLogger.i(
                "OVERSEAS_AD:AD_LOADER:MultipleAdMemoryCache",
                "$logPrefix, add multipleAds to the first index, \nmultipleCacheAds=${pool.get()}",
                posId
            )
        }
    }
}
