/*
 * Deferred log task for a memory-cached ad that was skipped. It shows the requested obtain type
 * beside the ad's own obtain type and validity.
 */
package com.ixtavio.overseas.ad.entry.nv.interapi.cache

import com.ixtavio.overseas.ad.api.IMultipleAd
import com.ixtavio.overseas.ad.api.utils.OverseasAdLoaderLogger
import com.ixtavio.overseas.ad.strategy.api.response.AdObtainType
import java.util.concurrent.atomic.AtomicReference

internal class ObtainTypeSkipLogLambda(
    private val logPrefix: AtomicReference<String?>,
    private val adObtainType: AdObtainType?,
    private val ad: IMultipleAd?,
    private val posId: String?
) : () -> Unit {
    override fun invoke() {
        // The prefix is read through the AtomicReference at run time, so a prefix changed after
        // construction is the one logged.
        val prefix = logPrefix.get()
        val cacheObtainType = ad?.obtainType
        // Both reads use ?., so a null ad logs null for obtain type and validity.
        val valid = ad?.isAdValid
        OverseasAdLoaderLogger.i(
            "OVERSEAS_AD:AD_LOADER:MultipleAdMemoryCache",
            "$prefix \nobtainType:$adObtainType $cacheObtainType valid:$valid\nmemory ad skip: $ad",
            posId
        )
    }
}
