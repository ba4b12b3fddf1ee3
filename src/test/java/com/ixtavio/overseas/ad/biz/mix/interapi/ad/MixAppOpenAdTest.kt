/*
 * Checks MixAppOpenAd with hand-built AdData. show on a host activity starts MixAppOpenAdActivity.
 * Building that activity from the captured intent puts a MixAppOpenAdView first in the content
 * frame, with a skip label. A dismissal sent through MixAdListenerDispatcher then reaches the
 * registered listener as the only event and finishes the page.
 */
package com.ixtavio.overseas.ad.biz.mix.interapi.ad

import android.app.Activity
import com.ixtavio.ad.overseas.base.utils.ContextHelper
import com.ixtavio.overseas.ad.api.IAdListener
import com.ixtavio.overseas.ad.biz.mix.api.MixAppOpenAdActivity
import com.ixtavio.overseas.ad.biz.mix.api.view.MixAppOpenAdView
import com.ixtavio.overseas.ad.biz.mix.interapi.entity.AdData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MixAppOpenAdTest {

    @Test
    fun showsTheAdInItsPageAndClosesItWhenDismissed() {
        ContextHelper.init(RuntimeEnvironment.getApplication())
        val adData = AdData("1003").apply {
            id = "ad-1"; typeCode = "1"; targetUrl = "https://example.com"; posType = 5; posStyle = 9
            picUrl = "http://127.0.0.1:1/gateway/img/1080x2400.png"; skipText = "Skip 50%"
            // The expiry is set 60 000 ms past the current time, so it lies in the future while
            // the test runs.
            expireMilliSeconds = System.currentTimeMillis() + 60_000
        }
        // Every listener callback appends its name here, so the final list shows both the order of
        // events and which ones fired.
        val events = mutableListOf<String>()
        val ad = MixAppOpenAd(adData)
        ad.registerAdListener(object : IAdListener {
            override fun onAdExpose() { events += "expose" }
            override fun onAdClick() { events += "click" }
            override fun onAdClose() { events += "close" }
            override fun onAdDismissed() { events += "dismissed" }
            override fun onAdError(errorCode: Int, errorMsg: String?) { events += "error:$errorCode" }
        })
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        ad.show(host)
        // show only starts an activity, which the host's shadow captures; the page is built
        // separately from that intent.
        val intent = shadowOf(host).nextStartedActivity
        assertEquals(MixAppOpenAdActivity::class.java.name, intent.component?.className)

        // setup takes the page through its start-up lifecycle, so its view is already in place.
        val page = Robolectric.buildActivity(MixAppOpenAdActivity::class.java, intent).setup().get()
        val view = page.findViewById<android.view.ViewGroup>(android.R.id.content)!!.getChildAt(0)
        assertTrue(view is MixAppOpenAdView)
        val skip = ArrayList<android.view.View>()
        // Text matching finds views containing "5 Skip 50%", a number 5 in front of skipText, and
        // exactly one such view must exist.
        view.findViewsWithText(skip, "5 Skip 50%", android.view.View.FIND_VIEWS_WITH_TEXT)
        assertEquals(1, skip.size)
        // The dismissal is sent directly through the dispatcher rather than by pressing the skip
        // view.
        MixAdListenerDispatcher.dispatchAdDismissed(1)
        // Only dismissed is expected, so neither building the page nor dismissing it may report
        // expose, click, close or an error.
        assertEquals(listOf("dismissed"), events)
        assertTrue(page.isFinishing)
    }
}
