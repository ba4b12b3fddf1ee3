/*
 * Stateless helpers for ad requests: URL host and path extraction, the device user agent, locale
 * language and country, random ids, and flattening a JSONObject into a string map. Each helper
 * catches its own failure, logs it through CmnLogUtils, and returns an empty string, a fallback
 * value or null instead of throwing. Only the user agent is cached, in userAgentDefault, which
 * callers can also overwrite directly.
 */
package com.ixtavio.ad.overseas.base.utils

import java.net.URL
import java.util.Locale
import java.util.UUID
import org.json.JSONException
import org.json.JSONObject

object AdCmnUtils {
    const val TAG = "CommonUtils"
    /**
     * Cached user agent. It stays null while the system property is absent, so getUserAgent reads
     * the property again on each call until a value is found.
     */
    var userAgentDefault: String? = null

    /**
     * A null or malformed url makes the URL constructor throw, and the result is then an empty
     * string.
     */
    fun getDomainName(url: String?): String {
        return try {
            URL(url).host
        } catch (e: Exception) {
            CmnLogUtils.e(TAG, "", e)
            ""
        }
    }

    fun getDomainNameAndPath(url: String?): String {
        return try {
            URL(url).run {
                host + this.path
            }
        } catch (e: Exception) {
            CmnLogUtils.e(TAG, "", e)
            ""
        }
    }

    fun getUserAgent(): String? {
        if (userAgentDefault != null) return userAgentDefault
        try {
            userAgentDefault = System.getProperty("http.agent")
        } catch (e: Exception) {
            CmnLogUtils.w(TAG, "", e)
        }
        CmnLogUtils.d(TAG, "getUserAgent=" + (userAgentDefault ?: "null"))
        return userAgentDefault
    }

    fun getLanguage(): String {
        var lang: String
        try {
            lang = Locale.getDefault().language
        } catch (e: Exception) {
            CmnLogUtils.w(TAG, "", e)
            lang = ""
            CmnLogUtils.d(TAG, "getLanguage=$lang")
            return lang
        }
        CmnLogUtils.d(TAG, "getLanguage=$lang")
        return lang
    }

    fun getCountry(): String {
        var country: String
        try {
            country = Locale.getDefault().country
        } catch (e: Exception) {
            CmnLogUtils.w(TAG, "", e)
            country = ""
            CmnLogUtils.d(TAG, "getCountry=$country")
            return country
        }
        CmnLogUtils.d(TAG, "getCountry=$country")
        return country
    }

    fun getUUID(): String {
        var uuid: String
        try {
            uuid = UUID.randomUUID().toString()
        } catch (e: Exception) {
            // If random UUID creation fails, the current time in milliseconds is used as the id
            // text.
            uuid = System.currentTimeMillis().toString() + ""
            CmnLogUtils.w(TAG, "", e)
        }
        CmnLogUtils.d(TAG, "getUUID=$uuid")
        return uuid
    }

    fun jsonObject2Map(jsonObject: JSONObject?): Map<String, String>? {
        if (jsonObject == null) {
            return null
        }
        return buildMap<String, String> {
            val keys = jsonObject.keys()
            while (keys.hasNext()) {
                val key: Any = keys.next()
                try {
                    // Keys whose value is JSON null are skipped. Other values go through
                    // getString, and a JSONException there drops only that key.
                    if (key is String && !jsonObject.isNull(key)) {
                        val value = jsonObject.getString(key)
                        this[key] = value
                    }
                } catch (e: JSONException) {
                    CmnLogUtils.w(TAG, "Invalid String value for key: $key", e)
                }
            }
        }
    }
}
