/*
 * Holds the state of one channel's ad request: the tag, channel and position data, the native ad
 * params, a start time, per-key lists of loader records and a free-form ext map. copyWith builds a
 * new context whose record and ext maps are copied at the top level, so putExt on the copy leaves
 * the source untouched, though the record lists inside are still shared. putExt writes into ext,
 * and getValue reads it back with a type check.
 */
package com.ixtavio.overseas.ad.api.pro.context

import com.ixtavio.overseas.ad.api.pro.BaseChannelLoaderPro
import com.ixtavio.overseas.ad.entry.nv.api.params.ReqNativeAdParams
import com.ixtavio.overseas.ad.strategy.api.response.ChannelPosInfoData
import com.ixtavio.overseas.ad.strategy.api.response.PosIdInfoData

data class ChannelReqContext(
    val reqTag: String,
    val channelInfo: ChannelPosInfoData,
    val requestAdParams: ReqNativeAdParams,
    val posIdInfoData: PosIdInfoData,
    val record: MutableMap<String, MutableList<BaseChannelLoaderPro.LoaderRecord>> = mutableMapOf(),
    val startTime: Long = System.currentTimeMillis(),
    val ext: MutableMap<String, Any> = mutableMapOf()
) {

    // Unlike copy(), the default record and ext are fresh copies of this instance's maps
    fun copyWith(
        reqTag: String = this.reqTag,
        channelInfo: ChannelPosInfoData = this.channelInfo,
        requestAdParams: ReqNativeAdParams = this.requestAdParams,
        posIdInfoData: PosIdInfoData = this.posIdInfoData,
        record: MutableMap<String, MutableList<BaseChannelLoaderPro.LoaderRecord>> = this.record.toMutableMap(),
        startTime: Long = this.startTime,
        ext: MutableMap<String, Any> = this.ext.toMutableMap()
    ): ChannelReqContext {
        return ChannelReqContext(
            reqTag = reqTag,
            channelInfo = channelInfo,
            requestAdParams = requestAdParams,
            posIdInfoData = posIdInfoData,
            record = record,
            startTime = startTime,
            ext = ext
        )
    }

    fun putExt(key: String, value: Any) {
        ext[key] = value
    }

    /**
     * Because T is reified, the is T check uses the caller's real type, so a missing key or a
     * value of another type yields defaultV; for example, an Int 5 read with getValue(key, 0L)
     * returns 0L.
     */
    inline fun <reified T> getValue(key: String, defaultV: T): T {
        val value = ext[key]
        return if (value is T) {
            value
        } else {
            defaultV
        }
    }

    companion object {
        object CommonExtKey {
            const val PRELOAD_WHEN_INIT_START_TYPE = "preloadWhenInitStartType"
            const val PRELOAD_WHEN_INIT_START_DELAY_TIME =  "preloadWhenInitStartDelayTime"
            const val PRELOAD_WHEN_INIT_STG = "preloadWhenInitStg"
        }
    }
}
