/*
 * Builds the warning log entry for a failed AdMob load. It combines request data from
 * ChannelReqContext with the error code, the error message and the mediation details from
 * LoadAdError.
 */
package com.ixtavio.overseas.ad.third.api.pro

import com.google.android.gms.ads.LoadAdError
import com.ixtavio.overseas.ad.api.pro.context.ChannelReqContext
import com.ixtavio.overseas.ad.api.utils.OverseasAdLoaderLogger
import com.ixtavio.overseas.ad.biz.strategy.proto.ChannelPlacement

/**
 * Implemented as a () -> Unit so it can be passed wherever a no-argument function is expected;
 * nothing is read until invoke runs.
 */
internal class AdMobChannelLoaderLogAdLoadFailClosure(
    private val channelReqContext: ChannelReqContext,
    private val loadAdError: LoadAdError
) : () -> Unit {
    override fun invoke() {
        val adPosId = channelReqContext.posIdInfoData.adPosId
        val reqId = channelReqContext.requestAdParams.reqId
        val chainId = channelReqContext.requestAdParams.chainId

        // responseInfo may be null; the safe calls then print null for the adapter fields instead
        // of throwing.
        val responseInfo = loadAdError.responseInfo
        // costTime is measured when invoke runs, not when the object is built: with a startTime of
        // 1000 and invoke running at 1350, the entry logs 350.
        OverseasAdLoaderLogger.w(
            AdMobChannelLoader.tag,
            "[LOAD AD END] onAdFailed:\n" +
                    "     costTime: ${System.currentTimeMillis() - channelReqContext.startTime} \n" +
                    "     posType: ${ChannelPlacement.PosType.fromValue(channelReqContext.channelInfo.posType)} \n" +
                    "     posStyle:${ChannelPlacement.PosStyle.fromValue(channelReqContext.channelInfo.posStyle)} \n" +
                    "     channel app id:${AdMobChannelLoader.channelAppId}\n" +
                    "     placementId:${channelReqContext.channelInfo.placementId}\n" +
                    "     reqId:${reqId} chaiId:${chainId}\n" +
                    "     adRequestType:${channelReqContext.requestAdParams.adRequestType}\n" +
                    "     errCode:${loadAdError.code}\n" +
                    "     errMSg:${loadAdError.message}\n" +
                    "     mediation adapter :${responseInfo?.mediationAdapterClassName}\n" +
                    "     mediation loadedAdapterResponseInfo:${responseInfo?.loadedAdapterResponseInfo}\n" +
                    "     responseInfo${responseInfo}", adPosId
        )
    }
}
