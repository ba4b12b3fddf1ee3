/*
 * Gson-based helpers that turn objects into compact or pretty JSON and parse JSON into a type or
 * an ArrayList. Serialising logs any failure and returns an empty string; parsing returns null
 * silently.
 */
package com.ixtavio.ad.overseas.base.ktext

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.ixtavio.ad.overseas.base.utils.CmnLogUtils

fun Any?.toJson(): String {
    if (this != null) {
        return try {
            Gson().toJson(this)
        } catch (e: Exception) {
            CmnLogUtils.e("JsonExt", "to json err!! ",e)
            ""
        }
    }
    // A null receiver returns an empty string without calling Gson.
    return ""
}

fun Any?.totPrettyJson(): String {
    if (this != null) {
        return try {
            GsonBuilder().setPrettyPrinting().create().toJson(this)
        } catch (e: Exception) {
            CmnLogUtils.e("JsonExt", "to json err!! ",e)
            ""
        }
    }
    return ""
}

inline fun <reified T> String.jsonToObj(): T? {
    return try {
        val gson = Gson()
        // The reified T lets the anonymous TypeToken capture generic types such as List<Foo>;
        // malformed JSON or a type mismatch returns null.
        gson.fromJson(this, object : TypeToken<T>() {}.type)
    } catch (e: Exception) {
        null
    }
}

inline fun <reified T> String.jsonToObjList(): java.util.ArrayList<T>? {
    return try {
        val gson = Gson()
        gson.fromJson(this, object : TypeToken<java.util.ArrayList<T>>() {}.type)
    } catch (e: Exception) {
        null
    }
}
