/*
 * Builds and sends the mix_fr_res event that describes the outcome of an ad request. The event map
 * takes the result and cache codes, the pool reserve time and ranking information, plus source,
 * type and style details derived from the position's channel list. EventReportUtils.addFields then
 * merges the shared fields, using the returned ad paired with its ReportInfoDelegate info when an
 * ad exists. The map is logged and passed to EventReportDelegate.onEvent, and any Exception is
 * caught and logged as a warning.
 */
package com.ixtavio.overseas.ad.api.utils

import com.ixtavio.ad.overseas.base.delegate.EventReportDelegate
import com.ixtavio.ad.overseas.base.utils.CmnLogUtils
import com.ixtavio.overseas.ad.api.IMultipleAd
import com.ixtavio.overseas.ad.api.pro.response.ResultInfo
import com.ixtavio.overseas.ad.cmn.base.AppManager
import com.ixtavio.overseas.ad.cmn.base.delegate.AdStrategyDelegate
import com.ixtavio.overseas.ad.cmn.base.delegate.ReportInfoDelegate
import com.ixtavio.overseas.ad.entry.nv.api.params.ReqNativeAdParams
import com.ixtavio.overseas.ad.strategy.api.response.PosIdInfoData
import kotlinx.coroutines.CoroutineScope

internal class EventReportUtilsReportResClosure(
    private val requestAdParams: ReqNativeAdParams,
    private val resultInfo: ResultInfo,
    private val taskRecordMsg: String?,
    private val adPoolReserveTime: Int,
    private val posIdInfoData: PosIdInfoData?,
    private val rankInfo: String?,
    private val ad: IMultipleAd?,
    private val ivtInitInfo: String?,
    private val posId: String?,
    private val timeStat: Map<String, Long>,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        try {
            val dataMap = EventReportUtils.getCmnEventMap()
            //请求事件固定字段
            dataMap["dataType"] = "mix_fr_res"
            dataMap["personalized"] = if (requestAdParams.isPersonalized) "1" else "0"

            //特殊字段
            //错误原因
            dataMap["errCode1"] = resultInfo.code.toString()
            dataMap["errCode2"] = resultInfo.rawCode.toString()
            //缓存相关信息
            dataMap["cacheEnableInfo"] = resultInfo.adCacheEnableInfo.toString()
            //taskRecord
            taskRecordMsg?.let {
                dataMap["taskRecord"] = it
            }
            //mediaTransparency
            dataMap["mediaTransparency"] = requestAdParams.mediaTransparencyString ?: ""
            //存活时间
            dataMap["poolReserveTime"] = adPoolReserveTime.toString()
            //rankRule
            var rankRule = ""
            // rankRule stays "" when posIdInfoData is null. With the bidding switch on, it becomes
            // "1|" plus the rule's statInfo, and a null rankRuleData or statInfo renders as
            // "1|null". Otherwise it is "0|1" when RankInfoHelper has rank info for adPosId, and
            // "0|0" when it does not.
            posIdInfoData?.run {
                //是否下发竞价服务开关
                if (clientBiddingSwitch) {
                    rankRule = "1|${rankRuleData?.statInfo}"
                } else {
                    //是否有排序规则信息
                    rankRule = if (RankInfoHelper.isHaveRankInfo(adPosId)) {
                        "0|1"
                    } else "0|0"
                }
            }

            // In the entries below, adSource falls back to "" when ad is null or has no mapped
            // source. posType comes from the first channel entry only, or "" for a null or empty
            // list. posStyle joins distinct styles, so [3, 4, 3] gives "3|4".
            dataMap["rankRule"] = rankRule
            //rankInfo
            dataMap["rankInfo"] = rankInfo

            //三方广告来源
            dataMap["adSource"] = if (ad == null) {
                ""
            } else AdStrategyDelegate.getAdSource(ad.channel) ?: ""
            //ivt_info
            dataMap["ivt_sdk_init_info"] = ivtInitInfo
            //posType
            dataMap["posType"] = "${posIdInfoData?.channelPosInfoDataList?.firstOrNull()
                ?.posType ?: ""}"
            //posStyle集合，如（3|4）
            dataMap["posStyle"] =
                posIdInfoData?.channelPosInfoDataList?.map { it.posStyle }?.distinct()
                    ?.joinToString("|") ?: ""

            //公共字段
            EventReportUtils.addFields(dataMap, posId, requestAdParams, posIdInfoData, timeStat,
                if (ad != null) Pair(ad, ReportInfoDelegate.getAdInfo(ad)) else null)

            // This is set after addFields, so it replaces anything addFields stored under
            // mediation. A null ad yields the string "null", not an empty value.
            dataMap["mediation"] = ad?.mediationName.toString()

            AdLogUtils.delayAsyncLog {
                CmnLogUtils.d(
                    "OVERSEAS_AD:REPORT:EventReportUtils",
                    "reportRes OVERSEAS_AD:REPORT_AD_RES map=$dataMap"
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
