/*
 * Deferred log task that prints the pool kept after the count limit was applied, prefixed by the
 * caller's log prefix.
 */
package com.ixtavio.overseas.ad.entry.nv.interapi.cache

import com.ixtavio.overseas.ad.api.IMultipleAd
import com.ixtavio.overseas.ad.api.utils.OverseasAdLoaderLogger
import java.util.concurrent.CopyOnWriteArrayList

internal class MaxCountLogLambda(
    private val logPrefix: String?,
    private val pool: CopyOnWriteArrayList<IMultipleAd?>?,
    private val posId: String?
) : () -> Unit {
    override fun invoke() {
        // This logs with no ad-log switch check, so the pool's string is built on every run. A
        // null pool prints as null.
        OverseasAdLoaderLogger.i(
            "OVERSEAS_AD:AD_LOADER:MultipleAdMemoryCache",
            "$logPrefix, \nmultipleAdsByMaxCount=$pool",
            posId
        )
    }
}
