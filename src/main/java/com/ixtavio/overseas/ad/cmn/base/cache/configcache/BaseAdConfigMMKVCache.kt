/*
 * Wraps a subclass-supplied MMKV instance as a string key-value store for ad config. Every public
 * method is synchronized on the instance, and every MMKV exception is caught and logged instead of
 * thrown. A null mmkv turns writes into no-ops and reads into empty strings.
 */
package com.ixtavio.overseas.ad.cmn.base.cache.configcache

import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.tencent.mmkv.MMKV

abstract class BaseAdConfigMMKVCache {
    /**
     * If a subclass leaves this null, every call still succeeds but stores and returns nothing.
     */
    abstract val mmkv: MMKV?

    @Synchronized
    fun put(key: String?, value: String?) {
        try {
            mmkv?.putString(key ?: "", value ?: "")
            AdLogUtils.d(
                tag, "put ===> \n" +
                        "key:$key\n" +
                        "value is:$value"
            )
        } catch (e: Exception) {
            AdLogUtils.e(tag, e)
        }
    }

    @Synchronized
    operator fun get(key: String?): String {
        var value = ""
        try {
            // A missing key and a failed read both yield "", so callers cannot tell an absent key
            // from a stored empty value.
            value = mmkv?.getString(key, "") ?: ""
        } catch (e: Exception) {
            AdLogUtils.e(tag, e)
        }
        AdLogUtils.d(
            tag, "get ===> \n" +
                    "key:$key\n" +
                    "value is:$value"
        )
        return value
    }

    @Synchronized
    fun remove(key: String?) {
        var isRemoved = false
        try {
            mmkv?.remove(key)
            // Set whenever no exception was thrown, including when mmkv is null.
            isRemoved = true
        } catch (e: Exception) {
            AdLogUtils.e(tag, e)
        }
        AdLogUtils.d(tag, "remove ===> $key \n" + "result is:$isRemoved")
    }

    @Synchronized
    fun clear() {
        var isClear = false
        try {
            mmkv?.clearAll()
            isClear = true
        } catch (e: Exception) {
            AdLogUtils.e(tag, e)
        }
        AdLogUtils.d(tag, "clear ===> $isClear")
    }

    abstract var tag: String
}
