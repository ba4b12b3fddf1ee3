/*
 * Singleton disk cache for channel init config. It gives BaseAdConfigMMKVCache a log tag and a
 * separately named MMKV store, keeping these entries apart from the host cache.
 */
package com.ixtavio.overseas.ad.strategy.interapi.cloudconfig.cache

import com.ixtavio.ad.overseas.base.utils.MMKVUtils
import com.ixtavio.overseas.ad.cmn.base.cache.configcache.BaseAdConfigMMKVCache
import com.tencent.mmkv.MMKV

/*
 * 渠道信息配置.
 */
object InitDiskCache : BaseAdConfigMMKVCache() {
    override var tag = "OVERSEAS_AD:CLOUD_CONFIG:CloudInitDiskCache"

    override val mmkv: MMKV? = MMKVUtils.createMMKV("overseas_ad_cloud_config_channel_init")
}
