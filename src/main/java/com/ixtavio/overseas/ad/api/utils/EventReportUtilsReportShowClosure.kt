/*
 * Builds and sends the mix_fr_show event for one ad impression. The common event map receives a
 * phone-permission flag, the result codes and the network engine type. It also gets the chain id,
 * the shown channel's placement, source, type and style, and the request strategy.
 * EventReportUtils.addFields then adds shared fields from the request, position, timing stats and
 * ad pair before the map is logged and passed to EventReportDelegate.onEvent. Exceptions are
 * caught and logged as warnings.
 */
package com.ixtavio.overseas.ad.api.utils

import android.Manifest
import com.ixtavio.ad.net.api.OvAdNetTool
import com.ixtavio.ad.overseas.base.cmn.syssvc.PkgMgrTool
import com.ixtavio.ad.overseas.base.delegate.EventReportDelegate
import com.ixtavio.ad.overseas.base.utils.CmnLogUtils
import com.ixtavio.overseas.ad.api.IMultipleAd
import com.ixtavio.overseas.ad.api.pro.response.ResultInfo
import com.ixtavio.overseas.ad.biz.strategy.proto.Channel
import com.ixtavio.overseas.ad.cmn.base.AppManager
import com.ixtavio.overseas.ad.cmn.base.delegate.AdStrategyDelegate
import com.ixtavio.overseas.ad.entry.nv.api.params.ReqNativeAdParams
import com.ixtavio.overseas.ad.strategy.api.response.ChannelPosInfoData
import com.ixtavio.overseas.ad.strategy.api.response.PosIdInfoData
import kotlinx.coroutines.CoroutineScope

/**
 * 广告上报 一次曝光事件
 */
internal class EventReportUtilsReportShowClosure(
    private val resultInfo: ResultInfo,
    private val requestAdParams: ReqNativeAdParams,
    private val channel: ChannelPosInfoData,
    private val pair: Pair<IMultipleAd?, String?>?,
    private val posIdInfoData: PosIdInfoData?,
    private val reqStg: String,
    private val posId: String?,
    private val timeStat: Map<String, Long>
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        try {
            val dataMap = EventReportUtils.getCmnEventMap()

            //请求事件固定字段
            dataMap["dataType"] = "mix_fr_show"

            // phoneState is "1" only when the calling process or this process already holds
            // READ_PHONE_STATE; nothing is requested here.
            dataMap["phoneState"] = if (PkgMgrTool.checkCallingOrSelfPermission(
                    AppManager.getInstance().context, Manifest.permission.READ_PHONE_STATE
                )
            ) "1" else "0"


            //特殊字段
            //错误详细信息
            dataMap["errCode2"] = resultInfo.code.toString()
            // Here code is stored under errCode2 and rawCode under errCode3, a different key
            // layout from the request and response events.
            dataMap["errCode3"] = resultInfo.rawCode.toString()
            //网络引擎
            dataMap["netEngine"] = OvAdNetTool.getNetImplType().code.toString()
            //链接Id
            dataMap["chainId"] = requestAdParams.chainId
            dataMap["lastChainId"] = requestAdParams.chainId
            // mdPos and placementId both carry the shown channel's placementId. mediation below
            // becomes the string "null" when pair or its ad is null.
            dataMap["mdPos"] = channel.placementId
            dataMap["placementId"] = channel.placementId
            //三方广告来源
            dataMap["adSource"] = AdStrategyDelegate.getAdSource(channel.channel)
            //媒介平台
            dataMap["mediation"] = pair?.first?.mediationName.toString()
            //posType
            dataMap["posType"] = channel.posType.toString()
            //posStyle集合，如（3|4）
            dataMap["posStyle"] = when (channel.channel) {
                Channel.ADSERVER.value -> {
                    // For the ADSERVER channel, the styles of every entry that shares this
                    // placementId are joined without removing duplicates, so two entries with
                    // style 3 give "3|3". A null list gives "".
                    posIdInfoData?.channelPosInfoDataList?.filter {
                        it.placementId == channel.placementId
                    }?.map { it.posStyle }?.joinToString("|") ?: ""
                }
                else -> {
                    // All other channels report only the shown channel's own posStyle.
                    channel.posStyle.toString()
                }
            }
            //最终广告是通过什么样的方式（瀑布流 or 竞价）
            dataMap["reqStg"] = reqStg

            //公共字段
            EventReportUtils.addFields(dataMap, posId, requestAdParams, posIdInfoData, timeStat, pair)

            // The log is deferred through delayAsyncLog and is scheduled before the event is sent,
            // so it captures the map after addFields has run.
            AdLogUtils.delayAsyncLog {
                AdLogUtils.d(
                    "OVERSEAS_AD:REPORT:EventReportUtils",
                    "reportShow OVERSEAS_AD:REPORT_AD_SHOW map=$dataMap"
                )
            }

            //上报
            EventReportDelegate.onEvent(
                AppManager.getInstance().context,
                dataMap
            )
        } catch (e: Exception) {
            CmnLogUtils.w("OVERSEAS_AD:REPORT:EventReportUtils", "", e)
        }
    }
}
