/*
 * Deferred log task reporting that a valid memory-cached ad was found, with its position type and
 * style decoded into ChannelPlacement enums.
 */
package com.ixtavio.overseas.ad.entry.nv.interapi.cache

import com.ixtavio.overseas.ad.api.IMultipleAd
import com.ixtavio.overseas.ad.api.utils.OverseasAdLoaderLogger
import com.ixtavio.overseas.ad.biz.strategy.proto.ChannelPlacement
import java.util.concurrent.atomic.AtomicReference

internal class MemoryAdValidLogLambda(
    private val logPrefix: AtomicReference<String?>,
    private val ad: IMultipleAd?,
    private val posId: String?
) : () -> Unit {
    override fun invoke() {
        // The prefix is read through the AtomicReference when the task runs, so a prefix set after
        // construction still shows.
        val prefix = logPrefix.get()
        // A null ad falls back to 0 for both lookups, so the log shows whatever fromValue returns
        // for 0.
        val posType = ChannelPlacement.PosType.fromValue(ad?.posType ?: 0)
        val posStyle = ChannelPlacement.PosStyle.fromValue(ad?.posStyle ?: 0)
        OverseasAdLoaderLogger.i(
            "OVERSEAS_AD:AD_LOADER:MultipleAdMemoryCache",
            "$prefix \nhas memory ad valid, \nposType:$posType posStyle:$posStyle\nad: $ad",
            posId
        )
    }
}
