/*
 * Adds string helpers for JSON parsing, an https prefix check, and joining or splitting lists on a
 * "|" divider.
 */
@file:JvmName("StringExtKt")

package com.ixtavio.ad.overseas.base.utils

import android.text.TextUtils
import org.json.JSONException
import org.json.JSONObject
import java.util.Locale

/**
 * @FileName: com.ixtavio.ad.overseas.base.utils.StringExt
 */

/**
 * Json 字符串转 Map
 */
fun String.toMap(): Map<String, String>? {
    // Returns null for empty text or text that fails to parse as a JSON object; only JSONException
    // is caught.
    return if (!TextUtils.isEmpty(this)) {
        try {
            AdCmnUtils.jsonObject2Map(JSONObject(this))
        } catch (e: JSONException) {
            CmnLogUtils.w("CommonUtils", "", e)
            null
        }
    } else null
}

fun String.isHttps(): Boolean {
    return !TextUtils.isEmpty(this) && this.lowercase(Locale.getDefault()).startsWith("https")
}

fun String.isJson(): Boolean {
    return try {
        // Only object text passes; a JSON array such as "[1]" fails this constructor and returns
        // false.
        JSONObject(this)
        true
    } catch (e: Exception) {
        false
    }
}

/**
 * Example: ["a","b","c"] becomes "a|b|c", and null or empty gives "". Items that contain "|" will
 * not split back into the same list.
 */
fun List<String>?.mergeListToStrByDivider(): String {
    if (this.isNullOrEmpty()) {
        return ""
    }

    if (this.size == 1) {
        return this[0] ?: ""
    }

    val sb = StringBuilder()
    this.forEachIndexed { index, content ->
        if (index == 0) {
            sb.append(content)
        } else {
            sb.append("|").append(content)
        }
    }
    return sb.toString()
}

fun String?.splitStringToListByDivider(): List<String> {
    if (this.isNullOrEmpty()) {
        return emptyList()
    }
    // Example: "a||b" splits into "a", "" and "b".
    return this.split("|")
}
