/*
 * Receives the outcome of downloading one ad's resources for a disk-cache position and routes it
 * onward. A failure becomes a cached error entry, and a success hands the loaded ad to
 * MixChannelDiskCacheHelper to be transformed and added to the pool. The constructor's fields only
 * carry the request's identity into these callbacks.
 */
package com.ixtavio.overseas.ad.biz.mix.api.pro

import com.ixtavio.overseas.ad.api.pro.context.ChannelReqContext
import com.ixtavio.overseas.ad.api.pro.response.ResponseErr.Res.L2.Pool
import com.ixtavio.overseas.ad.api.utils.OverseasAdLoaderLogger
import com.ixtavio.overseas.ad.biz.mix.api.MixAdDiskCacheManager
import com.ixtavio.overseas.ad.biz.mix.api.pro.MixChannelResourceHelper.AdResourceDownloadListener
import com.ixtavio.overseas.ad.biz.mix.api.pro.MixChannelResourceHelper.H5OfflineResDownloadException
import com.ixtavio.overseas.ad.biz.mix.api.pro.MixChannelResourceHelper.H5OfflineResUnzipException
import com.ixtavio.overseas.ad.biz.mix.api.pro.MixChannelResourceHelper.ResourceDownloadException
import com.ixtavio.overseas.ad.biz.mix.api.pro.MixChannelResourceHelper.ResourceException
import com.ixtavio.overseas.ad.biz.mix.api.pro.MixChannelResourceHelper.ResourceSizeException
import com.ixtavio.overseas.ad.biz.mix.interapi.cache.CacheErrorInfo
import com.ixtavio.overseas.ad.biz.mix.interapi.entity.AdData
import com.ixtavio.overseas.ad.strategy.api.response.AdObtainType

class DiskCacheAdDownloadListener internal constructor(
    private val posId: String,
    private val adId: String,
    private val type: AdObtainType,
    private val ad: AdData,
    private val context: ChannelReqContext,
) : AdResourceDownloadListener {

    /**
     * Maps the failure subtype to a filter reason; any ResourceException subtype not listed,
     * including the base type itself, is reported as a picture load failure.
     */
    override fun onFailed(e: ResourceException) {
        OverseasAdLoaderLogger.d("MixChannelDiskCacheHelper", "loadResourceAsync.onFailed:$posId,$adId,$type,${ad.id},${e.message}")
        // 图片下载失败，添加错误缓存
        val pool: Pool = when (e) {
            is ResourceSizeException -> Pool.FILTER_BY_NOT_BRAND_AD_LOAD_PIC_SIZE_ERROR
            is ResourceDownloadException -> Pool.FILTER_BY_LOAD_PIC_FAILED
            is H5OfflineResDownloadException -> Pool.FILTER_BY_DOWNLOAD_H5_OFFLINE_RES_ERR
            is H5OfflineResUnzipException -> Pool.FILTER_BY_UNZIP_H5_OFFLINE_RES_ERR
            else -> Pool.FILTER_BY_LOAD_PIC_FAILED
        }
        // Keyed by adId under the position, so each failed ad leaves its own error along with the
        // obtain type it came from.
        val errorInfo = CacheErrorInfo(adId, type, pool)
        MixAdDiskCacheManager.saveErrorInfo(posId, errorInfo)
    }

    override fun onSuccess(adData: AdData) {
        OverseasAdLoaderLogger.d("MixChannelDiskCacheHelper", "loadResourceAsync.onSuccess:$posId,$adId,$type,${ad.id}")
        // Passes the ad received by this callback, not the ad given at construction; the ad field
        // is only used in the log lines.
        MixChannelDiskCacheHelper.transformAndAddToPool(context, posId, adId, type, adData)
    }

}
