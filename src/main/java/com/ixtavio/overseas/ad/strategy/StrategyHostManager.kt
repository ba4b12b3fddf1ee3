/*
 * Chooses the address used to fetch ad strategy and reports whether one exists.
 * getFetchStrategyUrl tries three sources in order: a test address, then a cloud-config address
 * resolved for the device region, then RegionHostBuilder's local address. hasAdStrategy repeats
 * the last two steps and records which source produced an address as a StrategyType. The only
 * shared state is TAG.
 */
package com.ixtavio.overseas.ad.strategy

import android.content.Context
import com.ixtavio.ad.overseas.base.cmn.ext.RegionTool
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.strategy.api.StrategyUtils
import com.ixtavio.overseas.ad.strategy.interapi.cloudconfig.RegionHostResolver

object StrategyHostManager {

    /**
     * 获取广告策略服务请求地址
     * 查询优先级: 1. 测试环境 -> 2. 云控 -> 3. 本地默认配置
     */
    @JvmStatic
    fun getFetchStrategyUrl(context: Context): String {
        // 1. 测试环境 (优先级最高)
        val testUrl = StrategyUtils.getFetchStrategyTestUrl(context)
        // Any non-empty test address wins outright, and the region is not read at all.
        if (testUrl.isNotEmpty()) {
            AdLogUtils.i(TAG, "getFetchStrategyUrl ====> return test url:$testUrl")
            return testUrl
        }

        // 2. 云控
        val region = RegionTool.getRegion(context)
        val cloudControlUrl = RegionHostResolver.resolveHost(context, region)
        if (cloudControlUrl.isNotEmpty()) {
            AdLogUtils.i(TAG, "getFetchStrategyUrl ====> return cloud-config url:$cloudControlUrl")
            return cloudControlUrl
        }

        // 3. 本地默认配置
        val defaultHostUrl = RegionHostBuilder.buildHostUrl(region ?: "")
        AdLogUtils.i(TAG, "getFetchStrategyUrl ====> return local host url:$defaultHostUrl")
        // This can be empty for a no-ad region, and the caller gets that empty string unchecked.
        return defaultHostUrl
    }

    /**
     * 是否有广告策略服务请求地址
     */
    @JvmStatic
    fun hasAdStrategy(context: Context?, region: String? = RegionTool.getRegion(context)): Boolean {
        var strategyType = StrategyType.NONE
        var strategyUrl = ""
        if (context != null) {
            try {
                // 1. 判断云控链接
                val cloudControlUrl = RegionHostResolver.resolveHost(context, region)
                if (cloudControlUrl.isNotEmpty()) {
                    strategyType = StrategyType.CLOUD_CONFIG
                    strategyUrl = cloudControlUrl
                } else {
                    // 2. 判断本地地区链接
                    val defaultHostUrl = RegionHostBuilder.buildHostUrl(region ?: "")
                    strategyUrl = defaultHostUrl
                    // An empty local address leaves the type at NONE, and the empty string is only
                    // logged.
                    if (defaultHostUrl.isNotEmpty()) {
                        strategyType = StrategyType.LOCAL
                    }
                }
            } catch (e: Exception) {
                AdLogUtils.d(TAG, " hasAdStrategy ====> region:$region hasStrategy:error:$e")
            }
        }
        val hasStrategy = (strategyType != StrategyType.NONE)
        AdLogUtils.d(TAG, " hasAdStrategy ====> region:$region hasStrategy:$hasStrategy  strategyType:$strategyType strategyUrl:$strategyUrl")
        return hasStrategy
    }

    /**
     * NONE means neither cloud config nor the local table gave an address.
     */
    enum class StrategyType {
        NONE, LOCAL, CLOUD_CONFIG
    }

    private const val TAG = "AdStrategyHostManager"

}
