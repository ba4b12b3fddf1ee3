/*
 * Checks the frequency cap on an interstitial placement. A first load succeeds, three shows are
 * then recorded by hand, and the next load is refused with an error whose message mentions
 * FREQUENCY. load starts the SDK through awaitLoad and returns either the ad or the IErrorResult.
 */
package com.ixtavio.overseas.ad.strategy.interapi.frequency

import com.ixtavio.overseas.ad.api.IErrorResult
import com.ixtavio.overseas.ad.api.IInterstitialAd
import com.ixtavio.overseas.ad.api.IInterstitialAdListener
import com.ixtavio.overseas.ad.cmn.base.delegate.AdFrequencyDelegate
import com.ixtavio.overseas.ad.entry.api.InterstitialAdLoader
import example.StandIn
import example.awaitLoad
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The strategy's frequency rule: standin_interstitial (ad-server id 1001) may be shown 3 times a day. */
@RunWith(RobolectricTestRunner::class)
class AdFrequencyTest {
    private fun load() = awaitLoad { done ->
        InterstitialAdLoader(StandIn.context(), "standin_interstitial", object : IInterstitialAdListener {
            override fun onInterstitialAdLoaded(interstitialAd: IInterstitialAd) = done(interstitialAd)
            override fun onError(errorResult: IErrorResult) = done(errorResult)
        }).loadAd(null)
    }

    @Test
    fun aPlacementShownAsOftenAsItsFrequencyAllowsIsRefused() {
        val first = load()
        assertTrue("$first", first is IInterstitialAd)
        // its shows count under the placement's ad-server id (adPosId), as the views record them
        repeat(3) { AdFrequencyDelegate.recordAdExpTime(StandIn.context(), "1001") }
        val refused = load()
        assertTrue("$refused", refused is IErrorResult && refused.errMsg.contains("FREQUENCY"))
    }
}
