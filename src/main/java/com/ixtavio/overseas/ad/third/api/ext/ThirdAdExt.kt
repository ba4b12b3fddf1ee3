/*
 * Logs ad lifecycle events (click, close, dismiss, expose) for an IMultipleAd that may be null.
 * Each public extension only supplies a fixed event message to the private logMsg, which does all
 * the work of reading and formatting the ad's details.
 */
package com.ixtavio.overseas.ad.third.api.ext

import com.ixtavio.overseas.ad.api.IMultipleAd
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.biz.strategy.proto.Channel
import com.ixtavio.overseas.ad.biz.strategy.proto.ChannelPlacement

private fun IMultipleAd?.logMsg(msg: String) {
    // A null receiver is logged as an error with the event message and the function returns, so no
    // property of the ad is read.
    if (this == null) {
        AdLogUtils.e(msg, "AD IS NULL!!! ")
        return
    }
    // The property reads and formatting run inside the lambda given to AdLogUtils.delayAsyncLog,
    // so when they happen depends on that method, and the logged values are the ones the ad holds
    // at that moment.
    AdLogUtils.delayAsyncLog {
        try {
            val adPosIdTemp = posId
            val placementId = placementId
            val mediaReqId = mediaReqId
            val reqId = reqId
            val chainIdTemp = chainId
            val adChannel = Channel.fromValue(channel)
            val adPosType = ChannelPlacement.PosType.fromValue(posType)
            val adStyle = ChannelPlacement.PosStyle.fromValue(posStyle)
            val ad = rawData
            val info =
                "\n AdPosId:$adPosIdTemp \n placementId:$placementId \n mediaReqId:$mediaReqId \n reqId:$reqId \n chainId:$chainIdTemp \n CHANNEL:$adChannel \n PosType:$adPosType \n PosStyle:$adStyle\n ad:$ad"
            AdLogUtils.i("${this.javaClass.simpleName} $msg", info)
        } catch (e: java.lang.Exception) {
            AdLogUtils.w("${this.javaClass.simpleName} $msg", e)
        }
    }
}

fun IMultipleAd?.logOnAdClicked() {
    logMsg("OVERSEAS_AD:AD_CLICK onAdClicked")
}

fun IMultipleAd?.logOnAdClosed(extMsg: String = "") {
    logMsg("OVERSEAS_AD:AD_CLOSE onAdClicked $extMsg")
}

fun IMultipleAd?.logOnAdDismissed() {
    logMsg("OVERSEAS_AD:AD_DISMISSED onAdDismissed")
}

fun IMultipleAd?.logOnAdShowedExposed() {
    logMsg("OVERSEAS_AD:AD_EXPOSE onAdShowed")
}
