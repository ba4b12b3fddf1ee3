/*
 * Deferred log task that lists the ads destroyed without ranking.
 */
package com.ixtavio.overseas.ad.entry.nv.interapi.cache

import com.ixtavio.overseas.ad.api.IMultipleAd
import com.ixtavio.overseas.ad.api.utils.OverseasAdLoaderLogger

internal class DestroyAdsWithoutRankLogLambda(
    private val ads: List<IMultipleAd?>?
) : () -> Unit {
    override fun invoke() {
        // Unlike most log tasks here, this call passes no placement id. A null list prints as
        // "destroyAds:null".
        OverseasAdLoaderLogger.i(
            "OVERSEAS_AD:AD_LOADER:MultipleAdMemoryCache",
            "destroyAdWithoutRank ==> destroyAds:$ads"
        )
    }
}
