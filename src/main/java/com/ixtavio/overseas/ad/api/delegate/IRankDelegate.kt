/*
 * Ranking step for a position's loaded ads. Its signature matches IMemoryAdPool's method of the
 * same name.
 */
package com.ixtavio.overseas.ad.api.delegate

import com.ixtavio.overseas.ad.api.IMultipleAd
import com.ixtavio.overseas.ad.strategy.api.response.PosIdInfoData

interface IRankDelegate {

    /**
     * 对广告排序并更新广告池
     */
    fun rankAndUpdatePool(posIdInfoData: PosIdInfoData,  multipleAds: List<IMultipleAd>)
}
