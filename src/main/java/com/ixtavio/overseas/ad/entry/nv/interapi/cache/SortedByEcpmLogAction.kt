/*
 * Deferred debug log of an ad list already ordered by ecpm. As a () -> Unit, it can be handed to a
 * caller and formats the list only when invoked.
 */
package com.ixtavio.overseas.ad.entry.nv.interapi.cache

import com.ixtavio.overseas.ad.api.IMultipleAd
import com.ixtavio.overseas.ad.api.utils.OverseasAdLoaderLogger

internal class SortedByEcpmLogAction(
    private val prefix: String,
    private val sortedByEcpm: List<IMultipleAd?>,
    private val posId: String
) : () -> Unit {

    override fun invoke() {
        OverseasAdLoaderLogger.d(
            "OVERSEAS_AD:AD_LOADER:MultipleAdMemoryCache",
            "$prefix sortedByEcpm=${sortedByEcpm}",
            posId
        )
    }
}
