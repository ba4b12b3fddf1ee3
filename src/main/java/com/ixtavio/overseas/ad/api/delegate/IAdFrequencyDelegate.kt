/*
 * Frequency control for ad positions. Limits are loaded from strategy data keyed by position id,
 * the last exposure time per position is recorded, and canRequestAd answers whether a position may
 * request an ad now.
 */
package com.ixtavio.overseas.ad.api.delegate

import android.content.Context
import android.util.ArrayMap

import com.ixtavio.overseas.ad.strategy.api.response.PosIdInfoData

interface IAdFrequencyDelegate {
    /**
     * 从策略数据更新频控数据
     */
    fun updateAdFrequencyFromStg(posIdInfoDataMap: ArrayMap<String?, PosIdInfoData>?)

    /**
     * 记录广告最后一次曝光时间
     */
    fun recordAdExpTime(context: Context?, posId: String?)

    /**
     * 能否请求广告
     */
    fun canRequestAd(context: Context?, posIdInfoData: PosIdInfoData?): Boolean
}
