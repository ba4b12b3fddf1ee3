/*
 * Turns ad request contexts and outcomes into calls on the IAdRecordManager obtained from
 * OvAdDebugManager, and does nothing when no manager is available. Channel-level methods take
 * posId, reqId, placementId and channel info from a ChannelReqContext and build short text
 * summaries of the request or response. Main-chain methods work from a ReqContext, compute one
 * effective timeout and pass timing maps through unchanged. Each record method except startAdLoad
 * catches Throwable and logs it, so recording does not throw into the ad loading flow.
 */
package com.ixtavio.overseas.ad.api.inspect.record

import com.ixtavio.overseas.ad.api.IMultipleAd
import com.ixtavio.overseas.ad.api.inspect.OvAdDebugManager
import com.ixtavio.overseas.ad.api.pro.context.ChannelReqContext
import com.ixtavio.overseas.ad.api.pro.context.ReqContext
import com.ixtavio.overseas.ad.api.pro.exception.BaseException
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.biz.strategy.proto.Channel
import com.ixtavio.overseas.ad.entry.nv.api.params.ReqNativeAdParams
import com.ixtavio.overseas.ad.strategy.api.response.AdObtainType

/**
 * Ad recorder delegating to the AdRecordManager loaded from the debugtool package
 */
object AdRecorder {

    private val tag = "AdRecorder"
    /**
     * Read once, when AdRecorder is first used. If that happens before OvAdDebugManager.init, this
     * stays null and the channel methods and recordMainChainAdLoadFailure record nothing, while
     * recordMainChainAdLoadSuccess and startAdLoad look the manager up on every call.
     */
    private val adRecordManager = OvAdDebugManager.getAdRecordManager()

    /**
     * Builds a small JSON text holding only the request's simple class name and the current time.
     * For example, a request of class BannerRequest gives
     * {"requestType":"BannerRequest","timestamp":<now in ms>}, and a null request gives an empty
     * requestType.
     */
    private fun generateChannelRequestData(request: Any?): String {
        return try {
            val requestType = request?.javaClass?.simpleName ?: ""
            val timestamp = System.currentTimeMillis()
            "{\"requestType\":\"$requestType\",\"timestamp\":$timestamp}"
        } catch (e: Throwable) {
            AdLogUtils.e(tag, "Failed to generate channel request data", e)
            e.message ?: ""
        }
    }

    /**
     * Like the request summary, but after the timestamp it adds a newline and the text form of ad
     * before the closing brace. On any error it returns the exception message, or an empty string.
     */
    private fun generateChannelResponseData(response: Any?, ad: Any?): String {
        return try {
            val responseType = response?.javaClass?.simpleName ?: ""
            val timestamp = System.currentTimeMillis()
            "{\"responseType\":\"$responseType\",\"timestamp\":$timestamp \nad:$ad}"
        } catch (e: Throwable) {
            AdLogUtils.e(tag, "Failed to generate channel response data", e)
            return e.message ?: ""
        }
    }

    /**
     * Record ad load fail
     */
    fun recordChannelLoadFail(channelReqContext: ChannelReqContext, errCode: Int, errMsg: String,recordList: List<Pair<String, Long>>? = null) {
        // Skipped entirely when no manager was captured. A null placementId is sent as an empty
        // string, and the end time is taken from the clock at this point.
        adRecordManager?.let { manager ->
            try {
                val posId = channelReqContext.requestAdParams.posId
                val reqId = channelReqContext.requestAdParams.reqId
                val placementId = channelReqContext.channelInfo.placementId ?: ""
                val channel = channelReqContext.channelInfo

                // The !! on posId and reqId throws when either is null; the catch below logs it
                // and nothing is recorded for this call.
                manager.recordChannelAdLoadFail(
                    channel,
                    posId!!,
                    placementId,
                    reqId!!,
                    errCode,
                    errMsg,
                    System.currentTimeMillis(),
                    recordList
                )
                AdLogUtils.d(tag, "Recorded channel load fail: channel=$channel for posId=$posId, reqId=$reqId")

            } catch (e: Throwable) {
                AdLogUtils.e(tag, "Failed to record channel load fail", e)
            }
        }
    }


    /**
     * Record ad load start
     */
    fun recordChannelLoadStart(
        startTime: Long,
        channelReqContext: ChannelReqContext,
        request: Any?
    ) {
        adRecordManager?.let { manager ->
            try {
                val posId = channelReqContext.requestAdParams.posId
                val reqId = channelReqContext.requestAdParams.reqId
                val placementId = channelReqContext.channelInfo.placementId ?: ""
                val channel = channelReqContext.channelInfo
                val requestData = generateChannelRequestData(request)
                // The start time comes from the caller rather than the clock here. As on the fail
                // path, a null posId or reqId aborts the record through the catch.
                manager.recordChannelAdLoadStart(startTime, channel, posId!!, placementId, reqId!!, requestData)
                AdLogUtils.d(tag, "Recorded channel load start: channel=$channel for posId=$posId, reqId=$reqId")
            } catch (e: Throwable) {
                AdLogUtils.e(tag, "Failed to record channel load start", e)
            }
        }
    }

    /**
     * Record ad load success
     */
    fun recordChannelLoadSuccess(channelReqContext: ChannelReqContext, response: Any?, ad: Any?,recordList: List<Pair<String, Long>>? = null) {
        adRecordManager?.let { manager ->
            try {
                val posId = channelReqContext.requestAdParams.posId
                val reqId = channelReqContext.requestAdParams.reqId
                val placementId = channelReqContext.channelInfo.placementId ?: ""
                val channel = channelReqContext.channelInfo
                // recordList, if given, is passed unchanged as the manager's channelTimeStatus,
                // and a null posId or reqId again skips the record.
                val responseData = generateChannelResponseData(response, ad)

                manager.recordChannelAdLoadSuccess(
                    channel,
                    posId!!,
                    placementId,
                    reqId!!,
                    responseData,
                    System.currentTimeMillis(),
                    recordList
                )
                AdLogUtils.d(tag, "Recorded channel load success: channel=$channel for posId=$posId, reqId=$reqId ad=$ad")
            } catch (e: Throwable) {
                AdLogUtils.e(tag, "Failed to record channel load success", e)
            }
        }
    }

    /**
     * Record main chain ad load failure
     */
    fun recordMainChainAdLoadFailure(
        reqContext: ReqContext?,
        throwable: Throwable?,
        timeStat: Map<String, Long>
    ) {
        try {
            // A null context or null params turns posId and reqId into empty strings instead of
            // failing.
            val posId = reqContext?.requestAdParams?.posId ?: ""
            val reqId = reqContext?.requestAdParams?.reqId ?: ""
            // Only a BaseException carries a code; any other throwable, or a null one, is reported
            // as -1.
            val errorCode = if (throwable is BaseException) throwable.code else -1
            val errorMessage = throwable?.message ?: ""

            val timeoutValues: List<Int> = listOf(
                reqContext?.requestAdParams?.timeout ?: -1,
                reqContext?.posIdInfoData?.realRequestTimeout ?: -1
            )
            // Non-positive values, including the -1 used for missing ones, are dropped, and the
            // smaller remaining timeout is kept. For example, 3000 and 2500 give 2500, 3000 and -1
            // give 3000, and neither value set gives -1.
            val validTimeouts = timeoutValues.filter { it > 0 }
            val timeOut = validTimeouts.minOrNull() ?: -1

            // Uses the manager captured when the object was created, not a fresh lookup, so
            // nothing is recorded if that capture was null.
            adRecordManager?.recordMainChainAdLoadFailure(
                posId,
                reqId,
                errorCode,
                errorMessage,
                timeStat,
                timeOut
            )
        } catch (e: Throwable) {
            AdLogUtils.w(tag, e)
        }
    }

    /**
     * Record main chain ad load success
     */
    fun recordMainChainAdLoadSuccess(
        reqContext: ReqContext?,
        multipleAd: IMultipleAd,
        timeStat: Map<String, Long>
    ) {
        try {
            val posId = reqContext?.requestAdParams?.posId ?: ""
            val reqId = reqContext?.requestAdParams?.reqId ?: ""
            var responseData = ""

            // Building the summary has its own try, so a failure there still records the success,
            // with the exception message as responseData.
            try {
                val channel = Channel.fromValue(multipleAd.channel)
                val adType = multipleAd.javaClass.simpleName
                val obtainType = AdObtainType.fromValue(multipleAd.obtainType)
                // The disk label is added only for ads whose obtain type maps to
                // AD_OBTAIN_TYPE_DISK. The summary then shows the channel, the ad's class name and
                // that label.
                val diskLabel = if (obtainType == AdObtainType.AD_OBTAIN_TYPE_DISK) {
                    "   DISK AD"
                } else {
                    ""
                }
                responseData = "广告来自: $channel" + "   类型: $adType $diskLabel"
            } catch (e: Throwable) {
                AdLogUtils.e(tag, "Failed to generate response data", e)
                responseData = e.message ?: ""
            }

            // Same effective timeout rule as the failure path: the smaller positive value of the
            // two, or -1 when neither is positive.
            val timeoutValues: List<Int> = listOf(
                reqContext?.requestAdParams?.timeout ?: -1,
                reqContext?.posIdInfoData?.realRequestTimeout ?: -1
            )
            val validTimeouts = timeoutValues.filter { it > 0 }
            val timeOut = validTimeouts.minOrNull() ?: -1
            OvAdDebugManager.getAdRecordManager()?.recordMainChainAdLoadSuccess(
                posId,
                reqId,
                responseData,
                timeStat,
                timeOut
            )
        } catch (e: Throwable) {
            AdLogUtils.w(tag, e)
        }
    }

    /**
     * A null params records nothing. Unlike the other methods, exceptions thrown by the manager
     * here are not caught.
     */
    fun startAdLoad(params: ReqNativeAdParams?) {
        params?.let {
            OvAdDebugManager.getAdRecordManager()?.startAdLoad(it)
        }
    }
}
