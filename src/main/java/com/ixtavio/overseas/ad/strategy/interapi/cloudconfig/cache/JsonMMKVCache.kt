/*
 * Keeps raw JSON strings per config key in one MMKV store and turns them into typed settings for
 * callers. Reads go through loadSwitchValue and checkAndGetInt, which parse only keys they list,
 * pull one field out of the JSON object, and keep the result in a concurrent map. Any other key
 * falls back to the caller's default. putValue writes to disk, then clears the key from memory and
 * parses it again. Errors are logged and swallowed, so callers get defaults rather than
 * exceptions.
 */
package com.ixtavio.overseas.ad.strategy.interapi.cloudconfig.cache

import com.google.gson.JsonParser
import com.ixtavio.ad.overseas.base.utils.MMKVUtils
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.tencent.mmkv.MMKV
import java.util.concurrent.ConcurrentHashMap

/*
 * 广告动态配置项(kv结构).
 */
object JsonMMKVCache {
    private const val TAG = "OVERSEAS_AD:CLOUD_CONFIG:CloudJsonMMKVCache"
    /**
     * A key is absent here until its JSON has been read and parsed. A missing entry means not
     * loaded, empty or unparsable, and callers then use their default.
     */
    private val boolCache by lazy {
        ConcurrentHashMap<String, Boolean>()
    }

    /**
     * Same rules as boolCache, filled only by checkAndGetInt.
     */
    private val intCache by lazy {
        ConcurrentHashMap<String, Int>()
    }

    private val stringCache by lazy {
        ConcurrentHashMap<String, String>()
    }

    /**
     * Created on first access. If creation throws, the field stays null and the next access tries
     * again. All callers use safe calls, so a null store just yields empty reads.
     */
    private var jsonMmkv: MMKV? = null
        get() {
            if (field != null) {
                return field
            }
            try {
                field = MMKVUtils.createMMKV("overseas_ad_json_config")
            } catch (e: Exception) {
                field = null
                AdLogUtils.e(TAG, e)
            }
            return field
        }

    /**
     * Returns false when the stored JSON is absent or has no parsable switchOpen.
     */
    fun isOccidentIVTSwitch(): Boolean {
        loadSwitchValue("occidentIVTSwitch")
        return boolCache["occidentIVTSwitch"] ?: false
    }

    /**
     * Returns an empty string when the store is null, the key is missing or the read throws.
     * Callers treat empty as "skip parsing".
     */
    private fun getRawValue(key: String): String {
        var value = ""
        try {
            value = jsonMmkv?.getString(key, "") ?: ""
        } catch (e: Exception) {
            AdLogUtils.e(TAG, "getMMkvValue ====> err key:$key", e)
        }
        AdLogUtils.d(TAG, "getMMkvValue ===> mmkv:$jsonMmkv\nkey:$key\nreturn value:$value")
        return value
    }

    /**
     * Only switch keys listed in loadSwitchValue can get a stored answer. A null key, any other
     * key, or unparsable JSON returns isDefaultOpen.
     */
    fun isConfigOpen(key: String?, isDefaultOpen: Boolean): Boolean {
        if (key == null) {
            return isDefaultOpen
        }
        loadSwitchValue(key)
        val configOpen = boolCache[key]
        AdLogUtils.d(TAG, "checkConfigOpen ===> \nkey:$key\nreturn configOpen:$configOpen")
        return configOpen ?: isDefaultOpen
    }

    /**
     * If putString throws, refreshCache is skipped and old cached values stay. If the store is
     * null, nothing is written, but the refresh still clears the key, so later reads return
     * defaults.
     */
    fun putValue(key: String?, value: String?) {
        try {
            jsonMmkv?.putString(key, value)
            AdLogUtils.d(TAG, "put ===> mmkv:$jsonMmkv\nkey:$key\nvalue:$value")
            refreshCache(key, value)
        } catch (e: Exception) {
            AdLogUtils.e(TAG, "put ===> err!!  mmkv:$jsonMmkv\nkey:$key\nvalue:$value", e)
        }
    }

    private fun refreshCache(key: String?, value: String?) {
        // A null or empty key or value leaves all three maps as they were, so values cached
        // earlier for that key go on being served.
        if (key.isNullOrEmpty() || value.isNullOrEmpty()) {
            return
        }
        // Removing first is needed because each loader returns a cached hit without reading disk.
        // Without it, the new value would never be parsed.
        boolCache.remove(key)
        intCache.remove(key)
        stringCache.remove(key)
        // Each loader acts only on keys it lists. For example, putting useNewAdChain fills
        // boolCache, while the int and string calls only return their defaults.
        loadSwitchValue(key)
        checkAndGetInt(key, 0)
        checkAndGetString(key, "")
    }

    private fun loadSwitchValue(key: String) {
        try {
            // Once cached, a value is not read from disk again until refreshCache removes it.
            if (boolCache[key] != null) return
            // For example, a stored {"switchOpen":true} caches true. A missing or non-boolean
            // field throws: for occidentIVTSwitch it reaches the outer catch, and for the other
            // switches the inner one. In every case nothing is cached.
            when (key) {
                "occidentIVTSwitch" -> {
                    val value = getRawValue(key)
                    if (value.isNotEmpty()) {
                        val configOpen =
                            JsonParser.parseString(value).asJsonObject.get("switchOpen")
                                .asBoolean
                        boolCache[key] = configOpen
                    }
                }

                "useNewAdChain",
                "admobSplashBgOptimize",
                "openEuropeanAdTracking",
                "openFoldableDeviceVerify",
                "collectRankInfoSwitch",
                "openExceptionHandler" -> {
                    try {
                        val value = getRawValue(key)
                        if (value.isNotEmpty()) {
                            val configOpen =
                                JsonParser.parseString(value).asJsonObject.get("switchOpen")
                                    .asBoolean
                            boolCache[key] = configOpen
                        }
                    } catch (e: Exception) {
                        AdLogUtils.w(TAG, e)
                    }
                }
            }
        } catch (e: Exception) {
            AdLogUtils.w(TAG, "", e)
        }
    }

    /*
     * 提供获取各个动态配置.
     */
    fun getConfigInt(key: String?, defaultValue: Int): Int {
        // A null key returns defaultValue without touching the store.
        var returnValue = defaultValue
        if (key != null) {
            returnValue = checkAndGetInt(key, defaultValue)
        }
        AdLogUtils.d(TAG, "getConfigInt ===> \nkey:$key\nreturn:$returnValue")
        return returnValue
    }

    fun getConfigString(key: String?, defaultValue: String): String {
        var returnValue = defaultValue
        if (key != null) {
            returnValue = checkAndGetString(key, defaultValue) ?: defaultValue
        }
        AdLogUtils.d(TAG, "getConfigString ===> \nkey:$key\nreturn:$returnValue")
        return returnValue
    }

    /*
     * 检查并从json中获取一个正确的int型数值.
     */
    private fun checkAndGetInt(key: String, defaultValue: Int): Int {
        var returnValue = defaultValue
        try {
            // Only getAdPoolReserveTime and retryTrackTimeInterval are parsed. For example, a
            // stored {"reserveTime":30} returns and caches 30. An empty entry or any other key
            // returns defaultValue. A missing field throws, is logged, and leaves defaultValue
            // uncached.
            returnValue = intCache[key] ?: when (key) {
                "getAdPoolReserveTime" -> {
                    val value = getRawValue(key)
                    if (value.isNotEmpty()) {
                        val reserveTime =
                            JsonParser.parseString(value).asJsonObject.get("reserveTime").asInt
                        intCache[key] = reserveTime
                        returnValue = reserveTime
                    }
                    returnValue
                }
                "retryTrackTimeInterval" -> {
                    val value = getRawValue(key)
                    if (value.isNotEmpty()) {
                        val retryTrackTimeInterval =
                            JsonParser.parseString(value).asJsonObject.get("retryTrackTimeInterval")
                                .asInt
                        intCache[key] = retryTrackTimeInterval
                        returnValue = retryTrackTimeInterval
                    }
                    returnValue
                }
                else -> {
                    returnValue
                }
            }
        } catch (e: Exception) {
            AdLogUtils.d(TAG, "checkAndGetInt.err:$key,${e.message}")
        }
        return returnValue
    }

    private fun checkAndGetString(key: String, defaultValue: String): String? {
        var returnValue = defaultValue
        try {
            // exceptionListNeedHandler and TCStringRegion return the raw stored string without
            // JSON parsing, or defaultValue when it is empty. Unless stringCache holds the key,
            // each call reads the store again.
            returnValue = stringCache[key] ?: when (key) {
                "exceptionListNeedHandler" -> {
                    getRawValue(key).ifEmpty { defaultValue }
                }
                "TCStringRegion" -> {
                    getRawValue(key).ifEmpty { defaultValue }
                }
                else -> {
                    returnValue
                }
            }
        } catch (e: Exception) {
            AdLogUtils.d(TAG, "checkAndGetString.err:$key,${e.message}")
        }
        return returnValue
    }
}
