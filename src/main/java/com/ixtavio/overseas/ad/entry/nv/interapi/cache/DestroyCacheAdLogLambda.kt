/*
 * Deferred error-level log task for a cache ad destroyed during ranking, naming the ad's runtime
 * class.
 */
package com.ixtavio.overseas.ad.entry.nv.interapi.cache

import com.ixtavio.overseas.ad.api.IMultipleAd
import com.ixtavio.overseas.ad.api.utils.OverseasAdLoaderLogger

internal class DestroyCacheAdLogLambda(
    private val logPrefix: String?,
    private val ad: IMultipleAd?,
    private val posId: String?
) : () -> Unit {
    override fun invoke() {
        // Requires a non-null ad: a null one makes invoke throw NullPointerException before
        // anything is logged.
        val cacheAd = ad!!
        OverseasAdLoaderLogger.e(
            "OVERSEAS_AD:AD_LOADER:MultipleAdMemoryCache",
            "$logPrefix rankCacheAd destroy cacheAd :${cacheAd.javaClass.simpleName} : $ad",
            posId
        )
    }
}
