/*
 * Forwards every memory ad pool call to one process-wide delegate set through setDelegate, so
 * callers can use the pool interface whether or not an implementation is installed. Until a
 * delegate is set, the checks return false or an empty list and ranking does nothing, but fetching
 * a cached ad throws.
 */
package com.ixtavio.overseas.ad.cmn.base.delegate

import com.ixtavio.overseas.ad.api.IMultipleAd
import com.ixtavio.overseas.ad.api.delegate.IMemoryAdPool
import com.ixtavio.overseas.ad.api.pro.context.ReqContext
import com.ixtavio.overseas.ad.biz.strategy.proto.Channel
import com.ixtavio.overseas.ad.strategy.api.response.PosIdInfoData

/**
 * @Description: 用于解耦，持有用户的代理类
 */
object MemoryAdPoolDelegate : IMemoryAdPool {

    /**
     * Null means no delegate; each setDelegate call replaces the previous one.
     */
    private var memoryAdPool: IMemoryAdPool? = null

    override fun checkCacheAdFromNetInPool(posId: String?, reqContext: ReqContext): Boolean {
        return memoryAdPool?.checkCacheAdFromNetInPool(posId, reqContext) ?: false
    }

    /**
     * 检查内存中缓存的广告，没有代理时返回空列表
     */
    override fun checkHasMemoryCacheAd(posId: String?, checkChannel: Channel?): ArrayList<IMultipleAd?> {
        return memoryAdPool?.checkHasMemoryCacheAd(posId, checkChannel) ?: arrayListOf()
    }

    override fun getCacheAdFromPool(posId: String): Pair<IMultipleAd?, String?> {
        // Unlike the other methods, a missing delegate throws IllegalArgumentException here
        // instead of returning a default.
        return memoryAdPool?.getCacheAdFromPool(posId) ?: throw IllegalArgumentException("have no delegate")
    }

    /**
     * 媒体代理
     */
    fun setDelegate(delegate: IMemoryAdPool?) {
        memoryAdPool = delegate
    }

    fun getDelegate(): IMemoryAdPool? {
        return memoryAdPool
    }

    override fun rankAndUpdatePool(
        posIdInfoData: PosIdInfoData,
        multipleAds: List<IMultipleAd>
    ) {
        memoryAdPool?.rankAndUpdatePool(posIdInfoData, multipleAds)
    }
}
