/*
 * Singleton disk cache for the global host cloud config. It gives BaseAdConfigMMKVCache, which it
 * extends, a log tag and its own named MMKV store.
 */
package com.ixtavio.overseas.ad.strategy.interapi.cloudconfig.cache

import com.ixtavio.ad.overseas.base.utils.MMKVUtils
import com.ixtavio.overseas.ad.cmn.base.cache.configcache.BaseAdConfigMMKVCache
import com.tencent.mmkv.MMKV

/*
 * 全局Host云配置的磁盘缓存.
 */
object HostDiskCache : BaseAdConfigMMKVCache() {
    override var tag = "OVERSEAS_AD:CLOUD_CONFIG:CloudHostDiskCache"

    override val mmkv: MMKV? = MMKVUtils.createMMKV("overseas_ad_cloud_config_global_host")
}
