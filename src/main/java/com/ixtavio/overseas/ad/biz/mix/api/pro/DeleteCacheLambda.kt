/*
 * A suspend callable that clears the disk-cached mix ad data for one position and then records
 * why, logging and swallowing any exception so callers never see it fail.
 */
package com.ixtavio.overseas.ad.biz.mix.api.pro

import com.ixtavio.overseas.ad.api.pro.response.ResponseErr
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.biz.mix.api.MixAdDiskCacheManager
import com.ixtavio.overseas.ad.biz.mix.interapi.cache.CacheErrorInfo
import com.ixtavio.overseas.ad.strategy.api.response.AdObtainType

internal class DeleteCacheLambda(val posId: String, val type: AdObtainType) {

    suspend operator fun invoke() {
        try {
            AdLogUtils.d("MixChannelDiskCacheHelper", "delete MixAdData Cache  posID=$posId")
            MixAdDiskCacheManager.removeMixAdData(posId)
            // The error is keyed by the position id itself, not an ad id, and carries the
            // all-icon-ads-filtered reason.
            MixAdDiskCacheManager.saveErrorInfo(posId, CacheErrorInfo(posId, type, ResponseErr.Res.L2.Pool.ICON_ADS_FILTER_ALL))
        } catch (e: Exception) {
            AdLogUtils.e("MixChannelDiskCacheHelper", e)
        }
    }

}
