/*
 * Deferred log task that prints the ad list as it stood before ranking, only when ad logging is
 * enabled.
 */
package com.ixtavio.overseas.ad.entry.nv.interapi.cache

import com.ixtavio.overseas.ad.api.IMultipleAd
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.api.utils.OverseasAdLoaderLogger

internal class MultipleAdsBeforeRankLogLambda(
    private val logPrefix: String?,
    private val ads: List<IMultipleAd?>?,
    private val posId: String?
) : () -> Unit {
    override fun invoke() {
        // Building the message turns every ad in the list into a string, so the switch check comes
        // first. A null list prints as null.
        if (AdLogUtils.isAdLogOpen()) {
            OverseasAdLoaderLogger.i(
                "OVERSEAS_AD:AD_LOADER:MultipleAdMemoryCache",
                "$logPrefix, \nmultipleAdsBeforeRank=$ads",
                posId
            )
        }
    }
}
