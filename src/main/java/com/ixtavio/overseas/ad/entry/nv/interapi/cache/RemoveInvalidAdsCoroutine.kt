/*
 * Suspending task that removes invalid ads from a placement's pool and then destroys them, timing
 * the work for a deferred log. Any Exception thrown along the way is caught and logged at error
 * level with the placement id.
 */
package com.ixtavio.overseas.ad.entry.nv.interapi.cache

import com.ixtavio.overseas.ad.api.IMultipleAd
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.api.utils.OverseasAdLoaderLogger
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.CoroutineScope

internal class RemoveInvalidAdsCoroutine(
    private val pool: CopyOnWriteArrayList<IMultipleAd?>,
    private val invalidAds: List<IMultipleAd?>,
    private val posId: String?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        try {
            val startTime = System.currentTimeMillis()
            // Converting invalidAds to a set makes each membership test a hash lookup rather than
            // a scan of the list.
            pool.removeAll(invalidAds.toSet())
            // Removal comes first, so lookups that start after this line no longer find ads that
            // are being destroyed.
            AdPoolCache.destroyAds(invalidAds)
            AdLogUtils.delayAsyncLog {
                // The cost is computed when the deferred log runs, so it includes any delay before
                // that log task executes.
                val cost = System.currentTimeMillis() - startTime
                OverseasAdLoaderLogger.i(
                    "OVERSEAS_AD:AD_LOADER:MultipleAdMemoryCache",
                    "getCacheAdFromPool, remove invalid ads ==> \n$invalidAds\ncost:$cost",
                    posId
                )
            }
        } catch (e: Exception) {
            // A failure in removal or destruction is logged here instead of propagating out of
            // invoke.
            OverseasAdLoaderLogger.e("OVERSEAS_AD:AD_LOADER:MultipleAdMemoryCache", e, posId)
        }
    }
}
