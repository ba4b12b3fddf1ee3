/*
 * Singleton that forwards every strategy query to a settable delegate and returns a fixed fallback
 * when none is set. Nullable results fall back to null, and getAdSource, getStrategyId and
 * getExpIds fall back to an empty string. getStType and getMarketShowStyle fall back to 0,
 * getMarketAtd to true and getMarketGoback to 1. Both channel-map getters fall back to the shared
 * EMPTY_CHANNEL_MAP.
 */
package com.ixtavio.overseas.ad.cmn.base.delegate

import android.content.Context

import com.ixtavio.overseas.ad.api.delegate.IadStrategyDelegate
import com.ixtavio.overseas.ad.strategy.api.response.ChannelAppInfoData
import com.ixtavio.overseas.ad.strategy.api.response.CommonStrategyInfo
import com.ixtavio.overseas.ad.strategy.api.response.PosIdInfoData

/**
 * 该类主要用于代理[IadStrategyDelegate]接口的逻辑
 */
object AdStrategyDelegate : IadStrategyDelegate {
    var delegate: IadStrategyDelegate? = null

    /**
     * Both channel-map getters return this same instance whenever no delegate is set, so callers
     * get an empty map rather than null.
     */
    val EMPTY_CHANNEL_MAP: HashMap<Int, ChannelAppInfoData> = HashMap()

    override fun getPosIdInfoDataSync(ctx: Context?, posId: String?): PosIdInfoData? {
        return delegate?.getPosIdInfoDataSync(ctx, posId)
    }

    /**
     * This list overload returns null, not an empty list, when no delegate is set.
     */
    override fun getPosIdInfoDataSync(ctx: Context?, posIds: List<String>?): List<PosIdInfoData>? {
        return delegate?.getPosIdInfoDataSync(ctx, posIds)
    }

    override fun getPosIdInfoData(posId: String?): PosIdInfoData? {
        return delegate?.getPosIdInfoData(posId)
    }

    override fun getChannelAppInfoDataMap(): Map<Int, ChannelAppInfoData> {
        return delegate?.getChannelAppInfoDataMap() ?: EMPTY_CHANNEL_MAP
    }

    override fun getChannelAppInfoDataMapNew(): Map<Int, ChannelAppInfoData> {
        return delegate?.getChannelAppInfoDataMapNew() ?: EMPTY_CHANNEL_MAP
    }

    override fun getAdSource(channelId: Int): String {
        return delegate?.getAdSource(channelId) ?: ""
    }

    override fun getAdStrategyCommonInfo(): CommonStrategyInfo? {
        return delegate?.getAdStrategyCommonInfo()
    }

    override fun getStrategyId(posId: String?): String {
        return delegate?.getStrategyId(posId) ?: ""
    }

    override fun getStType(posId: String?): Int {
        return delegate?.getStType(posId) ?: 0
    }

    override fun getMarketAtd(): Boolean {
        return delegate?.getMarketAtd() ?: true
    }

    override fun getMarketToken(): String? {
        return delegate?.getMarketToken()
    }

    override fun getMarketGoback(): Int {
        return delegate?.getMarketGoback() ?: 1
    }

    override fun getMarketShowStyle(): Int {
        return delegate?.getMarketShowStyle() ?: 0
    }

    override fun getPlacementId(posId: String?): String? {
        return delegate?.getPlacementId(posId)
    }

    override fun getExpIds(posId: String?): String {
        return delegate?.getExpIds(posId) ?: ""
    }
}
