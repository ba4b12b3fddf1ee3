package com.ixtavio.overseas.ad.biz.mix.api

import com.ixtavio.overseas.ad.biz.mix.interapi.cache.CacheErrorInfo
import com.ixtavio.overseas.ad.biz.mix.interapi.cache.MixAdDiskCache
import com.ixtavio.overseas.ad.biz.mix.interapi.entity.AdData
import com.ixtavio.overseas.ad.biz.mix.interapi.entity.AdPosDataInfo
import com.ixtavio.overseas.ad.biz.mix.interapi.entity.MixAdData

/**
 * The disk cache of the SDK's own ads as the loaders see it: a thin façade over [MixAdDiskCache].
 * A normal response is kept as one entry per ad plus the list of its ad ids; a multi-icon or
 * rank-list response is kept whole.
 */
internal object MixAdDiskCacheManager {

    fun saveAdData(data: MixAdData, placementId: String) {
        val ads = mutableListOf<AdData>()
        data.posMap?.values?.forEach { posData -> posData?.ads?.let { ads.addAll(it) } }
        ads.forEach { MixAdDiskCache.saveAdData(placementId, it) }
        MixAdDiskCache.saveAdPosDataInfo(placementId, AdPosDataInfo(ads))
    }

    fun saveMixData(data: MixAdData, placementId: String) = MixAdDiskCache.saveMixAdData(placementId, data)

    fun getAdData(placementId: String, adId: String): AdData? = MixAdDiskCache.getAdData(placementId, adId)

    fun getAdIDList(placementId: String): List<String> =
        MixAdDiskCache.getAdPosDataInfo(placementId)?.adIDs ?: emptyList()

    fun getMixAdData(placementId: String): MixAdData? = MixAdDiskCache.getMixAdData(placementId)

    fun isSaveMixAdData(placementId: String): Boolean = MixAdDiskCache.isMultiIconAd(placementId)

    fun removeAdData(placementId: String, adId: String) = MixAdDiskCache.removeAdData(placementId, adId)

    fun removeMixAdData(placementId: String) = MixAdDiskCache.removeMixAdData(placementId)

    fun saveErrorInfo(placementId: String, errorInfo: CacheErrorInfo) = MixAdDiskCache.saveErrorInfo(placementId, errorInfo)

    fun getErrorInfo(placementId: String): String = MixAdDiskCache.getErrorInfo(placementId)

    fun clearErrorInfo(placementId: String) = MixAdDiskCache.clearErrorInfo(placementId)

    fun clearAllCache() = MixAdDiskCache.clearAll()
}
