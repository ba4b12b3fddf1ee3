/*
 * Tests three paths of the ad loaders against the strategy that StandIn serves. The first is a
 * placement the strategy lacks. The second is the pool that preLoadAd fills and
 * getAdFromMemorySync empties. The third is the order the gateway's price gives a placement's
 * channels. Each load goes through awaitLoad, which starts the SDK and blocks until the listener's
 * first callback, so each test sees one result object that is either an ad or an IErrorResult.
 */
package com.ixtavio.overseas.ad.entry.nv.api.pro

import com.ixtavio.overseas.ad.api.IAdData
import com.ixtavio.overseas.ad.api.IErrorResult
import com.ixtavio.overseas.ad.api.pro.response.ResponseErr
import com.ixtavio.overseas.ad.api.template.ITemplateAd
import com.ixtavio.overseas.ad.api.template.ITemplateAdListener
import com.ixtavio.overseas.ad.biz.strategy.proto.Channel
import com.ixtavio.overseas.ad.entry.api.IMixAdListListener
import com.ixtavio.overseas.ad.entry.api.MixAdLoader
import com.ixtavio.overseas.ad.entry.api.TemplateAdLoader
import com.ixtavio.overseas.ad.entry.nv.interapi.cache.AdPoolCache
import example.StandIn
import example.awaitLoad
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The loaders' use of the strategy and of the ad pool (BaseAdLoaderPro), with the SDK's own ads. */
@RunWith(RobolectricTestRunner::class)
class OwnAdPoolTest {
    /**
     * Both listener callbacks feed the same done, so the caller tells success from failure only by
     * the type of the value it receives.
     */
    private fun mixLoader(posId: String, done: (Any?) -> Unit) =
        MixAdLoader(StandIn.context(), posId, object : IMixAdListListener {
            override fun onMixAdListLoad(adDataList: List<IAdData>) = done(adDataList)
            override fun onError(errorResult: IErrorResult) = done(errorResult)
        })

    @Test
    fun aPlacementTheStrategyDoesNotHoldFails() {
        // The unknown posId fails at the strategy lookup. The error carries the L1 STRATEGY_ERROR
        // code as its errCode, and the L2 reason appears only by name inside errMsg.
        val err = awaitLoad { done -> mixLoader("standin_unknown", done).loadAd(null) }
        assertTrue("$err", err is IErrorResult)
        assertEquals(ResponseErr.Res.L1.STRATEGY_ERROR.value, (err as IErrorResult).errCode)
        assertTrue(err.errMsg, err.errMsg.contains(ResponseErr.Res.L2.Strategy.POSID_STRATEGY_NOT_EXIST.name))
    }

    @Test
    fun preLoadFillsThePoolThatGetAdFromMemorySyncTakes() {
        // This is a load that does nothing, used only so that awaitLoad starts the SDK before the
        // loader is built.
        awaitLoad { done -> done(Unit) }
        val loader = mixLoader("standin_mix") {}
        loader.preLoadAd(null)
        // preLoadAd returns before the pool fills, so this polls AdPoolCache under key 1006 for up
        // to 20 seconds.
        StandIn.await({ AdPoolCache.getValidAds("1006", null).isNotEmpty() }, 20_000)
        // The first synchronous read takes the pooled ad and reports errCode 0. The second read
        // below finds the pool empty, which shows that a read removes what it returns.
        val (ads, result) = loader.getAdFromMemorySync()
        assertEquals(listOf("Stand-in mix ad"), ads?.map { it.title })
        assertEquals(0, result.errCode)
        val (none, empty) = loader.getAdFromMemorySync()
        assertNull(none)
        assertTrue(empty.errMsg, empty.errMsg.contains(ResponseErr.Res.L2.Pool.GET_CACHE_POOL_EMPTY.name))
    }

    @Test
    fun theGatewaysPriceRanksTheChannelsOfAPlacement() {
        val ad = awaitLoad { done ->
            TemplateAdLoader(StandIn.context(), "standin_template", object : ITemplateAdListener {
                override fun onTemplateAdLoaded(templateAd: ITemplateAd) = done(templateAd)
                override fun onError(errorResult: IErrorResult) = done(errorResult)
            }).loadAd(null)
        }
        // the strategy lists the own ad first; the gateway prices the network's placement higher
        assertEquals(Channel.FACEBOOK.value, (ad as ITemplateAd).channel)
    }
}
