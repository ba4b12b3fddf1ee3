/*
 * Loads template-type ads through their loaders and checks what each one returns. TemplateAdLoader
 * gives an ad from the ADSERVER channel that builds a view. TemplateAdsListLoader gives a
 * single-type list and an icon list of three, each item building a view. MixAdLoader returns raw
 * ad data with one titled item, and FloatAdLoader gives a float ad that builds a view and is then
 * destroyed. awaitLoad returns either the result or an IErrorResult, so each result is
 * type-checked before use.
 */
package com.ixtavio.overseas.ad.entry.api

import com.ixtavio.overseas.ad.api.IAdData
import com.ixtavio.overseas.ad.api.IErrorResult
import com.ixtavio.overseas.ad.api.IFloatAdListener
import com.ixtavio.overseas.ad.api.template.ITemplateAd
import com.ixtavio.overseas.ad.api.template.ITemplateAdListener
import com.ixtavio.overseas.ad.api.template.ITemplateAdsListListener
import com.ixtavio.overseas.ad.api.template.TemplateAdType
import com.ixtavio.overseas.ad.biz.strategy.proto.Channel
import example.StandIn
import example.awaitLoad
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The SDK's own template, list, raw-data, float and icon ads, loaded from the stand-in gateway. */
@RunWith(RobolectricTestRunner::class)
class OwnTemplateAdsTest {
    /**
     * The list is paired with its TemplateAdType so callers can check both. On failure the result
     * is the IErrorResult instead, which the assertion message prints.
     */
    private fun templateList(posId: String) = awaitLoad { done ->
        TemplateAdsListLoader(StandIn.context(), posId, object : ITemplateAdsListListener {
            override fun onTemplateAdLoaded(templateAdList: List<ITemplateAd>, adType: TemplateAdType) =
                done(templateAdList to adType)
            override fun onError(errorResult: IErrorResult) = done(errorResult)
        }).loadAd(null)
    }

    @Test
    fun templateAdBuildsItsView() {
        val ad = awaitLoad { done ->
            TemplateAdLoader(StandIn.context(), "standin_mix", object : ITemplateAdListener {
                override fun onTemplateAdLoaded(templateAd: ITemplateAd) = done(templateAd)
                override fun onError(errorResult: IErrorResult) = done(errorResult)
            }).loadAd(null)
        }
        // The template ad must come from the ADSERVER channel.
        assertEquals(Channel.ADSERVER.value, (ad as ITemplateAd).channel)
        assertNotNull(ad.buildTemplateView(StandIn.context()))
    }

    @Test
    fun templateListAndIconAds() {
        val list = templateList("standin_template_list")
        assertTrue("$list", list is Pair<*, *>)
        // standin_template_list must load as single-type templates, each of which builds a view.
        assertEquals(TemplateAdType.TEMPLATE_TYPE_SINGLE, (list as Pair<*, *>).second)
        (list.first as List<*>).forEach { assertNotNull((it as ITemplateAd).buildTemplateView(StandIn.context())) }

        val icons = templateList("standin_icon")
        assertTrue("$icons", icons is Pair<*, *>)
        assertEquals(TemplateAdType.TEMPLATE_TYPE_ICON_ADS, (icons as Pair<*, *>).second)
        // The icon position gives exactly three ads, the same position OwnAdClickTest clicks by
        // title.
        assertEquals(3, (icons.first as List<*>).size)
        (icons.first as List<*>).forEach { assertNotNull((it as ITemplateAd).buildTemplateView(StandIn.context())) }
    }

    @Test
    fun mixDataAndFloatAds() {
        val data = awaitLoad { done ->
            MixAdLoader(StandIn.context(), "standin_mix", object : IMixAdListListener {
                override fun onMixAdListLoad(adDataList: List<IAdData>) = done(adDataList)
                override fun onError(errorResult: IErrorResult) = done(errorResult)
            }).loadAd(null)
        }
        // The raw data must hold exactly one ad, with this title.
        assertEquals(listOf("Stand-in mix ad"), (data as List<*>).map { (it as IAdData).title })

        val float = awaitLoad { done ->
            FloatAdLoader(StandIn.context(), "standin_float", object : IFloatAdListener {
                override fun onFloatAdLoaded(templateAd: ITemplateAd) = done(templateAd)
                override fun onError(errorResult: IErrorResult) = done(errorResult)
            }).loadAd(null)
        }
        assertTrue("$float", float is ITemplateAd)
        assertNotNull((float as ITemplateAd).buildTemplateView(StandIn.context()))
        // The float ad is destroyed after its view is built.
        float.destroy()
    }
}
