/*
 * A floating ad type that adds to MixBaseAd only a stored Context and a toString label.
 */
package com.ixtavio.overseas.ad.biz.mix.interapi.ad

import android.content.Context

import com.ixtavio.overseas.ad.api.IFloatAd
import com.ixtavio.overseas.ad.biz.mix.interapi.entity.AdData

internal class MixFloatAd(
    private val context: Context,
    adData: AdData
): MixBaseAd(adData), IFloatAd {

    override fun toString(): String {
        return "\n MixFloatAd{} ${super.toString()}"
    }
}
