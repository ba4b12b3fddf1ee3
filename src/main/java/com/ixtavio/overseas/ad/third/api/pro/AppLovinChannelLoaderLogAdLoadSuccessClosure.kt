/*
 * Builds a multi-line info log entry for a successfully loaded AppLovin MAX ad, wrapped as a
 * no-argument function object that only assembles and writes the entry when invoked. It joins the
 * request context's ids, placement data and timing with details from the loaded MaxAd. Those
 * details are the ad's concrete class, DSP name, network placement and waterfall, along with the
 * caller-supplied network name.
 */
package com.ixtavio.overseas.ad.third.api.pro

import com.applovin.mediation.MaxAd
import com.ixtavio.overseas.ad.api.pro.context.ChannelReqContext
import com.ixtavio.overseas.ad.api.utils.OverseasAdLoaderLogger
import com.ixtavio.overseas.ad.biz.strategy.proto.ChannelPlacement

/**
 * networkName comes from the caller and is not read from the ad itself.
 */
internal class AppLovinChannelLoaderLogAdLoadSuccessClosure(
    private val channelReqContext: ChannelReqContext,
    private val ad: MaxAd,
    private val networkName: String
) : () -> Unit {
    /**
     * costTime is the time elapsed between the context's startTime and this call, so a delayed
     * invoke adds that delay to the logged value.
     */
    override fun invoke() {
        val posId = channelReqContext.posIdInfoData.adPosId
        val reqId = channelReqContext.requestAdParams.reqId
        val chaiId = channelReqContext.requestAdParams.chainId
        val waterfall = ad.waterfall
        // Logged at info level under the loader's tag with posId as a separate argument; the last
        // field appends the ad's own string form.
        OverseasAdLoaderLogger.i(
            AppLovinChannelLoader.tag,
            "[LOAD AD END] onAdLoaded:\n" +
                "     costTime: ${System.currentTimeMillis() - channelReqContext.startTime} \n" +
                "     posType: ${ChannelPlacement.PosType.fromValue(channelReqContext.channelInfo.posType)} \n" +
                "     posStyle:${ChannelPlacement.PosStyle.fromValue(channelReqContext.channelInfo.posStyle)} \n" +
                "     channel app id:${AppLovinChannelLoader.channelAppId}\n" +
                "     placementId:${channelReqContext.channelInfo.placementId}\n" +
                "     reqId:$reqId chaiId:$chaiId\n" +
                "     adRequestType:${channelReqContext.requestAdParams.adRequestType}\n" +
                "     ad type  :${ad.javaClass.name}\n" +
                "     networkName  :$networkName" +
                " , dspName: ${ad.dspName}" +
                ", networkPlacement:${ad.networkPlacement}," +
                "\n     waterfall name:${waterfall.name}" +
                "\n     waterfall networkResponses:${waterfall.networkResponses}" +
                "\n     ad:${ad}",
            posId
        )
    }
}
