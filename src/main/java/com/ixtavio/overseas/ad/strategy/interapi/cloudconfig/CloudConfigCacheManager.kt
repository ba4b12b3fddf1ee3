/*
 * Keeps two lists from cloud configuration in memory and mirrors them to disk caches: per-channel
 * SDK init settings and area host entries. Reads load lazily: the first lookup parses the disk
 * JSON under a per-cache lock, and later lookups use the volatile in-memory list. Update methods
 * replace the memory list and then write or remove the disk entry under that same lock.
 */
package com.ixtavio.overseas.ad.strategy.interapi.cloudconfig

import com.google.gson.Gson
import com.heytap.nearx.tangramconfig.AreaHostEntity
import com.ixtavio.ad.overseas.base.ktext.toJson
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.strategy.interapi.cloudconfig.cache.HostDiskCache
import com.ixtavio.overseas.ad.strategy.interapi.cloudconfig.cache.InitDiskCache
import com.ixtavio.overseas.ad.strategy.interapi.cloudconfig.entity.SdkInitConfigEntity

object CloudConfigCacheManager {

    private const val TAG = "OVERSEAS_AD:CLOUD_CONFIG:CloudConfigCacheManager"
    /**
     * A single disk key holds the whole init config list; channels are told apart inside the list,
     * not by key.
     */
    private const val dataId = "KEY_OVERSEAS_AD_CLOUD_CONFIG_CHANNEL_INIT"

    /**
     * Empty arrays serve only as monitors, one per cache, so init work and host work do not block
     * each other.
     */
    private val initLock = ByteArray(0)
    private val hostLock = ByteArray(0)
    @Volatile
    private var initConfigCache: List<SdkInitConfigEntity>? = null
    @Volatile
    private var hostCache: List<AreaHostEntity>? = null

    private fun checkInitConfigFromDisk() {
        // Fast path without locking once a list is in memory.
        if (initConfigCache != null) {
            AdLogUtils.d(TAG, "checkInitConfigFromDisk memoryInitConfigList = $initConfigCache")
            return
        }
        synchronized(initLock) {
            val start = System.currentTimeMillis()
            try {
                val sdkInitConfigJson = InitDiskCache.get(dataId)

                val typeToken = SdkInitConfigListToken().type
                val sdkInitConfigList = Gson().fromJson<List<SdkInitConfigEntity>>(sdkInitConfigJson, typeToken)
                AdLogUtils.d(TAG, "checkInitConfigFromDisk cost time:" + (System.currentTimeMillis() - start)
                        + ", sdkInitConfigList:" + sdkInitConfigList)
                // A missing or empty disk entry parses to null and is stored as an empty list, so
                // later calls skip the disk. An exception leaves the cache null, so the next
                // lookup tries the disk again.
                initConfigCache = sdkInitConfigList ?: emptyList()
            } catch (e: Exception) {
                AdLogUtils.e(TAG, "checkInitConfigFromDisk error! $e")
            }
        }
    }

    private fun checkGlobalHostFromDisk(region: String?) {
        if (hostCache != null) {
            return
        }
        synchronized(hostLock) {
            //get hosts from disk.
            val start = System.currentTimeMillis()
            try {
                // Disk entries are kept per region, but the memory list is a single value. Once it
                // is loaded, calls with another region reuse it until updateGlobalHost replaces
                // it.
                val hostCacheGson = HostDiskCache.get(region)
                val typeToken = AreaHostListToken().type
                hostCache = Gson().fromJson<List<AreaHostEntity>>(hostCacheGson, typeToken)
                AdLogUtils.d(TAG, "checkGlobalHostFromDisk ====>  read from disk cache, costTime:"
                        + (System.currentTimeMillis() - start) + "   hostCacheGson:" + hostCacheGson)
            } catch (e: Exception) {
                AdLogUtils.e(TAG, "checkGlobalHostFromDisk ====>  read from disk cache,   fromJson err:", e)
            }
            // Unlike the init path, a parse failure here still leaves an empty list, so the disk
            // is not read again unless updateGlobalHost sets null.
            if (hostCache == null) {
                hostCache = arrayListOf()
            }
        }
    }

    /**
     * 更新渠道对应的init配置，并写入硬盘
     */
    fun updateInitConfig(sdkInitConfigList: List<SdkInitConfigEntity>?) {
        AdLogUtils.d(TAG, "updateInitConfig sdkInitConfigList = $sdkInitConfigList")
        synchronized(initLock) {
            // Memory is replaced before the disk write, so a failed write still leaves callers
            // seeing the new list for this process. A null list clears memory, so the next lookup
            // reloads from disk.
            initConfigCache = sdkInitConfigList
            try {
                val start = System.currentTimeMillis()
                if (sdkInitConfigList != null) {
                    val sdkInitConfigJson = sdkInitConfigList.toJson()
                    AdLogUtils.d(TAG, "sdkInitConfigJson==>$sdkInitConfigJson")
                    InitDiskCache.put(dataId, sdkInitConfigJson)
                    AdLogUtils.d(TAG, "updateInitConfigToDisk cost time==>${System.currentTimeMillis() - start}")
                } else {
                    AdLogUtils.d(TAG, "sdkInitConfig == null, remove!")
                    // A null list deletes the disk entry instead of writing anything.
                    InitDiskCache.remove(dataId)
                }
            } catch (e: Exception) {
                AdLogUtils.e(TAG, "updateInitConfigToDisk error!==>$e")
            }
        }
    }

    /**
     * 更新全局的运营域名，只根据region存入硬盘
     */
    fun updateGlobalHost(region: String?, hostList: List<AreaHostEntity>?) {
        AdLogUtils.d(TAG, "updateGlobalHost ====> region:$region")
        synchronized(hostLock) {
            //update memory cache
            hostCache = hostList
            //update disk cache
            if (hostList != null) {
                try {
                    val json = hostList.toJson()
                    AdLogUtils.d(TAG, "updateGlobalHostToDisk ====> region:" + region + " json:" + json)
                    // Stored under the caller's region, the same key getGlobalHost later reads
                    // with.
                    HostDiskCache.put(region, json)
                } catch (e: Exception) {
                    AdLogUtils.e(TAG, "updateGlobalHostToDisk ====> region:" + region + " error:" + e)
                }
            } else {
                // Only this region's disk entry is removed. Memory is also null now, so the next
                // getGlobalHost reloads from disk.
                HostDiskCache.remove(region)
                AdLogUtils.i(TAG, "updateGlobalHostToDisk ====> region:" + region + " remove!!!")
            }
        }
    }

    fun getGlobalHost(region: String?): String? {
        // Traced through the loop: [DEFAULT→a, SG→b] returns b; [DEFAULT→a] returns a; [SG→b,
        // DEFAULT→a] returns b without reaching DEFAULT. An empty or failed list returns an empty
        // string, never null.
        var overseasHost = ""
        var defaultHost = ""
        try {
            checkGlobalHostFromDisk(region)
            hostCache?.let {
                for (host in it) {
                    if (host.area == "DEFAULT") {//兜底域名
                        defaultHost = host.host
                    } else {//currentRegion的运营环境域名
                        overseasHost = host.host
                        // The first non-DEFAULT entry wins and stops the scan. Among DEFAULT
                        // entries before it, the last one seen is kept as the fallback.
                        break
                    }
                }
            }
        } catch (e: Exception) {
            AdLogUtils.i(TAG, "getGlobalHostFromCache error !!!====> ", e)
        }
        return if (overseasHost.isEmpty()) defaultHost else overseasHost
    }

    fun getInitConfigByChannel(channel: Int?): SdkInitConfigEntity? {
        return try {
            checkInitConfigFromDisk()
            // A null channel matches an entry whose CHANNEL is null, because both sides of == are
            // then null. With several matches, the first in list order is returned.
            var result: SdkInitConfigEntity? = null
            initConfigCache?.let {
                for (sdkInitConfig in it) {
                    if (sdkInitConfig.CHANNEL?.toInt() == channel) {
                        result = sdkInitConfig
                        break
                    }
                }
            }
            result
        } catch (e: Exception) {
            // Any failure while loading or converting CHANNEL yields null, the same result as no
            // match.
            AdLogUtils.i(TAG, "getInitConfigFromCache error !!!====> ", e)
            null
        }
    }
}
