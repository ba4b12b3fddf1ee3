/*
 * Decides whether an ad SDK channel may be initialized in a region, using the FORBID_REGION list
 * from the channel's cloud init config, and logs the decision with its cost when ad logging is on.
 */
package com.ixtavio.overseas.ad.strategy.api.cloudconfig

import android.content.Context

import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.api.utils.OvAdInitLogger
import com.ixtavio.overseas.ad.biz.strategy.proto.Channel
import com.ixtavio.overseas.ad.strategy.interapi.cloudconfig.CloudConfigInitUtil

import java.util.Locale

object AdChannelInitHelper {

    /**
     * Result starts false and becomes true only when channel and a non-empty region are given and
     * a config entity resolves. It turns false again if any comma-separated FORBID_REGION entry,
     * trimmed, is "ALL" or equals the region ignoring case. Example: "IN, ID" with region "id"
     * gives false, and with "TH" gives true. A null FORBID_REGION skips the loop and keeps true.
     */
    fun canInit(context: Context?, channel: Int?, region:String?): Boolean {
        val tag = "AdChannelInitHelper"
        val startTime = System.currentTimeMillis()
        var result = false
        var forbidRegion = ""
        if (channel != null) {
            val entity = if(region.isNullOrEmpty().not()) CloudConfigInitUtil.resolveSdkInitConfig(context, channel) else null
            if (region != null && entity != null) {
                forbidRegion = entity.FORBID_REGION.toString()
                result = true
                entity.FORBID_REGION?.split(",").let {
                   val upperRegion = region.uppercase(Locale.ENGLISH)
                    it?.forEach { _forbidRegion -> 
                        if ("ALL".equals(_forbidRegion.trim(), ignoreCase = true) || upperRegion.equals(_forbidRegion.trim(), ignoreCase = true)) {
                            result = false
                        }
                    }

                }
            }
        }

        if (AdLogUtils.isAdLogOpen()) {
            // A null channel is logged as channel 0.
            val channelType = Channel.fromValue(channel ?: 0)
            val time = System.currentTimeMillis() - startTime
            OvAdInitLogger.d(tag,
                "canInit == >channel:$channel, $channelType,region:$region, result:$result, "
                        + " cost time:$time" + " forbidRegion:$forbidRegion")
        }

        return result
    }

}
