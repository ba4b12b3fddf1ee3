/*
 * Deferred log task that prints a placement's pool. The pool is read through an AtomicReference at
 * run time, so the log shows the current list.
 */
package com.ixtavio.overseas.ad.entry.nv.interapi.cache

import com.ixtavio.overseas.ad.api.IMultipleAd
import com.ixtavio.overseas.ad.api.utils.OverseasAdLoaderLogger
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicReference

internal class PosCacheAdLogLambda(
    private val logPrefix: String?,
    private val posId: String?,
    private val pool: AtomicReference<CopyOnWriteArrayList<IMultipleAd?>?>
) : () -> Unit {
    override fun invoke() {
        // No placement id is passed as a third argument, though posId still appears in the message
        // text.
        OverseasAdLoaderLogger.i(
            "OVERSEAS_AD:AD_LOADER:MultipleAdMemoryCache",
            "$logPrefix, PosCacheAd[$posId]=${pool.get()}"
        )
    }
}
