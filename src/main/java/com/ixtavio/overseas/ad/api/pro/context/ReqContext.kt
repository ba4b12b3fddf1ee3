/*
 * Holds request-wide state for a native ad load: a start time, named timings, loader records per
 * key, load errors keyed by Int and an ext map. The data class copy() hands these same mutable
 * maps to the copy.
 */
package com.ixtavio.overseas.ad.api.pro.context

import com.ixtavio.overseas.ad.api.pro.BaseChannelLoaderPro
import com.ixtavio.overseas.ad.api.pro.exception.BaseException
import com.ixtavio.overseas.ad.entry.nv.api.params.ReqNativeAdParams
import com.ixtavio.overseas.ad.strategy.api.response.PosIdInfoData

data class ReqContext(
    val requestAdParams: ReqNativeAdParams,
    val posIdInfoData: PosIdInfoData,
    val startTime: Long = System.currentTimeMillis(),
    val timeStat: MutableMap<String, Long> = mutableMapOf(),
    val taskRecord: MutableMap<String, MutableList<BaseChannelLoaderPro.LoaderRecord>> = mutableMapOf(),
    val channelLoadErrRecord: MutableMap<Int, BaseException> = mutableMapOf(),
    val ext: MutableMap<String, Any> = mutableMapOf(),
)
