/*
 * Filters the ads of a mixed ad response per placement, keeping only ads that pass a chain of
 * checks and throwing when none survive. filterAd walks each placement in the response's posMap
 * and asks getFilterType for a verdict on every ad of a requested placement. It stores that
 * verdict on the ad and in a map keyed by ad id, then rewrites posMap in place to hold only
 * placements that still have ads. Dropped ads are returned per placement, and filter events are
 * reported unless the ads came from cache.
 */
package com.ixtavio.overseas.ad.biz.mix.api.pro

import android.text.TextUtils
import com.ixtavio.ad.overseas.base.utils.CmnUtils
import com.ixtavio.ad.overseas.base.utils.InstallPkgUtil
import com.ixtavio.overseas.ad.api.pro.exception.ChannelException
import com.ixtavio.overseas.ad.api.pro.response.ResponseErr
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.api.utils.EventReportUtils
import com.ixtavio.overseas.ad.api.utils.OvAdStyleUtil
import com.ixtavio.overseas.ad.api.utils.OverseasAdLoaderLogger
import com.ixtavio.overseas.ad.biz.mix.interapi.entity.AdData
import com.ixtavio.overseas.ad.biz.mix.interapi.entity.AdPosData
import com.ixtavio.overseas.ad.biz.mix.interapi.entity.MixAdData
import com.ixtavio.overseas.ad.biz.mix.interapi.utils.MixAdUtils
import com.ixtavio.overseas.ad.strategy.api.response.PosIdInfoData

object MixChannelFilterHelper {
    /**
     * type code 为 "1" 或 "3" 的广告不做已安装检查
     */
    private fun isExcludedTypeCode(adData: AdData): Boolean {
        // The literal is compared first, so a null typeCode simply yields false.
        return "1" == adData.typeCode ||
                "3" == adData.typeCode
    }

    /**
     * 过滤广告，若过滤后广告列表为空则抛异常
     *
     * @param posIdInfoMap
     * @param placementIdList
     * @param ad
     * @param fromCache true:缓存中的广告，不上报过滤事件
     * @param bidSwitch
     * @return 每个代码位被过滤掉的广告
     * @throws ChannelException
     */
    fun filterAd(
        posIdInfoMap: Map<String, PosIdInfoData>,
        placementIdList: List<String>,
        ad: MixAdData,
        fromCache: Boolean = false,
        bidSwitch: Boolean = false
    ): Map<String, List<AdData>> {
        // Every placement in posMap gets an entry here, including ones not in placementIdList,
        // which keep an empty list.
        val filteredOutAdMap = LinkedHashMap<String, List<AdData>>()
        val succesAdMap = LinkedHashMap<String, AdPosData>()
        // Keyed by ad id with "" for a null id, so ads sharing an id overwrite each other and only
        // the last verdict per key feeds the error code.
        val filterMap = LinkedHashMap<String, Int>()
        ad.posMap.forEach { (plcId, value) ->
            val filteredOutPosAdList = ArrayList<AdData>()
            filteredOutAdMap[plcId] = filteredOutPosAdList
            if (placementIdList.contains(plcId)) {
                val succesPosAdList = ArrayList<AdData>()
                value.ads.forEach { adData ->
                    val posIdInfoData = posIdInfoMap[plcId]!!
                    val result = getFilterType(posIdInfoData, bidSwitch, adData)
                    adData.filter = result.value
                    filterMap[adData.id ?: ""] = adData.filter
                    if (result == ResponseErr.Show.AdServer.L3.Filter.FILTER_NONE) {
                        succesPosAdList.add(adData)
                        AdLogUtils.delayAsyncLog {
                            OverseasAdLoaderLogger.d(
                                "MixChannelFilterHelper",
                                "filterAd:$result,$adData"
                            )
                        }
                    } else {
                        filteredOutPosAdList.add(adData)
                        if (!fromCache) {
                            EventReportUtils.reportFilter(
                                posIdInfoMap[plcId]!!,
                                adData,
                                result.value.toString()
                            )
                        }
                        AdLogUtils.delayAsyncLog {
                            OverseasAdLoaderLogger.w(
                                "MixChannelFilterHelper",
                                "Filter = $result, the ad is filtered adData= $adData"
                            )
                        }
                    }
                }

                if (succesPosAdList.isNotEmpty()) {
                    // This mutates the caller's AdPosData; a placement left with no ads is not
                    // added to succesAdMap.
                    value.ads = succesPosAdList
                    succesAdMap[plcId] = value
                }
            }
        }
        // Placements not in placementIdList, or with every ad filtered, vanish from the response
        // here.
        ad.posMap = succesAdMap
        if (succesAdMap.isEmpty()) {
            var filterCode = 0
            // Each distinct reason seen counts once, however many ads it caught: with two ads of a
            // reason valued 2 and one of a reason valued 4, filterCode is 6.
            ResponseErr.Show.AdServer.L3.Filter.entries.forEach { filter ->
                if (filterMap.containsValue(filter.value)) {
                    filterCode += filter.value
                }
            }
            throw ChannelException(ResponseErr.Show.AdServer.L2.ERROR_FILTER, "filter:$filterMap", filterCode)
        }
        // Only reached when at least one placement kept an ad.
        return filteredOutAdMap
    }

    /**
     * 对单条广告返回过滤结果
     */
    fun getFilterType(
        posIdInfoData: PosIdInfoData,
        bidSwitch: Boolean,
        ad: AdData
    ): ResponseErr.Show.AdServer.L3.Filter {
        //广告形式和代码位广告形式不匹配的情况，则把这条广告过滤掉
        if (MixAdUtils.isPosUnmatched(posIdInfoData, ad)) {
            // Checks run in a fixed order and the first failing one wins, so an installed ad with
            // no picture reports FILTER_BY_INSTALL, not the picture reason.
            return ResponseErr.Show.AdServer.L3.Filter.FILTER_BY_STYLE
        }
        //竞价开关打开且为ad_m广告时，不检查广告自带的过滤类型
        if (!bidSwitch || !MixAdUtils.isFacebookAdm(ad)) {
            // The ad's own filter type is skipped only when bidSwitch is on and the ad is a
            // Facebook adm ad.
            val filterType = ad.getFilterType()
            if (filterType != ResponseErr.Show.AdServer.L3.Filter.FILTER_NONE) {
                return filterType
            }
        }
        if (!isExcludedTypeCode(ad) && InstallPkgUtil.hasPkgInstalled(ad.pkg)) {
            return ResponseErr.Show.AdServer.L3.Filter.FILTER_BY_INSTALL
        }

        // Facebook adm and VAST video ads may have an empty picUrl.
        if (!MixAdUtils.isFacebookAdm(ad)
            && !MixAdUtils.isVastVideoAd(ad)
            && TextUtils.isEmpty(ad.picUrl)
        ) {
            return ResponseErr.Show.AdServer.L3.Filter.FILTER_BY_ILLEGAL_PIC_URL
        }

        // 非全屏且非开屏的H5广告不支持WebView，过滤掉
        if (OvAdStyleUtil.isH5Ad(ad) &&
            !OvAdStyleUtil.isFullScreenAd(ad.posType, ad.posStyle) &&
            !OvAdStyleUtil.isAppOpenAd(ad)
        ) {
            return ResponseErr.Show.AdServer.L3.Filter.FILTER_BY_STYLE_NOT_SUPPORT_WEB_VIEW
        }

        // Even full-screen or app-open H5 ads that passed the previous check are rejected while
        // enableSystemPermissions returns true.
        if (CmnUtils.enableSystemPermissions() && OvAdStyleUtil.isH5Ad(ad)
        ) {
            return ResponseErr.Show.AdServer.L3.Filter.FILTER_BY_SYSTEM_APP_NOT_SUPPORT_WEB_VIEW
        }
        // FILTER_NONE is the only verdict filterAd treats as keep.
        return ResponseErr.Show.AdServer.L3.Filter.FILTER_NONE
    }
}
