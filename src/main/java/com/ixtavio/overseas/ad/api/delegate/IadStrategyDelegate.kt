/*
 * Read access to ad strategy data: per-channel app info maps, market page settings, common
 * strategy info, and per-position values such as placement id, strategy id, experiment ids and
 * request strategy type. Position lookups accept a nullable id and may return null.
 * getPosIdInfoData takes no Context, while the Sync variants take one, in both a single-id and a
 * list form.
 */
package com.ixtavio.overseas.ad.api.delegate

import android.content.Context

import com.ixtavio.overseas.ad.strategy.api.response.ChannelAppInfoData
import com.ixtavio.overseas.ad.strategy.api.response.CommonStrategyInfo
import com.ixtavio.overseas.ad.strategy.api.response.PosIdInfoData

interface IadStrategyDelegate {

    /**
     * 获取渠道应用信息
     */
    fun getChannelAppInfoDataMap(): Map<Int, ChannelAppInfoData>

    /**
     * 获取应用市场页面样式信息
     */
    fun getMarketShowStyle(): Int

    /**
     * Market page parameters that sit alongside getMarketShowStyle. The token may be null.
     */
    fun getMarketToken(): String?
    fun getMarketGoback(): Int
    fun getMarketAtd(): Boolean

    /**
     * Takes an Int channel, the same key type used by the channel app info maps, and always
     * returns a non-null String.
     */
    fun getAdSource(channel: Int): String

    /**
     * A second channel info map, separate from getChannelAppInfoDataMap. Both are keyed by Int
     * channel.
     */
    fun getChannelAppInfoDataMapNew(): Map<Int, ChannelAppInfoData>
    fun getAdStrategyCommonInfo(): CommonStrategyInfo?

    /**
     * 获取placementId
     */
    fun getPlacementId(posId: String?): String?

    /**
     * 获取渠道策略 ID
     */
    fun getStrategyId(posId: String?): String?

    /**
     * 获取实验分桶 ID 串
     */
    fun getExpIds(posId: String?): String?

    /**
     * 获取广告请求策略类型
     */
    fun getStType(posId: String?): Int

    fun getPosIdInfoData(posId: String?): PosIdInfoData?
    fun getPosIdInfoDataSync(context: Context?, posId: String?): PosIdInfoData?
    fun getPosIdInfoDataSync(context: Context?, posIds: List<String>?): List<PosIdInfoData>?
}
