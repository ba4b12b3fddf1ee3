/*
 * Pairs one loaded icon ad with the view rendered for it, so the two are cached together.
 */
package com.ixtavio.overseas.ad.entry.nv.interapi.iconads

import android.view.View
import com.ixtavio.overseas.ad.api.IMultipleAd

data class IconAdWithView(
    val ad: IMultipleAd,
    val adView: View
) {
    override fun toString(): String = "IconAdsTemplateBean(ad=$ad, adView=$adView)"
}
