/*
 * Deferred log task that records an ad's destruction, tagged with the ad's own placement id.
 */
package com.ixtavio.overseas.ad.entry.nv.interapi.cache

import com.ixtavio.overseas.ad.api.IMultipleAd
import com.ixtavio.overseas.ad.api.utils.OverseasAdLoaderLogger

internal class DestroyAdLogLambda(
    private val ad: IMultipleAd?
) : () -> Unit {
    override fun invoke() {
        val message = "destroyAd ==> ad:$ad"
        // A null ad logs as "ad:null" with a null placement id.
        OverseasAdLoaderLogger.i("OVERSEAS_AD:AD_LOADER:MultipleAdMemoryCache", message, ad?.posId)
    }
}
