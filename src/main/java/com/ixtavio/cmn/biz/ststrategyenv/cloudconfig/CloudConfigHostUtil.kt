/*
 * Builds the fetch-strategy URL by joining the cached cloud host with a fixed path, and returns an
 * empty string when there is no context or no host.
 */
package com.ixtavio.cmn.biz.ststrategyenv.cloudconfig

import android.content.Context
import com.ixtavio.cmn.biz.ststrategyenv.apiimpl.HostUtil

object CloudConfigHostUtil {
    private const val TAG = "CloudConfigHostUtil"

    /**
     * 获取云控Host方法
     * region 地区，海外传入 ""
     * cache 是否支持硬盘缓存， true 支持
     */
    @JvmStatic
    fun getFetchStrategyUrl(context: Context?, region: String, cache: Boolean = true):String{
        var cloudConfigHost:String = ""
        if(context != null){
            val host = CloudConfigCacheManager.getCloudConfigHostFromCache(context, region,  cache)
            // An empty host stays empty rather than yielding the path alone.
            if (host.isNotEmpty()) {
                cloudConfigHost = host + path
            }
        }
        return cloudConfigHost
    }

    /**
     * Decoded lazily from HostUtil.p, once, on first use.
     */
    private val path:String by lazy {
        HostUtil.bytes2String(HostUtil.p)
    }
}
