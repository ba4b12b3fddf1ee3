/*
 * Forwards frequency calls to a settable delegate. While none is set, strategy updates and
 * exposure records are dropped and canRequestAd returns true, so frequency limits never block a
 * request.
 */
package com.ixtavio.overseas.ad.cmn.base.delegate

import android.content.Context
import android.util.ArrayMap

import com.ixtavio.overseas.ad.api.delegate.IAdFrequencyDelegate
import com.ixtavio.overseas.ad.strategy.api.response.PosIdInfoData

/**
 * 该类主要用于代理[IAdFrequencyDelegate]接口的逻辑
 */
object AdFrequencyDelegate : IAdFrequencyDelegate {
    /**
     * Assigned at runtime; each call reads the current value.
     */
    var delegate: IAdFrequencyDelegate? = null

    override fun updateAdFrequencyFromStg(posIdInfoDataMap: ArrayMap<String?, PosIdInfoData>?) {
        delegate?.updateAdFrequencyFromStg(posIdInfoDataMap)
    }

    override fun recordAdExpTime(ctx: Context?, posId: String?) {
        delegate?.recordAdExpTime(ctx, posId)
    }

    override fun canRequestAd(ctx: Context?, posIdInfoData: PosIdInfoData?): Boolean {
        return delegate?.canRequestAd(ctx, posIdInfoData) ?: true
    }
}
