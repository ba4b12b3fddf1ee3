/*
 * Checks which activity MixAdClickActionUtil.onMixAdClick starts for an ad's typeCode. Type 1
 * opens targetUrl with ACTION_VIEW, and type 3 opens dplUrl. Robolectric's application shadow
 * records the started intent.
 */
package com.ixtavio.overseas.ad.biz.mix.api.utils

import android.content.Intent
import com.ixtavio.ad.overseas.base.utils.ContextHelper
import com.ixtavio.overseas.ad.biz.mix.interapi.entity.AdData
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MixAdClickActionUtilTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() = ContextHelper.init(app)

    /**
     * Every ad uses the same id and target URL and opens through the Android browser engine;
     * dplUrl is empty unless a test sets it.
     */
    private fun ad(typeCode: String, dplUrl: String = "") = AdData("1001").apply {
        id = "ad-1"; this.typeCode = typeCode; targetUrl = "https://example.com/landing"; this.dplUrl = dplUrl
        h5Engine = H5EngineType.OPEN_URL_BY_ANDROID_BROWSER.value
    }

    private fun clickAndGetStarted(ad: AdData): Intent? {
        // Both tests pass the same click arguments, so only typeCode and dplUrl vary.
        MixAdClickActionUtil.onMixAdClick(app, "2", ad, null, false)
        // nextStartedActivity returns and removes the most recent intent, or null if nothing was
        // started, so each test reads only its own intent.
        return shadowOf(app).nextStartedActivity
    }

    @Test
    fun aLinkAdOpensItsTargetUrlInTheBrowser() {
        val started = clickAndGetStarted(ad("1"))
        assertEquals(Intent.ACTION_VIEW, started?.action)
        assertEquals("https://example.com/landing", started?.dataString)
    }

    @Test
    fun aDeepLinkAdOpensTheDeepLink() {
        val started = clickAndGetStarted(ad("3", dplUrl = "standin://open/1"))
        assertEquals("standin://open/1", started?.dataString)
    }
}
