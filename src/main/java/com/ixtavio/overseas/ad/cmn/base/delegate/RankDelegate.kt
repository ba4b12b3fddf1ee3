/*
 * Forwards rankAndUpdatePool to one delegate held by this object; while no delegate is set, the
 * call does nothing.
 */
package com.ixtavio.overseas.ad.cmn.base.delegate

import com.ixtavio.overseas.ad.api.IMultipleAd
import com.ixtavio.overseas.ad.api.delegate.IRankDelegate
import com.ixtavio.overseas.ad.strategy.api.response.PosIdInfoData

object RankDelegate : IRankDelegate {
    /**
     * Set or cleared by setDelegate; a later call replaces the earlier delegate.
     */
    private var rankDelegate: IRankDelegate? = null

    override fun rankAndUpdatePool(
        posIdInfoData: PosIdInfoData,
        multipleAds: List<IMultipleAd>
    ) {
        rankDelegate?.rankAndUpdatePool(posIdInfoData, multipleAds)
    }

    fun setDelegate(delegate: IRankDelegate?) {
        this.rankDelegate = delegate
    }

    fun getDelegate(): IRankDelegate? {
        return rankDelegate
    }
}
