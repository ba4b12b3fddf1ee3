/*
 * In-memory ad cache keyed by position id. rankAndUpdatePool ranks ads and stores them. Lookups
 * then fetch a single cached ad, list ads optionally filtered by Channel, or check whether
 * network-sourced ads are present for a ReqContext.
 */
package com.ixtavio.overseas.ad.api.delegate

import com.ixtavio.overseas.ad.api.IMultipleAd
import com.ixtavio.overseas.ad.api.pro.context.ReqContext
import com.ixtavio.overseas.ad.biz.strategy.proto.Channel
import com.ixtavio.overseas.ad.strategy.api.response.PosIdInfoData

interface IMemoryAdPool {
    /**
     * 从广告池取缓存广告
     *
     * @return 包含广告数据和字符串信息的Pair
     */
    fun getCacheAdFromPool(posId: String): Pair<IMultipleAd?, String?>

    /**
     * 检查内存广告池中是否有来自网络请求的缓存广告
     */
    fun checkCacheAdFromNetInPool(posId: String?, reqContext: ReqContext): Boolean

    /**
     * 对广告排序并更新广告池
     */
    fun rankAndUpdatePool(posIdInfoData: PosIdInfoData,  multipleAds: List<IMultipleAd>)

    /**
     * 判断内存中是否有广告
     *
     * @return 内存中找到的广告列表
     */
    fun checkHasMemoryCacheAd(posId: String?, checkChannel: Channel?): ArrayList<IMultipleAd?>
}
