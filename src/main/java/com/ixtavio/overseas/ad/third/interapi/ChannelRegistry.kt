package com.ixtavio.overseas.ad.third.interapi

import com.ixtavio.overseas.ad.strategy.api.response.ChannelAppInfoData
import com.ixtavio.overseas.ad.strategy.api.response.ChannelPosInfoData

import java.util.concurrent.ConcurrentHashMap

/**
 * Thread-safe record of which ad channels have registered their app info, keyed by channel number.
 * A later register call for the same channel replaces the earlier entry.
 */
object ChannelRegistry {

    // 按渠道保存的应用信息，使用并发容器
    private val channelAppInfos = ConcurrentHashMap<Int, ChannelAppInfoData>()

    enum class InitType {
        // SDK初始化
        AD_SDK_INIT,
        // 加载广告初始化
        LOAD_AD_INIT;
    }

    /**
     * 渠道初始化成功后注册其应用信息
     */
    @JvmStatic
    fun register(channel: Int, channelAppInfoData: ChannelAppInfoData) {
        channelAppInfos[channel] = channelAppInfoData
    }

    /**
     * 广告位所属渠道是否已注册应用信息
     * @param channelPosInfoData 广告位信息
     * @return 为null或渠道未注册时返回false
     */
    @JvmStatic
    fun isChannelRegistered(channelPosInfoData: ChannelPosInfoData?): Boolean {
        return if (channelPosInfoData != null) {
            // Only the presence of the channel key is checked; the stored app info is not read.
            channelAppInfos.containsKey(channelPosInfoData.channel)
        } else {
            false
        }
    }

}
