/*
 * Deferred log task for the end of a pool lookup. It prints the placement's pool, the ad the
 * lookup picked and the elapsed time, with no ad-log switch check.
 */
package com.ixtavio.overseas.ad.entry.nv.interapi.cache

import com.ixtavio.overseas.ad.api.IMultipleAd
import com.ixtavio.overseas.ad.api.utils.OverseasAdLoaderLogger
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicReference

internal class CacheAdPoolAfterLogLambda(
    private val posId: String?,
    private val pool: CopyOnWriteArrayList<IMultipleAd?>?,
    private val multipleAd: AtomicReference<IMultipleAd?>,
    private val startTime: Long
) : () -> Unit {
    override fun invoke() {
        // The AtomicReference is read at run time, so this is the ad set by then, possibly null.
        val ad = multipleAd.get()
        // Milliseconds from the caller's start stamp to the moment the log runs, so any delay
        // before invoke counts in the cost: start 1000, run at 1012 gives 12.
        val cost = System.currentTimeMillis() - startTime
        OverseasAdLoaderLogger.i(
            "OVERSEAS_AD:AD_LOADER:MultipleAdMemoryCache",
            "getCacheAdFromPool, after ==> \nPosCacheAd[$posId]=$pool, \nmultipleAd=$ad,\ncost:$cost",
            posId
        )
    }
}
