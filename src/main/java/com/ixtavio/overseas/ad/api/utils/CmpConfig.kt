/*
 * Static entry points for consent management setup, each forwarding its arguments unchanged to the
 * matching CmpManager call.
 */
package com.ixtavio.overseas.ad.api.utils

import android.content.Context
import com.ixtavio.overseas.ad.cmn.interapi.cmp.CmpManager

object CmpConfig {

    private val TAG = "OVERSEAS_AD:CmpConfig"

    /**
     * CMP初始化
     * */
    @JvmStatic
    fun initialize(context : Context?, settingId: String?) {
        CmpManager.init(context, settingId)
    }

    /**
     * 设置cmp的最大链接时间，单位毫秒
     * */
    @JvmStatic
    fun setLazyInitDelayTime(millisecond: Long) {
        CmpManager.setTimeout(millisecond)
    }

    /**
     * 刷新TC串，isTCStringParse指定是否解析TC串
     * */
    @JvmStatic
    fun refreshTcString(context: Context?, isTCStringParse: Boolean) {
        CmpManager.refreshTcString(context, isTCStringParse)
    }

    /**
     * 刷新已选择的VendorId
     * */
    @JvmStatic
    fun refreshSelectedVendorIds() {
        CmpManager.refreshSelectedVendorIds()
    }

    /**
     * 设置TCString管控模式使用
     * */
    @JvmStatic
    fun setTCStringRegionEnabled(isTCStringRegion: Boolean) {
        CmpManager.setTcStringRegion(isTCStringRegion)
    }

}
