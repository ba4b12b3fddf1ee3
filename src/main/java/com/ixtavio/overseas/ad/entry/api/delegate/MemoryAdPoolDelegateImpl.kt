/*
 * Adapts the in-memory ad pool interface to AdPoolCache, passing every call and its arguments
 * straight through with no logic of its own.
 */
package com.ixtavio.overseas.ad.entry.api.delegate

import com.ixtavio.overseas.ad.api.IMultipleAd
import com.ixtavio.overseas.ad.api.delegate.IMemoryAdPool
import com.ixtavio.overseas.ad.api.pro.context.ReqContext
import com.ixtavio.overseas.ad.biz.strategy.proto.Channel
import com.ixtavio.overseas.ad.entry.nv.interapi.cache.AdPoolCache
import com.ixtavio.overseas.ad.strategy.api.response.PosIdInfoData

object MemoryAdPoolDelegateImpl : IMemoryAdPool{
    private const val USE = false

    override fun checkCacheAdFromNetInPool(posId: String?,reqContext: ReqContext) = AdPoolCache.checkCacheAdFromNetInPool(posId,reqContext)

    override fun checkHasMemoryCacheAd(posId: String?, checkChannel: Channel?) = AdPoolCache.getValidAds(posId,checkChannel)

    override fun getCacheAdFromPool(posId: String) = AdPoolCache.getAd(posId)

    /**
     * Only adds the ads through AdPoolCache.addAds, the same call RankDelegateImpl makes; no
     * ranking happens in this method itself.
     */
    override fun rankAndUpdatePool(posIdInfoData: PosIdInfoData, multipleAds: List<IMultipleAd>) {
        AdPoolCache.addAds(posIdInfoData,multipleAds)
    }
}
