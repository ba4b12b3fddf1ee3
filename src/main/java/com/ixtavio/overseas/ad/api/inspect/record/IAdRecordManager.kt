package com.ixtavio.overseas.ad.api.inspect.record

import android.content.Context

import com.ixtavio.overseas.ad.entry.nv.api.params.ReqNativeAdParams
import com.ixtavio.overseas.ad.strategy.api.response.ChannelPosInfoData

/**
 * Interface for ad record manager in debugtool package
 */
interface IAdRecordManager {
    /**
     * Initialize the ad record manager
     * @param context Context
     */
    fun init(context: Context)

    /**
     * Record channel ad load start
     */
    fun recordChannelAdLoadStart(
        startTime: Long,
        channel: ChannelPosInfoData,
        posId: String,
        placementId: String,
        reqId: String,
        requestData: String
    )

    /**
     * Record channel ad load success
     */
    fun recordChannelAdLoadSuccess(
        channel: ChannelPosInfoData,
        posId: String,
        placementId: String,
        reqId: String,
        responseData: String,
        endTime: Long,
        channelTimeStatus: List<Pair<String, Long>>? = null
    )

    /**
     * Record channel ad load fail
     */
    fun recordChannelAdLoadFail(
        channel: ChannelPosInfoData,
        posId: String,
        placementId: String,
        reqId: String,
        errCode: Int,
        errMsg: String,
        endTime: Long,
        channelTimeStatus: List<Pair<String, Long>>? = null
    )

    fun startAdLoad(
        params: ReqNativeAdParams
    )

    /**
     * Record main chain ad load failure
     */
    fun recordMainChainAdLoadFailure(
        posId: String,
        reqId: String,
        errorCode: Int,
        errorMessage: String,
        timeStat: Map<String, Long>,
        timeOut: Int
    )

    /**
     * Record main chain ad load success
     */
    fun recordMainChainAdLoadSuccess(
        posId: String,
        reqId: String,
        responseData: String,
        timeStat: Map<String, Long>,
        timeOut: Int
    )
}
