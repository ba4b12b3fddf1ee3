/*
 * Deferred info log for an ad judged not valid, tagged with the caller's placement id.
 */
package com.ixtavio.overseas.ad.entry.nv.interapi.cache

import com.ixtavio.overseas.ad.api.IMultipleAd
import com.ixtavio.overseas.ad.api.utils.OverseasAdLoaderLogger

internal class AdNotValidLogLambda(
    private val ad: IMultipleAd?,
    private val posId: String?
) : () -> Unit {
    override fun invoke() {
        // The ?. reads let a null ad log as "null,null" instead of throwing.
        val adId = ad?.adId
        OverseasAdLoaderLogger.i(
            "OVERSEAS_AD:AD_LOADER:MultipleAdMemoryCache",
            "ad not valid:$adId,${ad?.chainId}",
            posId
        )
    }
}
