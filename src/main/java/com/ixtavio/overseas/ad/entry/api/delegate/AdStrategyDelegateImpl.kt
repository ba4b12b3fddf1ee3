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

    override fun getAdStrategyCommonInfo(): CommonStrategyInfo? = AdStrategyLoader.instance.commonStrategyInfo

    override fun getChannelAppInfoDataMap(): Map<Int,ChannelAppInfoData> {
        return AdStrategyLoader.instance.commonStrategyInfo?.channelAppInfoDataMap ?: AdStrategyDelegate.EMPTY_CHANNEL_MAP
    }

    override fun getChannelAppInfoDataMapNew(): Map<Int, ChannelAppInfoData> {
        return AdStrategyLoader.instance.commonStrategyInfoNew.channelAppInfoDataMap
    }

    override fun getExpIds(posId: String?): String = AdStrategyLoader.instance.getPosIdInfoData(posId)?.expIds?:""

    override fun getMarketAtd(): Boolean =  AdStrategyLoader.instance.commonStrategyInfo?.marketAtd?:true

    override fun getMarketGoback(): Int = AdStrategyLoader.instance.commonStrategyInfo?.marketGoback?:1

    override fun getMarketShowStyle(): Int = AdStrategyLoader.instance.commonStrategyInfo?.marketShowStyle?:0

    override fun getMarketToken(): String = AdStrategyLoader.instance.commonStrategyInfo?.marketToken?:""

    override fun getPlacementId(posId: String?): String? = AdStrategyLoader.instance.getPlacementId(posId)

    override fun getPosIdInfoData(posId: String?): PosIdInfoData? = AdStrategyLoader.instance.getPosIdInfoData(posId)

    override fun getPosIdInfoDataSync(context: Context?,posId: String?): PosIdInfoData? = AdStrategyLoader.instance.getPosIdInfoData(posId)

    override fun getPosIdInfoDataSync(context: Context?,posIds: List<String?>?): List<PosIdInfoData>?  = AdStrategyLoader.instance.getPosIdInfoDataList(context, posIds)

    override fun getStType(posId: String?): Int = AdStrategyLoader.instance.getPosIdInfoData(posId)?.sttype?:0


    override fun getStrategyId(posId: String?): String = AdStrategyLoader.instance.getPosIdInfoData(posId)?.strategyId ?: ""

}
