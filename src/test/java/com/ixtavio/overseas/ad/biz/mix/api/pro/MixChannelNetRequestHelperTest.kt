/*
 * Tests MixChannelNetRequestHelper against a GatewayEndpoint served by StandInServer. The load
 * helper builds a MixAdRequest, turns it into an HTTP request with buildRequest, sends it with
 * doRequest and hands the response to parseData together with the placement list. The tests cover
 * a normal parse, a retried net setup after a missing context, an error for an unknown placement,
 * and removal from OfflineResDiskCache. Name-ascending order makes
 * aNetSetupWithoutContextIsTriedAgainByTheNextRequest run first: uppercase N sorts before P, and
 * both sort before the lowercase n of anOffline. Its request is therefore the one that meets the
 * net setup without a context.
 */
package com.ixtavio.overseas.ad.biz.mix.api.pro

import com.heytap.ad.show.gateway.overseas.AdmType
import com.ixtavio.ad.overseas.base.utils.ContextHelper
import com.ixtavio.overseas.ad.api.pro.exception.ChannelException
import com.ixtavio.overseas.ad.api.pro.response.ResponseErr
import com.ixtavio.overseas.ad.api.webview.offline.download.OfflineResDiskCache
import com.ixtavio.overseas.ad.biz.mix.api.MixAdRequest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.FixMethodOrder
import org.junit.Test
import org.junit.runner.RunWith
import org.junit.runners.MethodSorters
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import standin.GatewayEndpoint
import standin.StandInServer

@RunWith(RobolectricTestRunner::class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING) // the net is set up once per process, by the first request
class MixChannelNetRequestHelperTest {
    /**
     * Each test instance registers the gateway endpoint at the /gateway path and builds its URLs
     * from this server.
     */
    private val server = StandInServer.get().serve("/gateway", GatewayEndpoint())

    @Before
    fun setUp() = ContextHelper.init(RuntimeEnvironment.getApplication())

    /**
     * The posId 1001 and chain id chain-7 are fixed, so the ids the gateway builds always end in
     * chain-7.
     */
    private fun load(vararg placementIds: String) = MixAdRequest.Builder()
        .setPosId("1001").setChainId("chain-7").setPlacementIdList(placementIds.toList()).build()!!
        .let { request ->
            val http = MixChannelNetRequestHelper.buildRequest(RuntimeEnvironment.getApplication(), server.url("/gateway"), false, request)
            // parseData receives the same placement ids that were requested, so it can map the
            // response to each placement.
            MixChannelNetRequestHelper.parseData(request, MixChannelNetRequestHelper.doRequest(http), placementIds.toList())
        }

    @Test
    fun loadsTheAdsOfThePlacementFromTheGateway() {
        val ad = load("mix_interstitial").posMap.getValue("mix_interstitial").ads.single()
        assertEquals("Stand-in interstitial", ad.title)
        // The id joins the placement, the ad's index 1 and the chain id, for example
        // mix_interstitial-1-chain-7.
        assertEquals("mix_interstitial-1-chain-7", ad.id)
        assertEquals(3 to 9, ad.posType to ad.posStyle)
        assertEquals(server.url("/gateway/img/720x1280.png"), ad.picUrl)
        // All URLs of the type-1 track events are flattened into one list; exactly one, carrying
        // this ad's id, is expected.
        assertEquals(listOf(server.url("/gateway/track?e=1&id=mix_interstitial-1-chain-7")), ad.getTrackEventList(1)?.flatMap { it.urls.toList() })
        val vast = load("mix_rewarded").posMap.getValue("mix_rewarded").ads.single()
        assertEquals(AdmType.ADM_VAST_VIDEO.value, vast.admData?.type)
        assertTrue(vast.admData!!.value!!.startsWith("<VAST"))
    }

    @Test
    fun aNetSetupWithoutContextIsTriedAgainByTheNextRequest() {
        // With the app context cleared, the first load fails and runCatching swallows the failure.
        // Once the context is restored, the next load must succeed, which shows the net setup was
        // attempted again.
        ContextHelper.setAppContext(null)
        runCatching { load("mix_interstitial") }
        ContextHelper.init(RuntimeEnvironment.getApplication())
        assertEquals("Stand-in interstitial", load("mix_interstitial").posMap.getValue("mix_interstitial").ads.single().title)
    }

    @Test
    fun aPlacementTheGatewayDoesNotKnowIsAnError() {
        try {
            load("mix_unknown")
            // An AssertionError is not a ChannelException, so it escapes the catch and fails the
            // test if no error was thrown.
            throw AssertionError("no error")
        } catch (e: ChannelException) {
            assertEquals(ResponseErr.Show.AdServer.L2.ERROR_RESPONSE_DATA.value, e.err.value)
        }
    }

    @Test
    fun anOfflineResourceIsRemovedByTheUrlItWasStoredUnder() {
        val url = server.url("/gateway/res/app.js")
        OfflineResDiskCache.put(url, "var a = 1".toByteArray())
        // remove returns true for an entry stored under the same URL, and the entry can no longer
        // be read afterwards.
        assertTrue(OfflineResDiskCache.remove(url))
        assertNull(OfflineResDiskCache.get(url))
    }
}
