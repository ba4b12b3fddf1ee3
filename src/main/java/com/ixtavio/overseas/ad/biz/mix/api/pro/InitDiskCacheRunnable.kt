/*
 * Loads the disk-cached ads for one position into the ad pool at most once. A per-position
 * AtomicBoolean from MixChannelDiskCacheHelper.initStates serves as both lock and done flag: the
 * first run does the work and sets it in finally, so later or concurrent runs see it set and
 * return. Loading happens only when SDK init allows channel 5 in the current region and the
 * position has a channel-5 entry.
 */
package com.ixtavio.overseas.ad.biz.mix.api.pro

import com.ixtavio.ad.overseas.base.cmn.ext.RegionTool
import com.ixtavio.ad.overseas.base.utils.ContextHelper
import com.ixtavio.overseas.ad.api.pro.context.ChannelReqContext
import com.ixtavio.overseas.ad.api.pro.exception.PoolException
import com.ixtavio.overseas.ad.api.pro.response.ResponseErr
import com.ixtavio.overseas.ad.api.pro.response.ResponseErr.Res.L2.Pool
import com.ixtavio.overseas.ad.api.utils.OverseasAdLoaderLogger
import com.ixtavio.overseas.ad.biz.mix.api.MixAdDiskCacheManager
import com.ixtavio.overseas.ad.biz.mix.interapi.cache.CacheErrorInfo
import com.ixtavio.overseas.ad.biz.strategy.proto.Channel
import com.ixtavio.overseas.ad.cmn.base.delegate.SdkInitConfigDelegate
import com.ixtavio.overseas.ad.entry.nv.api.params.ReqNativeAdParams
import com.ixtavio.overseas.ad.strategy.api.response.AdObtainType
import com.ixtavio.overseas.ad.strategy.api.response.ChannelPosInfoData
import com.ixtavio.overseas.ad.strategy.api.response.PosIdInfoData
import com.ixtavio.overseas.ad.strategy.api.response.RankType
import java.util.concurrent.atomic.AtomicBoolean

class InitDiskCacheRunnable(val posId: String, val posIdInfo: PosIdInfoData) : Runnable {

    override fun run() {
        // The state must already be registered for posId before this runs; a missing entry throws
        // outside the try, so no error info is saved and no flag is set.
        val state: AtomicBoolean = MixChannelDiskCacheHelper.initStates[posId]!!
        synchronized(state) {
            // A run that waited on the lock while another finished sees true here and skips the
            // work.
            if (state.get()) {
                OverseasAdLoaderLogger.i("MixChannelDiskCacheHelper", "initDiskCacheIntoPool.finish,return:${posIdInfo.adPosId}", posId)
                return
            }
            try {
                // If init is not allowed, nothing is loaded, yet the finally block still marks the
                // position done.
                if (SdkInitConfigDelegate.canInit(ContextHelper.getAppContext(), Channel.ADSERVER.value, RegionTool.getRegion(ContextHelper.getAppContext()))){
                    OverseasAdLoaderLogger.i("MixChannelDiskCacheHelper", "initDiskCacheIntoPool.start:$posId")
                    val start = System.currentTimeMillis()
                    val list = posIdInfo.channelPosInfoDataList.filter {
                        it.channel == Channel.ADSERVER.value
                    }
                    if (list.isNotEmpty()) {
                        // Only the first channel-5 entry is used; if there is none, nothing is
                        // loaded and only the end log is written.
                        val info: ChannelPosInfoData = list[0]
                        val reqParams = ReqNativeAdParams.Builder().setPosId(posId).build()
                        val reqContext = ChannelReqContext("", info, reqParams, posIdInfo)
                        // The placement id is resolved on the shared reqContext before any
                        // addDiskCacheIntoPool call that reuses it.
                        MixChannelDiskCacheHelper.resolvePlacementId(reqContext)
                        // 分池排序时按 rankOrder 逐个填充，否则同时填充 DISK 与 DISK_PREFETCH
                        if (posIdInfo.clientBiddingSwitch) {
                            OverseasAdLoaderLogger.i("MixChannelDiskCacheHelper", "initDiskCacheIntoPool.start:$posId.rank by client")
                            val rankRuleData = posIdInfo.rankRuleData
                            // With split ranking, each rankOrder value matching DISK or
                            // DISK_PREFETCH triggers its own call in list order, and other values
                            // are ignored. For example, rankOrder [DISK_PREFETCH, DISK] loads
                            // prefetch first, and a value listed twice is added twice.
                            if (rankRuleData.rankType == RankType.RANK_TYPE_SPLIT.value) {
                                rankRuleData.rankOrder
                                    .forEach {
                                        if (it == AdObtainType.AD_OBTAIN_TYPE_DISK.value) {
                                            MixChannelDiskCacheHelper.addDiskCacheIntoPool(reqContext, listOf(posId to AdObtainType.AD_OBTAIN_TYPE_DISK))
                                        } else if (it == AdObtainType.AD_OBTAIN_TYPE_DISK_PREFETCH.value) {
                                            MixChannelDiskCacheHelper.addDiskCacheIntoPool(reqContext, listOf(posId to AdObtainType.AD_OBTAIN_TYPE_DISK_PREFETCH))
                                        }
                                    }
                            } else {
                                // 混排
                                listOf(posId to AdObtainType.AD_OBTAIN_TYPE_DISK, posId to AdObtainType.AD_OBTAIN_TYPE_DISK_PREFETCH)
                                    .also { MixChannelDiskCacheHelper.addDiskCacheIntoPool(reqContext, it) }
                            }
                        } else {
                            OverseasAdLoaderLogger.i("MixChannelDiskCacheHelper", "initDiskCacheIntoPool.start:$posId.rank by server")
                            // Server-side ranking always passes both obtain types in a single
                            // call, DISK first.
                            listOf(posId to AdObtainType.AD_OBTAIN_TYPE_DISK, posId to AdObtainType.AD_OBTAIN_TYPE_DISK_PREFETCH)
                                .also { MixChannelDiskCacheHelper.addDiskCacheIntoPool(reqContext, it) }
                        }
                    }
                    OverseasAdLoaderLogger.i("MixChannelDiskCacheHelper", "initDiskCacheIntoPool.end:$posId,${System.currentTimeMillis() - start}ms")
                }else{
                    OverseasAdLoaderLogger.i("MixChannelDiskCacheHelper", "initDiskCacheIntoPool.cannotInit:$posId", posId)
                }
            } catch (e: Exception) {
                OverseasAdLoaderLogger.w("MixChannelDiskCacheHelper", "initDiskCacheIntoPool.err:$posId,${e.message}")
                // A PoolException carries its own error; any other exception falls back to the
                // init-cache reason, saved under adPosId with an empty ad id and the DISK type.
                val pool: ResponseErr.BaseErr = if (e is PoolException) e.err else Pool.INIT_POS_CACHE_EXCEPTION
                MixAdDiskCacheManager.saveErrorInfo(posIdInfo.adPosId, CacheErrorInfo("", AdObtainType.AD_OBTAIN_TYPE_DISK, pool))
            } finally {
                // Set even after an exception, so a failed init is not retried by later runs for
                // this position.
                state.set(true)
            }
        }
    }

}
