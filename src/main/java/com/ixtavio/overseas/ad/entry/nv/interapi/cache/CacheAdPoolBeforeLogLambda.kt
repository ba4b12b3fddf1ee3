/*
 * Deferred log task for the start of a pool lookup that prints the placement's pool only when ad
 * logging is enabled.
 */
package com.ixtavio.overseas.ad.entry.nv.interapi.cache

import com.ixtavio.overseas.ad.api.IMultipleAd
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.api.utils.OverseasAdLoaderLogger
import java.util.concurrent.CopyOnWriteArrayList

internal class CacheAdPoolBeforeLogLambda(
    private val posId: String?,
    private val pool: CopyOnWriteArrayList<IMultipleAd?>?
) : () -> Unit {
    override fun invoke() {
        // The pool's string form walks every entry, so the check avoids that work when logging is
        // off. A null pool prints as null.
        if (AdLogUtils.isAdLogOpen()) {
            OverseasAdLoaderLogger.i(
                "OVERSEAS_AD:AD_LOADER:MultipleAdMemoryCache",
                "getCacheAdFromPool, before ==> \nPosCacheAd[$posId]=$pool",
                posId
            )
        }
    }
}
