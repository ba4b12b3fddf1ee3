/*
 * Wraps a JSONObject parsed from a string and reads fields by name. The getters answer null,
 * false, 0 or 0.0 instead of throwing when a key is absent, holds JSON null, or cannot be
 * converted. Only create can throw, on malformed JSON, and the private constructor leaves it as
 * the only way to build one.
 */
package com.oplus.nearx.track.internal.common

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class JsonContainer private constructor(private val jsonObject: JSONObject) {
    companion object {

        @Throws(JSONException::class)
        fun create(jsonString: String): JsonContainer {
            return JsonContainer(JSONObject(jsonString))
        }
    }

    /**
     * True for a missing key or for one that holds JSON null; every getter checks it before
     * reading.
     */
    fun isEmpty(name: String): Boolean = jsonObject.isNull(name) || jsonObject.opt(name) == null

    fun getJSONObject(name: String): JSONObject? = if (isEmpty(name)) {
        null
    } else jsonObject.optJSONObject(name)

    /**
     * optString converts non-string values, so a stored 5 comes back as "5".
     */
    fun getString(name: String): String? = if (isEmpty(name)) {
        null
    } else jsonObject.optString(name)

    fun getBoolean(name: String): Boolean {
        return try {
            if (isEmpty(name)) false else jsonObject.getBoolean(name)
        } catch (e: JSONException) {
            false
        }
    }

    /**
     * A default 0 cannot be told from a stored 0, so call isEmpty to tell them apart. Numbers are
     * truncated, e.g. a stored 3.9 gives 3.
     */
    fun getInt(name: String): Int {
        return try {
            if (isEmpty(name)) 0 else jsonObject.getInt(name)
        } catch (e: JSONException) {
            0
        }
    }

    fun getLong(name: String): Long {
        return try {
            if (isEmpty(name)) 0 else jsonObject.getLong(name)
        } catch (e: JSONException) {
            0
        }
    }


    fun getDouble(name: String): Double {
        return try {
            if (isEmpty(name)) 0.0 else jsonObject.getDouble(name)
        } catch (e: JSONException) {
            0.0
        }
    }

    fun getFloat(name: String): Float {
        return try {
            // Reads through getDouble and then narrows, so any precision beyond Float is lost.
            if (isEmpty(name)) 0.0f else jsonObject.getDouble(name).toFloat()
        } catch (e: JSONException) {
            0.0f
        }
    }

    fun getJSONArray(name: String): JSONArray? {
        return try {
            if (isEmpty(name)) null else jsonObject.getJSONArray(name)
        } catch (e: JSONException) {
            null
        }
    }

    override fun toString(): String {
        return jsonObject.toString()
    }
}
