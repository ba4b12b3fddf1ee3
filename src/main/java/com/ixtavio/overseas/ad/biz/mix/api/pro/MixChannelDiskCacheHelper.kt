/*
 * Moves ad data cached on disk into the in-memory ad pool for an ad position.
 * initDiskCacheIntoPool checks a per-position flag in initStates, then runs InitDiskCacheRunnable
 * either inline or on the IO dispatcher. addDiskCacheIntoPool walks (placement id, obtain type)
 * pairs and either wipes every cache when the module needs an update, or reads a whole MixAdData
 * response or individual ads by id. Those ads are filtered, rejected entries are removed from disk
 * in background coroutines, and a CacheErrorInfo is recorded for each failure. Surviving ads go
 * through MixChannelLoaderPro.transformAd and addToPool, and disk-prefetch entries are read under
 * the id built by buildPreloadPlacementID.
 */
package com.ixtavio.overseas.ad.biz.mix.api.pro

import android.text.TextUtils
import com.ixtavio.ad.overseas.base.utils.ContextHelper
import com.ixtavio.overseas.ad.api.pro.context.ChannelReqContext
import com.ixtavio.overseas.ad.api.pro.exception.ChannelException
import com.ixtavio.overseas.ad.api.pro.exception.PoolException
import com.ixtavio.overseas.ad.api.pro.response.ResponseErr
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.api.utils.OverseasAdLoaderLogger
import com.ixtavio.overseas.ad.biz.mix.api.MixAdDiskCacheManager
import com.ixtavio.overseas.ad.biz.mix.interapi.cache.CacheErrorInfo
import com.ixtavio.overseas.ad.biz.mix.interapi.cache.MixAdDiskCache
import com.ixtavio.overseas.ad.biz.mix.interapi.entity.AdData
import com.ixtavio.overseas.ad.biz.mix.interapi.utils.MixAdUtils
import com.ixtavio.overseas.ad.biz.strategy.proto.Channel
import com.ixtavio.overseas.ad.strategy.api.StrategyUtils
import com.ixtavio.overseas.ad.strategy.api.response.AdObtainType
import com.ixtavio.overseas.ad.strategy.api.response.PosIdInfoData
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Stateless apart from initStates, which is shared by every caller of initDiskCacheIntoPool on any
 * thread.
 */
object MixChannelDiskCacheHelper {
    private const val TAG = "MixChannelDiskCacheHelper"

    //每个广告位的磁盘缓存是否已初始化到内存池
    internal val initStates = mutableMapOf<String, AtomicBoolean>()

    /**
     * Looks up the ADSERVER channel's placement id for the request and stores it in the context
     * ext under "key_placement_id", which addMixAdDataToPool later reads. A null lookup is folded
     * to "", so a missing id and an empty id both throw INIT_NULL_PLACEMENT_ID and nothing is
     * stored.
     */
    internal fun resolvePlacementId(channelReqContext: ChannelReqContext) {
        var placementId = StrategyUtils.getPlacementIdByChannel(
            channelReqContext.posIdInfoData,
            Channel.ADSERVER.value
        ) ?: ""

        if (TextUtils.isEmpty(placementId)) {
            throw PoolException(ResponseErr.Res.L2.Pool.INIT_NULL_PLACEMENT_ID)
        }
        channelReqContext.putExt("key_placement_id", placementId)
    }

    /**
     * Returns false only when the flag for this adPosId already reads true, and true once the
     * runnable has run (sync) or has been launched (async). This method only creates the flag as
     * false when absent and reads it; it never sets it.
     */
    fun initDiskCacheIntoPool(posIdInfoData: PosIdInfoData, sync: Boolean = true): Boolean {
        OverseasAdLoaderLogger.i(TAG, "initDiskCacheIntoPool.call:${posIdInfoData.adPosId}")
        val adPosId = posIdInfoData.adPosId
        // The map is a plain mutableMapOf, so the check-and-insert is done under its lock to keep
        // concurrent callers from racing on the same adPosId.
        synchronized(initStates) {
            if (!initStates.containsKey(adPosId)) {
                initStates[adPosId] = AtomicBoolean(false)
            }
            // The entry cannot be null here because it was inserted above inside the same
            // synchronized block.
            if (initStates[adPosId]!!.get()) {
                OverseasAdLoaderLogger.i(TAG, "initDiskCacheIntoPool.alreadyInit:${posIdInfoData.adPosId}", adPosId)
                return false
            }
        }
        val runnable = InitDiskCacheRunnable(adPosId, posIdInfoData)
        // With sync the work finishes on the caller's thread before returning; otherwise a fresh
        // IO-dispatcher scope runs it and true is returned before any cache has been loaded.
        if (sync) {
            runnable.run()
        } else {
            CoroutineScope(Dispatchers.IO).launch {
                RunnableLambda(runnable)()
            }
        }
        return true
    }

    /**
     * Handles each pair on its own: an exception for one pair is caught and recorded, and the loop
     * moves on. For example, ("p1", AD_OBTAIN_TYPE_DISK_PREFETCH) is read under
     * buildPreloadPlacementID("p1"), while ("p1", any other type) is read under "p1".
     */
    internal fun addDiskCacheIntoPool(channelReqContext: ChannelReqContext, posIds: List<Pair<String, AdObtainType>>) {
        if (AdLogUtils.isAdLogOpen()) {
            OverseasAdLoaderLogger.i(TAG, "addDiskCacheIntoPool:" + channelReqContext.posIdInfoData.adPosId + "," + posIds)
        }
        // Declared outside the loop and set only in the per-ad branch, so an error record may
        // carry the last ad id seen, even one from an earlier pair, or "" if none was reached.
        var adId: String? = null
        posIds.forEach { pair ->
            try {
                var start = System.currentTimeMillis()
                var normalPlacementId = pair.first
                if (AdObtainType.AD_OBTAIN_TYPE_DISK_PREFETCH == pair.second) {
                    normalPlacementId = MixAdDiskCache.buildPreloadPlacementID(normalPlacementId)
                }
                //检查模块内是否需要更新
                if (MixAdUtils.needsMixAdCacheUpdate(ContextHelper.getAppContext())) {
                    OverseasAdLoaderLogger.w(TAG, "getDiskCacheAd.byNeedUpdate,clear:${pair.first}")
                    CoroutineScope(Dispatchers.IO).launch {
                        try {
                            MixAdDiskCacheManager.saveErrorInfo(
                                normalPlacementId, CacheErrorInfo(pair.first, pair.second, ResponseErr.Res.L2.Pool.AD_DATA_CACHE_CLEARED)
                            )
                            MixAdDiskCacheManager.clearAllCache()
                            MixChannelResourceHelper.clearAllImageDownloadFlag()
                        } catch (e: Exception) {
                            AdLogUtils.e(TAG, e)
                        }
                    }
                    return
                }
                //是否缓存了混合类广告
                if (MixAdDiskCacheManager.isSaveMixAdData(pair.first)) {
                    addMixAdDataToPool(channelReqContext, normalPlacementId, pair.second)
                } else {
                    val adIds = MixAdDiskCacheManager.getAdIDList(normalPlacementId)
                    if (AdLogUtils.isAdLogOpen()) {
                        OverseasAdLoaderLogger.d(TAG, "getAdList " + " posID:" + pair.first + "," + normalPlacementId + ", cost=${System.currentTimeMillis() - start},$adIds")
                    }
                    // getDiskCacheAd catches its own exceptions, so one failing ad id does not
                    // stop the rest.
                    adIds.forEach {
                        adId = it
                        getDiskCacheAd(channelReqContext, pair.first, it, pair.second)
                    }
                }
            } catch (e: Exception) {
                // A PoolException keeps its own code; any other exception is recorded as
                // ADD_TO_MEMORY_POOL_EXCEPTION under the plain id.
                if (e is PoolException) {
                    MixAdDiskCacheManager.saveErrorInfo(pair.first, CacheErrorInfo(adId ?: "", pair.second, e.code))
                } else {
                    MixAdDiskCacheManager.saveErrorInfo(pair.first, CacheErrorInfo(adId ?: "", pair.second, ResponseErr.Res.L2.Pool.ADD_TO_MEMORY_POOL_EXCEPTION))
                }

                OverseasAdLoaderLogger.e(TAG, "addDiskCacheIntoPool.err:", e)
            }
        }
    }

    /**
     * 从文件缓存中的指定MixAdData服务端返回的广告数据，并添加到内存池
     */
    private fun addMixAdDataToPool(channelReqContext: ChannelReqContext, normalPlacementId: String, obtainType: AdObtainType) {
        //获取缓存中的服务端返回的广告数据MixAdData
        var start = System.currentTimeMillis()
        // A null result skips everything below, and no error info is recorded for that case.
        val mixAdData = MixAdDiskCacheManager.getMixAdData(normalPlacementId)
        val cost = System.currentTimeMillis() - start
        AdLogUtils.d(TAG, "MixAdDiskCacheManager.getMixAdData cost $cost")

        //请求广告的posId
        val posId = channelReqContext.ext["key_placement_id"] as? String ?: ""
        //过滤之前广告列表的长度
        val beforeFilterAdListLength = mixAdData?.posMap?.get(posId)?.ads?.size ?: 0
        // The before-count uses the posId stored by resolvePlacementId. If the key is absent,
        // posId is "" and both counts are normally 0.
        if (mixAdData != null) {
            //正式广告过滤
            try {
                // The sizes are measured on the same mixAdData before and after this call, so the
                // code relies on filterAd removing rejected ads from it in place.
                MixChannelFilterHelper.filterAd(
                    mapOf(posId to channelReqContext.posIdInfoData), listOf(posId), mixAdData, true
                )
            } catch (e: Exception) {
                // A ChannelException is rethrown to addDiskCacheIntoPool, which records it. If it
                // is ERROR_FILTER and nothing is left for posId, the cached entry is first deleted
                // in the background. Other exceptions are only logged, and processing continues
                // with the data as it stands.
                if (e is ChannelException) {
                    //过滤之后广告列表的长度
                    val afterFilterAdListLength = mixAdData.posMap?.get(posId)?.ads?.size ?: 0
                    //过滤全部广告应该移除当前缓存的广告
                    if (e.code == ResponseErr.Show.AdServer.L2.ERROR_FILTER.value && afterFilterAdListLength == 0) {
                        CoroutineScope(Dispatchers.IO).launch {
                            DeleteCacheLambda(normalPlacementId, obtainType)()
                        }
                    }
                    throw e
                } else {
                    AdLogUtils.e(TAG, e)
                }
            }
            //过滤之后广告列表的长度
            val afterFilterAdListLength = mixAdData.posMap?.get(posId)?.ads?.size ?: 0
            AdLogUtils.d(TAG, "beforeFilterAdListLength = $beforeFilterAdListLength  afterFilterAdListLength = $afterFilterAdListLength")
            /**
             * 如果过滤之后的广告数量和过滤之前广告数量不同，就应该从最新的状态刷新缓存
             */
            if (beforeFilterAdListLength != afterFilterAdListLength) {
                CoroutineScope(Dispatchers.IO).launch {
                    UpdateCacheLambda(normalPlacementId, mixAdData)()
                }
            }

            // A null posMap throws here and ends up as ADD_TO_MEMORY_POOL_EXCEPTION in the caller.
            // Only a completely empty map counts as everything being filtered, not an empty list
            // for posId alone.
            if (mixAdData.posMap!!.isEmpty()) {
                MixAdDiskCacheManager.saveErrorInfo(
                    normalPlacementId,
                    CacheErrorInfo(normalPlacementId, obtainType, ResponseErr.Res.L2.Pool.ICON_ADS_FILTER_ALL)
                )
            } else {
                // This overload takes the request context and the whole response, whereas the
                // per-ad path calls transformAd(adData).
                val transformAd = MixChannelLoaderPro.transformAd(channelReqContext, mixAdData)
                MixChannelLoaderPro.addToPool(channelReqContext.posIdInfoData, transformAd, obtainType)
            }
        }
    }

    /**
     * Processes a single cached ad. It reads it under the prefetch-adjusted id but records every
     * error under the plain posId, and it swallows all exceptions into FILTER_EXCEPTION. A null
     * adData does nothing.
     */
    private fun getDiskCacheAd(channelReqContext: ChannelReqContext, posId: String, adID: String, obtainType: AdObtainType) {
        OverseasAdLoaderLogger.d(TAG, "getDiskCacheAd.getDiskCacheAd:$posId")
        var normalPlacementId = posId
        if (AdObtainType.AD_OBTAIN_TYPE_DISK_PREFETCH == obtainType) {
            normalPlacementId = MixAdDiskCache.buildPreloadPlacementID(posId)
        }

        try {
            var start = System.currentTimeMillis()
            val adData = MixAdDiskCacheManager.getAdData(normalPlacementId, adID)
            OverseasAdLoaderLogger.d(TAG, "MixAdDiskCacheManager.getAdData cost=" + (System.currentTimeMillis() - start))

            start = System.currentTimeMillis()
            adData?.let {
                // 过滤
                val filter = MixChannelFilterHelper.getFilterType(channelReqContext.posIdInfoData, false, adData)
                // The filter result is stored on the ad itself before the pass/reject decision.
                adData.filter = filter.value
                OverseasAdLoaderLogger.d(TAG, "Filter ad cost=" + (System.currentTimeMillis() - start) + "," + filter)
                /**
                 * 被过滤的广告应该从磁盘清除
                 */
                if (filter != ResponseErr.Show.AdServer.L3.Filter.FILTER_NONE) {
                    CoroutineScope(Dispatchers.IO).launch {
                        try {
                            MixAdDiskCacheManager.removeAdData(normalPlacementId, adID)
                            MixChannelResourceHelper.removeImageDownloadFlag(it.picUrl)
                        } catch (e: Exception) {
                            AdLogUtils.e(TAG, e)
                        }
                    }
                    val errorInfo = when (filter) {
                        ResponseErr.Show.AdServer.L3.Filter.FILTER_BY_STYLE -> {
                            CacheErrorInfo(adID, obtainType, ResponseErr.Res.L2.Pool.FILTER_BY_STYLE)
                        }
                        ResponseErr.Show.AdServer.L3.Filter.FILTER_BY_EXPIRED -> {
                            CacheErrorInfo(adID, obtainType, ResponseErr.Res.L2.Pool.FILTER_BY_EXPIRED)
                        }
                        ResponseErr.Show.AdServer.L3.Filter.FILTER_BY_COMPLIANCE -> {
                            CacheErrorInfo(adID, obtainType, ResponseErr.Res.L2.Pool.FILTER_BY_COMPLIANCE)
                        }
                        ResponseErr.Show.AdServer.L3.Filter.FILTER_BY_INSTALL -> {
                            CacheErrorInfo(adID, obtainType, ResponseErr.Res.L2.Pool.FILTER_BY_INSTALL)
                        }
                        ResponseErr.Show.AdServer.L3.Filter.FILTER_BY_ILLEGAL_PIC_URL -> {
                            CacheErrorInfo(adID, obtainType, ResponseErr.Res.L2.Pool.FILTER_BY_ILLEGAL_PIC_URL)
                        }
                        else -> {
                            CacheErrorInfo(adID, obtainType, ResponseErr.Res.L2.Pool.FILTER_BY_UNDEFINE)
                        }
                    }
                    MixAdDiskCacheManager.saveErrorInfo(posId, errorInfo)
                } else {
                    start = System.currentTimeMillis()
                    // Ads for which isNonBannerStandardAd is true skip the resource check and
                    // count as ready. The others are ready only if
                    // checkAndUpdateStoreUriWhenResourceReady reports so.
                    var skipCheckAdResource = MixAdUtils.isNonBannerStandardAd(adData)
                    if (AdLogUtils.isAdLogOpen()) {
                        OverseasAdLoaderLogger.d(TAG, "getDiskCacheAdAndAddToPool.skipCheckAdResource:${adData.id},${skipCheckAdResource}")
                    }
                    var resourceReady = skipCheckAdResource
                    if (!skipCheckAdResource) {
                        resourceReady = MixChannelResourceHelper.checkAndUpdateStoreUriWhenResourceReady(adData)
                        if (AdLogUtils.isAdLogOpen()) {
                            OverseasAdLoaderLogger.d(TAG, "getDiskCacheAdAndAddToPool.checkAndUpdateStoreUriWhenResourceReady:${adData.id},${resourceReady}")
                        }
                    }
                    // A ready ad is pooled now. Otherwise the ad is handed to
                    // DiskCacheAdDownloadListener, and FILTER_BY_LOAD_PIC_FAILED is recorded at
                    // once even if the async load later succeeds. When the app context is null no
                    // load starts, but the error is still recorded.
                    if (resourceReady) {
                        //加入缓存池
                        transformAndAddToPool(channelReqContext, posId, adID, obtainType, adData)
                        OverseasAdLoaderLogger.d(TAG, "transformAd cost=" + (System.currentTimeMillis() - start))
                    } else {
                        OverseasAdLoaderLogger.d(TAG, "loadResourceAsync:${ContextHelper.getAppContext() != null}," + "$posId,$adID,$obtainType,${adData.id}")
                        ContextHelper.getAppContext()?.apply {
                            //资源加载完成后加入缓存池
                            MixChannelResourceHelper.loadResourceAsync(this, adData, DiskCacheAdDownloadListener(posId, adID, obtainType, adData, channelReqContext))
                        }
                        //视频图片资源未就绪，记录加载失败信息
                        MixAdDiskCacheManager.saveErrorInfo(
                            posId,
                            CacheErrorInfo(adID, obtainType, ResponseErr.Res.L2.Pool.FILTER_BY_LOAD_PIC_FAILED)
                        )
                        OverseasAdLoaderLogger.d(TAG, "transformAd cost=" + (System.currentTimeMillis() - start))
                    }
                }
            }
        } catch (e: Exception) {
            // Any failure while reading, filtering or loading resources for this ad ends here as
            // FILTER_EXCEPTION, so the caller's loop carries on.
            OverseasAdLoaderLogger.w(TAG, "getDiskCacheAd.err:" + e.message)
            MixAdDiskCacheManager.saveErrorInfo(posId, CacheErrorInfo(adID, obtainType, ResponseErr.Res.L2.Pool.FILTER_EXCEPTION))
        }
    }

    /**
     * Converts one AdData and adds it to the pool for the request's position. Any exception is
     * swallowed and recorded as TRANSFORM_AD_ERROR under posId, so callers never see a failure.
     */
    internal fun transformAndAddToPool(channelReqContext: ChannelReqContext, posId: String, adID: String, obtainType: AdObtainType, adData: AdData) {
        OverseasAdLoaderLogger.d(TAG, "transformAndAddToPool:${posId},${adID},$obtainType,${adData.id}")
        try {
            val transformAd = MixChannelLoaderPro.transformAd(adData)
            MixChannelLoaderPro.addToPool(channelReqContext.posIdInfoData, transformAd, obtainType)
        } catch (e: Exception) {
            MixAdDiskCacheManager.saveErrorInfo(posId, CacheErrorInfo(adID, obtainType, ResponseErr.Res.L2.Pool.TRANSFORM_AD_ERROR))
        }
    }
}
