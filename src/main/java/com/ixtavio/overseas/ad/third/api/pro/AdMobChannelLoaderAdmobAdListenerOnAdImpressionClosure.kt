/*
 * Runs as a suspend block when an ad impression is seen: for a PriceAwareAd it first calls
 * isEcpmAvailable, logs how many milliseconds that step took, and then records the exposure event
 * for the ad.
 */
package com.ixtavio.overseas.ad.third.api.pro

import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.api.utils.EventReportUtils
import com.ixtavio.overseas.ad.third.interapi.BaseMultipleAd
import com.ixtavio.overseas.ad.third.interapi.PriceAwareAd
import kotlinx.coroutines.CoroutineScope

internal class AdMobChannelLoaderAdmobAdListenerOnAdImpressionClosure(
    private val ad: BaseMultipleAd
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val startTime = System.currentTimeMillis()
        if (ad is PriceAwareAd) {
            ad.isEcpmAvailable()
        }
        AdLogUtils.d(AdMobChannelLoader.tag, "waitAdValueBack cost: ${System.currentTimeMillis() - startTime}")
        EventReportUtils.recordAdExpEvent(ad)
    }
}
