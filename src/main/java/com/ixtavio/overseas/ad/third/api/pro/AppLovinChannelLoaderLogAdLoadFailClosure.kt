/*
 * Builds a multi-line warning log entry for a failed AppLovin MAX ad load, wrapped as a
 * no-argument function object so the entry is only assembled and written when it is invoked. The
 * channel request context supplies the position id, request and chain ids, placement type, style
 * and id, request type and start time. The MaxError supplies the error code and message, the
 * waterfall and the mediated network's own error code and message.
 */
package com.ixtavio.overseas.ad.third.api.pro

import com.applovin.mediation.MaxError
import com.ixtavio.overseas.ad.api.pro.context.ChannelReqContext
import com.ixtavio.overseas.ad.api.utils.OverseasAdLoaderLogger
import com.ixtavio.overseas.ad.biz.strategy.proto.ChannelPlacement

/**
 * Holds the request context, the error and an optional extra message; a null msg is printed as the
 * text null.
 */
internal class AppLovinChannelLoaderLogAdLoadFailClosure(
    private val channelReqContext: ChannelReqContext,
    private val loadAdError: MaxError,
    private val msg: String?
) : () -> Unit {

    /**
     * costTime is measured when invoke runs, not when the object is built: startTime 1000 and a
     * current time of 1350 log 350 ms.
     */
    override fun invoke() {
        val posId = channelReqContext.posIdInfoData.adPosId
        val reqId = channelReqContext.requestAdParams.reqId
        val chaiId = channelReqContext.requestAdParams.chainId
        // The waterfall can be null here, so the safe calls below print null for its name and
        // responses instead of throwing.
        val waterfall = loadAdError.waterfall
        val mediatedNetworkErrorCode = loadAdError.mediatedNetworkErrorCode
        val mediatedNetworkErrorMessage = loadAdError.mediatedNetworkErrorMessage
        // Logged at warn level under the loader's tag, with posId passed as a separate argument.
        OverseasAdLoaderLogger.w(
            AppLovinChannelLoader.tag,
            "[LOAD AD END] onAdFailed:\n" +
                "     costTime: ${System.currentTimeMillis() - channelReqContext.startTime} \n" +
                "     posType: ${ChannelPlacement.PosType.fromValue(channelReqContext.channelInfo.posType)} \n" +
                "     posStyle:${ChannelPlacement.PosStyle.fromValue(channelReqContext.channelInfo.posStyle)} \n" +
                "     channel app id:${AppLovinChannelLoader.channelAppId}\n" +
                "     placementId:${channelReqContext.channelInfo.placementId}\n" +
                "     reqId:$reqId chaiId:$chaiId\n" +
                "     adRequestType:${channelReqContext.requestAdParams.adRequestType}\n" +
                "     msg:$msg\n" +
                "     errCode:${loadAdError.code}\n" +
                "     errMSg:${loadAdError.message}\n" +
                "     waterfall name:${waterfall?.name}\n" +
                "     waterfall networkResponses:${waterfall?.networkResponses}\n" +
                "     mediatedNetworkErrorCode:$mediatedNetworkErrorCode\n" +
                "     mediatedNetworkErrorMessage:$mediatedNetworkErrorMessage",
            posId
        )
    }
}
