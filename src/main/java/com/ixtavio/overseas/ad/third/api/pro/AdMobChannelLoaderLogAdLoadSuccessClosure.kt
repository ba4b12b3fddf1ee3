/*
 * Builds the info log entry for a successful AdMob load. It combines the request data in
 * ChannelReqContext with the loaded ad's runtime class name and the mediation details passed in.
 */
package com.ixtavio.overseas.ad.third.api.pro

import com.google.android.gms.ads.ResponseInfo
import com.ixtavio.overseas.ad.api.pro.context.ChannelReqContext
import com.ixtavio.overseas.ad.api.utils.OverseasAdLoaderLogger
import com.ixtavio.overseas.ad.biz.strategy.proto.ChannelPlacement

/**
 * ad is typed Any? so one closure can serve every ad format. mediationAdapterClassName is a
 * separate parameter rather than being read from responseInfo here.
 */
internal class AdMobChannelLoaderLogAdLoadSuccessClosure(
    private val channelReqContext: ChannelReqContext,
    private val ad: Any?,
    private val mediationAdapterClassName: String?,
    private val responseInfo: ResponseInfo?
) : () -> Unit {
    override fun invoke() {
        val adPosId = channelReqContext.posIdInfoData.adPosId
        val reqId = channelReqContext.requestAdParams.reqId
        val chainId = channelReqContext.requestAdParams.chainId
        // All values are read when invoke runs, so costTime spans from startTime to the
        // invocation. A null ad or null responseInfo prints null through the safe calls instead of
        // failing the log.
        OverseasAdLoaderLogger.i(
            AdMobChannelLoader.tag,
            "[LOAD AD END] onAdLoaded:\n" +
                    "     costTime: ${System.currentTimeMillis() - channelReqContext.startTime} \n" +
                    "     posType: ${ChannelPlacement.PosType.fromValue(channelReqContext.channelInfo.posType)} \n" +
                    "     posStyle:${ChannelPlacement.PosStyle.fromValue(channelReqContext.channelInfo.posStyle)} \n" +
                    "     channel app id:${AdMobChannelLoader.channelAppId}\n" +
                    "     placementId:${channelReqContext.channelInfo.placementId}\n" +
                    "     reqId:${reqId} chaiId:${chainId}\n" +
                    "     adRequestType:${channelReqContext.requestAdParams.adRequestType}\n" +
                    "     ad type  :${ad?.javaClass?.name}\n" +
                    "     mediation adapter :${mediationAdapterClassName}\n" +
                    "     mediation loadedAdapterResponseInfo:${responseInfo?.loadedAdapterResponseInfo}\n" +
                    "     responseInfo${responseInfo}", adPosId
        )
    }
}
