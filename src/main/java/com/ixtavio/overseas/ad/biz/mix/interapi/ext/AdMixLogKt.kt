/*
 * Logs ad lifecycle events (expose, dismiss, close, click) through one shared formatter. Each
 * extension on a nullable IMixAd passes a fixed event tag to logAdInfo. logAdInfo logs an error
 * for a null ad and otherwise defers an info line built from the ad's raw data.
 */
@file:JvmName("AdMixLogKt")

package com.ixtavio.overseas.ad.biz.mix.interapi.ext

import com.ixtavio.overseas.ad.api.IMixAd
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.biz.strategy.proto.ChannelPlacement

fun logAdInfo(ad: IMixAd?, msg: String) {
    // A null ad is logged right away as an error carrying the event message.
    if (ad == null) {
       AdLogUtils.e(msg,"AD IS NULL!!! ")
    } else {
       // The text is built inside the deferred block, so the ad's fields are read when the block
       // runs, not at the call.
       AdLogUtils.delayAsyncLog {
            // Nothing is logged when rawAdData is null.
            ad.rawAdData?.apply {
                AdLogUtils.i(
                    "${this::class.java.simpleName} $msg",
                    "\n AdPosId:$posId" +
                            " \n placementId:$placementId" +
                            " \n mediaReqId:$mediaReqId" +
                            " \n reqId:$reqId" +
                            " \n chainId:$chainId" +
                            " \n CHANNEL:ADSERVER" +
                            " \n PosType:${ChannelPlacement.PosType.fromValue(posType)}" +
                            " \n PosStyle:${ChannelPlacement.PosStyle.fromValue(posStyle)}" +
                            "\n ad:${simpleInfoToString()}")
            }
        }
    }
}


/**
 * 系统渠道广告样式曝光
 * @see logAdInfo()
 */
fun IMixAd?.logAdShowed() {
    logAdInfo(this, "OVERSEAS_AD:AD_EXPOSE onAdShowed")
}

/**
 * 系统渠道广告样式消失
 * @see logAdInfo()
 */
fun IMixAd?.logAdDismissed() {
    logAdInfo(this, "OVERSEAS_AD:AD_DISMISSED onAdDismissed")
}

/**
 * 系统渠道广告样式关闭
 * @see logAdInfo()
 */
fun IMixAd?.logAdClose(extMsg:Any?) {
    logAdInfo(this, "OVERSEAS_AD:AD_CLOSE onAcClose , $extMsg")
}


/**
 * 系统渠道广告样式点击
 * @see logAdInfo()
 * @param area 点击的区域
 * @param extMsg 自定义可携带的扩展信息
 */
fun IMixAd?.logAdClick(area:String?="",extMsg:Any?="") {
    logAdInfo(this, "OVERSEAS_AD:AD_CLICK onAdClicked area:$area , $extMsg")
}
