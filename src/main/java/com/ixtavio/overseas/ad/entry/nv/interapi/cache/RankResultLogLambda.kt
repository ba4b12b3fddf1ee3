/*
 * Deferred log task that prints the rank rule together with the pool after ranking, only when ad
 * logging is enabled.
 */
package com.ixtavio.overseas.ad.entry.nv.interapi.cache

import com.ixtavio.overseas.ad.api.IMultipleAd
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.api.utils.OverseasAdLoaderLogger
import com.ixtavio.overseas.ad.strategy.api.response.RankRuleData
import java.util.concurrent.CopyOnWriteArrayList

internal class RankResultLogLambda(
    private val logPrefix: String?,
    private val rankRule: RankRuleData?,
    private val pool: CopyOnWriteArrayList<IMultipleAd?>?,
    private val posId: String?
) : () -> Unit {
    override fun invoke() {
        // Both the rule and the whole pool are turned into strings, so the switch check runs
        // first. Null values print as null.
        if (AdLogUtils.isAdLogOpen()) {
            OverseasAdLoaderLogger.i(
                "OVERSEAS_AD:AD_LOADER:MultipleAdMemoryCache",
                "$logPrefix, \nrankRule=$rankRule, \nmultipleAdsAfterRank=$pool",
                posId
            )
        }
    }
}
