/*
 * Stamps request metadata onto each ad of a mix response and builds show-report data for one
 * placement. fillInfoIntoAd copies ids, elapsed time and request type from a ChannelReqContext
 * onto every AdData in every placement. getShowReportData picks an ad for a placement from the
 * response or the filtered map, joins the report info of both lists, and wraps the chosen ad as an
 * IMultipleAd.
 */
package com.ixtavio.overseas.ad.biz.mix.api.pro

import android.text.TextUtils
import com.ixtavio.overseas.ad.api.IMultipleAd
import com.ixtavio.overseas.ad.api.pro.context.ChannelReqContext
import com.ixtavio.overseas.ad.api.utils.OverseasAdLoaderLogger
import com.ixtavio.overseas.ad.biz.mix.interapi.ad.MixBaseAd
import com.ixtavio.overseas.ad.biz.mix.interapi.entity.AdData
import com.ixtavio.overseas.ad.biz.mix.interapi.entity.AdPosData
import com.ixtavio.overseas.ad.biz.mix.interapi.entity.MixAdData
import com.ixtavio.overseas.ad.cmn.base.delegate.ReportInfoDelegate
import com.ixtavio.overseas.ad.strategy.api.response.AdObtainType

object MixChannelAdInfoHelper {
    const val TAG = "MixChannelAdInfoHelper"

    fun fillInfoIntoAd(
        channelReqContext: ChannelReqContext,
        ad: MixAdData,
    ) {
        for ((_, adPosData) in ad.posMap) {
            val adList: MutableList<AdData> = adPosData.ads
            for (adData in adList) {
                // A null reqId or chainId is stored as an empty string.
                adData.reqId = channelReqContext.requestAdParams.reqId ?: ""
                adData.chainId = channelReqContext.requestAdParams.chainId ?: ""
                // Elapsed milliseconds since the request started, read separately for each ad. For
                // example, a start of 1000 and a current time of 1350 give 350.
                adData.costTime = System.currentTimeMillis() - channelReqContext.startTime
                adData.obtainType = AdObtainType.AD_OBTAIN_TYPE_NET.value
                adData.adRequestType = channelReqContext.requestAdParams.adRequestType.value
                adData.mediaTransparency = channelReqContext.requestAdParams.mediaTransparencyString
            }
        }
    }

    fun getShowReportData(
        placementId: String,
        ad: MixAdData?,
        filterAdMap: Map<String, List<AdData>>?,
    ): Pair<IMultipleAd, String?>? {
        if (ad == null) {
            return null
        }
        // Any exception is logged as a warning and yields null, the same result as when no ad is
        // found.
        return try {
            // Prefer the first ad of the placement, fall back to the filtered ads
            val adData: AdData? = ad.posMap[placementId]?.ads?.firstOrNull()
                ?: filterAdMap?.get(placementId)?.firstOrNull()
            if (adData != null) {
                var adInfo: String? = ReportInfoDelegate.getAdInfo(ad.posMap[placementId]?.ads)
                val filterAdInfo: String? = ReportInfoDelegate.getAdInfo(filterAdMap?.get(placementId))
                if (!TextUtils.isEmpty(filterAdInfo)) {
                    // Adding adInfo "a" and filterAdInfo "b" gives "a|b". An empty adInfo gives
                    // "b". An empty filterAdInfo leaves adInfo unchanged.
                    adInfo = if (!TextUtils.isEmpty(adInfo)) {
                        "$adInfo|$filterAdInfo"
                    } else {
                        "$filterAdInfo"
                    }
                }
                // An anonymous subclass wraps the chosen AdData so it can be returned as the
                // IMultipleAd half of the pair.
                val av = object : MixBaseAd(adData) {}
                Pair(av, adInfo)
            } else {
                null
            }
        } catch (e: Exception) {
            OverseasAdLoaderLogger.w(TAG, "getShowReportData error!", e)
            null
        }
    }
}
