/*
 * Exposes the ad-strategy settings held by the AdStrategyLoader singleton through the
 * IadStrategyDelegate interface, reading them fresh on every call instead of caching them here.
 * Per-position values come from the PosIdInfoData looked up by posId, and global values come from
 * the common strategy info. When the needed data is absent, most getters fall back to a fixed
 * default such as an empty string, zero, one or true.
 */
package com.ixtavio.overseas.ad.entry.api.delegate

import android.content.Context
import com.ixtavio.overseas.ad.api.delegate.IadStrategyDelegate
import com.ixtavio.overseas.ad.cmn.base.delegate.AdStrategyDelegate
import com.ixtavio.overseas.ad.strategy.api.AdStrategyLoader
import com.ixtavio.overseas.ad.strategy.api.StrategyUtils
import com.ixtavio.overseas.ad.strategy.api.response.ChannelAppInfoData
import com.ixtavio.overseas.ad.strategy.api.response.CommonStrategyInfo
import com.ixtavio.overseas.ad.strategy.api.response.PosIdInfoData

object AdStrategyDelegateImpl:IadStrategyDelegate{
    override fun getAdSource(channel: Int): String = StrategyUtils.getAdSource(channel)

    override fun getAdStrategyCommonInfo(): CommonStrategyInfo? = AdStrategyLoader.getInstance().commonStrategyInfo

    override fun getChannelAppInfoDataMap(): Map<Int,ChannelAppInfoData> {
        // Falls back to the shared AdStrategyDelegate.EMPTY_CHANNEL_MAP when no common strategy
        // info is loaded, so callers never receive null.
        return AdStrategyLoader.getInstance().commonStrategyInfo?.channelAppInfoDataMap ?: AdStrategyDelegate.EMPTY_CHANNEL_MAP
    }

    override fun getChannelAppInfoDataMapNew(): Map<Int, ChannelAppInfoData> {
        // Unlike the method above, this reads commonStrategyInfoNew directly, with no fallback
        // applied to the info object.
        return AdStrategyLoader.getInstance().commonStrategyInfoNew.channelAppInfoDataMap
    }

    override fun getExpIds(posId: String?): String = AdStrategyLoader.getInstance().getPosIdInfoData(posId)?.expIds?:""

    /**
     * With no common info loaded, marketAtd defaults to true and marketGoback below defaults to 1,
     * not to false or 0.
     */
    override fun getMarketAtd(): Boolean =  AdStrategyLoader.getInstance().commonStrategyInfo?.marketAtd?:true

    override fun getMarketGoback(): Int = AdStrategyLoader.getInstance().commonStrategyInfo?.marketGoback?:1

    override fun getMarketShowStyle(): Int = AdStrategyLoader.getInstance().commonStrategyInfo?.marketShowStyle?:0

    override fun getMarketToken(): String = AdStrategyLoader.getInstance().commonStrategyInfo?.marketToken?:""

    override fun getPlacementId(posId: String?): String? = AdStrategyLoader.getInstance().getPlacementId(posId)

    override fun getPosIdInfoData(posId: String?): PosIdInfoData? = AdStrategyLoader.getInstance().getPosIdInfoData(posId)

    /**
     * The context is not used, so this single-position variant gives the same result as
     * getPosIdInfoData.
     */
    override fun getPosIdInfoDataSync(context: Context?,posId: String?): PosIdInfoData? = AdStrategyLoader.getInstance().getPosIdInfoData(posId)

    override fun getPosIdInfoDataSync(context: Context?,posIds: List<String>?): List<PosIdInfoData>?  = AdStrategyLoader.getInstance().getPosIdInfoDataList(context, posIds)

    override fun getStType(posId: String?): Int = AdStrategyLoader.getInstance().getPosIdInfoData(posId)?.sttype?:0


    override fun getStrategyId(posId: String?): String = AdStrategyLoader.getInstance().getPosIdInfoData(posId)?.strategyId ?: ""

}
