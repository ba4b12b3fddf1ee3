/*
 * Checks MixInterstitialAd with hand-built AdData whose picture URL comes from a GatewayEndpoint.
 * show starts MixInterstitialAdActivity with the picture URL as an extra. Building that page from
 * the intent inflates contentRelativeLayout. Destroying the page leaves exactly expose, close and
 * dismissed, in that order, in the listener log.
 */
package com.ixtavio.overseas.ad.biz.mix.interapi.ad

import android.app.Activity
import com.ixtavio.ad.overseas.base.utils.ContextHelper
import com.ixtavio.overseas.ad.api.IAdListener
import com.ixtavio.overseas.ad.biz.mix.R
import com.ixtavio.overseas.ad.biz.mix.api.MixInterstitialAdActivity
import com.ixtavio.overseas.ad.biz.mix.interapi.entity.AdData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.GatewayEndpoint
import standin.StandInServer

@RunWith(RobolectricTestRunner::class)
class MixInterstitialAdTest {

    @Test
    fun showsTheAdInItsPageAndReportsTheClose() {
        ContextHelper.init(RuntimeEnvironment.getApplication())
        val adData = AdData("1001").apply {
            id = "ad-1"; typeCode = "1"; targetUrl = "https://example.com"; posType = 3; posStyle = 9
            // Serving the endpoint also yields the picture URL, and storeUri gives the ad a stored
            // file path as well.
            picUrl = StandInServer.get().serve("/gateway", GatewayEndpoint()).url("/gateway/img/720x1280.png"); storeUri = "/data/ads/720x1280.png"
        }
        val events = mutableListOf<String>()
        val ad = MixInterstitialAd(adData)
        ad.registerAdListener(object : IAdListener {
            override fun onAdExpose() { events += "expose" }
            override fun onAdClick() { events += "click" }
            override fun onAdClose() { events += "close" }
            override fun onAdDismissed() { events += "dismissed" }
            override fun onAdError(errorCode: Int, errorMsg: String?) { events += "error:$errorCode" }
        })
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        ad.show(host)
        val intent = shadowOf(host).nextStartedActivity
        assertEquals(MixInterstitialAdActivity::class.java.name, intent.component?.className)
        // The intent carries picUrl under the key interstitial_pic, which the page reads.
        assertEquals(adData.picUrl, intent.getStringExtra("interstitial_pic"))

        // The controller is kept, not just the activity, so the page can be destroyed later.
        val page = Robolectric.buildActivity(MixInterstitialAdActivity::class.java, intent).setup()
        assertNotNull(page.get().findViewById(R.id.contentRelativeLayout))
        page.destroy()
        // These events were gathered over setup and destroy: expose, then close, then dismissed,
        // with no click or error.
        assertEquals(listOf("expose", "close", "dismissed"), events)
    }
}
