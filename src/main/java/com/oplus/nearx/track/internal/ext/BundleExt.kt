/*
 * Adds Bundle extensions: a vararg put that sends each key/value pair to the typed Bundle setter
 * matching the value's runtime type and returns the same bundle for chaining, and typed getters
 * that catch any Throwable from the lookup and fall back to null or the caller's default. A
 * missing key and a failed read therefore look the same to callers.
 */
package com.oplus.nearx.track.internal.ext

import android.os.Bundle
import android.os.Parcelable

/**
 * Pairs are applied in order, so a repeated key keeps the last value; null values and values of
 * unlisted types are not stored.
 */
fun Bundle.put(vararg params: Pair<String, Any?>): Bundle {
    val size = params.size
    repeat(size) {
        val (param, value) = params[it]
        // The first matching branch wins; a Bundle value is merged into this bundle with putAll,
        // so its own keys are added and param is unused.
        when (value) {
            is Int -> putInt(param, value)
            is IntArray -> putIntArray(param, value)
            is Long -> putLong(param, value)
            is LongArray -> putLongArray(param, value)
            is CharSequence -> putCharSequence(param, value)
            is String -> putString(param, value)
            is Float -> putFloat(param, value)
            is FloatArray -> putFloatArray(param, value)
            is Double -> putDouble(param, value)
            is DoubleArray -> putDoubleArray(param, value)
            is Char -> putChar(param, value)
            is CharArray -> putCharArray(param, value)
            is Short -> putShort(param, value)
            is ShortArray -> putShortArray(param, value)
            is Boolean -> putBoolean(param, value)
            is BooleanArray -> putBooleanArray(param, value)
            is Parcelable -> putParcelable(param, value)
            is Bundle -> putAll(value)
            is Array<*> -> {
                // isArrayOf checks the array's element class, so an Array<Any> holding Parcelables
                // is not stored.
                when {
                    value.isArrayOf<Parcelable>() -> putParcelableArray(
                            param,
                            value as Array<Parcelable>
                    )
                }
            }
        }
    }
    return this
}


fun Bundle.getStringSafely(param: String?): String? {
    return try {
        getString(param)
    } catch (e: Throwable) {
        null
    }
}

fun Bundle.getIntSafely(param: String?, default: Int = 0): Int {
    return try {
        getInt(param, default)
    } catch (e: Throwable) {
        default
    }
}

fun Bundle.getBoolSafely(param: String?, default: Boolean = false): Boolean {
    return try {
        getBoolean(param, default)
    } catch (e: Throwable) {
        default
    }
}

fun Bundle.getFloatSafely(param: String?, default: Float = 0f): Float {
    return try {
        getFloat(param, default)
    } catch (e: Throwable) {
        default
    }
}

fun Bundle.getLongSafely(param: String?, default: Long = 0L): Long {
    return try {
        getLong(param, default)
    } catch (e: Throwable) {
        default
    }
}

fun Bundle.getLongArraySafely(param: String?): LongArray? {
    return try {
        getLongArray(param)
    } catch (e: Throwable) {
        null
    }
}

fun Bundle.getStringArrayListSafely(param: String?): ArrayList<String>? {
    return try {
        getStringArrayList(param)
    } catch (e: Throwable) {
        null
    }
}
