package com.ixtavio.overseas.ad.biz.mix.api

import com.ixtavio.overseas.ad.api.IMultipleAd

object MixAdHelper {

    /** A multi-icon ad carries the whole gateway answer ([IMixAdData]) as its raw data. */
    @JvmStatic
    fun isMultiIconAd(multipleAd: IMultipleAd?): Boolean = multipleAd?.rawData is IMixAdData
}
