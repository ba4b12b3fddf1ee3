/*
 * Deferred info log of the cache's two ad lists. When invoked, it formats both
 * CopyOnWriteArrayLists into one multi-line message under the MultipleAdMemoryCache tag, tagged
 * with posId.
 */
package com.ixtavio.overseas.ad.entry.nv.interapi.cache

import com.ixtavio.overseas.ad.api.IMultipleAd
import com.ixtavio.overseas.ad.api.utils.OverseasAdLoaderLogger
import java.util.concurrent.CopyOnWriteArrayList

internal class MemoryCacheStateLogAction(
    private val prefix: String,
    private val multipleAds: CopyOnWriteArrayList<IMultipleAd?>,
    private val multipleAdsByMaxCount: CopyOnWriteArrayList<IMultipleAd?>?,
    private val posId: String
): () -> Unit {

    /**
     * The max-count list may be null; the string template then prints "null" rather than failing.
     */
    override fun invoke() {
        OverseasAdLoaderLogger.i(
            "OVERSEAS_AD:AD_LOADER:MultipleAdMemoryCache", "$prefix, \n" +
                "multipleAds=${multipleAds}, \n" +
                "multipleAdsByMaxCount=${multipleAdsByMaxCount}",
            posId
        )
    }
}
