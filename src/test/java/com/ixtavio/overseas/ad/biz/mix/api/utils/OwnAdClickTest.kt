/*
 * Loads the standin_icon position through MixAdLoader and clicks each ad by title. Icon one opens
 * WebContainerActivity, Icon two opens its deep link, and Icon three opens a market intent for a
 * fixed package. After exposing and clicking Icon one, the test waits until GatewayEndpoint has
 * recorded both tracking hits and StandIn.stat holds both report events for that ad id.
 */
package com.ixtavio.overseas.ad.biz.mix.api.utils

import android.app.Application
import com.ixtavio.ad.overseas.base.webview.WebContainerActivity
import com.ixtavio.overseas.ad.api.IAdData
import com.ixtavio.overseas.ad.api.IErrorResult
import com.ixtavio.overseas.ad.entry.api.IMixAdListListener
import com.ixtavio.overseas.ad.entry.api.MixAdLoader
import example.StandIn
import example.awaitLoad
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.GatewayEndpoint

/** Clicks on the SDK's own ads (from the stand-in gateway) open their targets; shows and clicks are reported. */
@RunWith(RobolectricTestRunner::class)
class OwnAdClickTest {
    @Test
    fun clicksOpenTheTargetsAndShowsAndClicksAreReported() {
        // awaitLoad returns whatever done receives: the ad list on success or the IErrorResult on
        // failure. The cast below therefore fails if loading failed.
        val loaded = awaitLoad { done ->
            MixAdLoader(StandIn.context(), "standin_icon", object : IMixAdListListener {
                override fun onMixAdListLoad(adDataList: List<IAdData>) = done(adDataList)
                override fun onError(errorResult: IErrorResult) = done(errorResult)
            }).loadAd(null)
        }
        // Ads are indexed by title; if two ads shared a title, the later one would win.
        val ads = (loaded as List<*>).associateBy { (it as IAdData).title }
        val app = shadowOf(StandIn.context() as Application)
        // A click may start its activity asynchronously. So this waits up to 5 seconds using peek,
        // which leaves the intent in place, then takes it with nextStartedActivity.
        fun click(title: String) = (ads.getValue(title) as IAdData).run {
            onClickArea("2")
            StandIn.await({ app.peekNextStartedActivity() != null }, 5_000)
            app.nextStartedActivity
        }

        val page = ads.getValue("Icon one") as IAdData
        // Icon one is exposed before it is clicked, so both its expose and click events can be
        // reported.
        page.onExpose()
        assertEquals(WebContainerActivity::class.java.name, click("Icon one").component?.className)
        assertEquals("standin://icon/2", click("Icon two").dataString)
        val market = click("Icon three")
        assertEquals("com.android.vending", market.`package`)
        assertTrue(market.dataString, market.dataString!!.contains("com.example.standin"))

        // Tracking events 1 and 2 for this ad id must both reach the gateway; containsAll ignores
        // their order and any other hits.
        val tracks = listOf("e=1&id=${page.id}", "e=2&id=${page.id}")
        assertTrue(StandIn.await({ GatewayEndpoint.tracked().containsAll(tracks) }, 10_000))
        // Matches a stat event by both dataType and adId, so reports for the other icons do not
        // count.
        val reported = { type: String ->
            StandIn.stat().events().any { it.get("dataType")?.asString == type && it.get("adId")?.asString == page.id }
        }
        val events = { StandIn.stat().events().toString() }
        // The full event dump is the failure message, showing what was reported if the wait times
        // out.
        assertTrue(events(), StandIn.await({ reported("mix_fr_expose") && reported("mix_fr_click") }, 20_000))
    }
}
