/*
 * VAST ad used as an interstitial: show starts the VAST activity with no reward callback, and
 * isLoaded uses the base check for non-empty VAST data.
 */
package com.ixtavio.overseas.ad.biz.mix.interapi.ad

import android.app.Activity
import com.ixtavio.overseas.ad.api.IInterstitialAd
import com.ixtavio.overseas.ad.biz.mix.interapi.entity.AdData

internal class MixVastInterstitialAd(adData: AdData) : MixVastAd(adData), IInterstitialAd {

    private val logTag = "MixVastInterstitialAd"

    override val tag: String? get() = logTag


    override fun isLoaded(): Boolean {
        return super.isLoaded()
    }

    override fun show(activity: Activity) {
        showVastActivity(activity)
    }


}
