/*
 * Wraps AdLogUtils so loader messages share one tag scheme. Each call builds its tag through
 * getTag, which prefixes the caller's tag with OVERSEAS_AD:AD_LOADER: and adds a posId segment
 * when one is given. The many overloads only fill in an empty message, a null throwable or an
 * empty posId before reaching the form that calls AdLogUtils for that level.
 */
package com.ixtavio.overseas.ad.api.utils

import android.text.TextUtils

object OverseasAdLoaderLogger {
    @JvmStatic
    fun d(tag: String, msg: String, posId: String? = null) =
        AdLogUtils.d(getTag(tag, posId), msg)


    @JvmStatic
    fun e(tag: String, msg: String, throwable: Throwable) =
        e(tag, msg, throwable, "")


    @JvmStatic
    fun e(tag: String, msg: String, posId: String? = null) = e(tag, msg, null, posId)

    /**
     * TextUtils.isEmpty treats null and empty posId alike, so overloads passing "" get the shorter
     * tag. For example, tag Load with posId 12 gives OVERSEAS_AD:AD_LOADER:Load:posId:12.
     */
    private fun getTag(tag: String, posId: String?) =
        if (TextUtils.isEmpty(posId)) "OVERSEAS_AD:AD_LOADER:$tag" else "OVERSEAS_AD:AD_LOADER:$tag:posId:$posId"

    @JvmStatic
    fun i(tag: String, msg: String, posId: String? = null) {
        AdLogUtils.i(getTag(tag, posId), msg)
    }

    @JvmStatic
    fun w(tag: String, msg: String, throwable: Throwable) =
        w(tag, msg, throwable, "")


    @JvmStatic
    fun w(tag: String, msg: String, posId: String? = null) = w(tag, msg, null, posId)


    @JvmStatic
    fun d(tag: String, msg: String) = d(tag, msg, "")

    /**
     * The throwable-only overloads pass an empty message together with the throwable, and an empty
     * posId unless one is given.
     */
    @JvmStatic
    fun e(tag: String, throwable: Throwable?) = e(tag, "", throwable, "")

    @JvmStatic
    fun e(tag: String, e: Throwable?, posId: String? = null) = e(tag, "", e, posId)

    @JvmStatic
    fun i(tag: String, msg: String, throwable: Throwable? = null, posId: String? = null) =
        AdLogUtils.i(getTag(tag, posId), msg, throwable)

    @JvmStatic
    fun w(tag: String, throwable: Throwable?) = w(tag, "", throwable, "")

    @JvmStatic
    fun w(tag: String, e: Throwable?, posId: String? = null) = w(tag, "", e, posId)

    @JvmStatic
    fun e(tag: String, msg: String) {
        e(tag, msg, null, "")
    }

    @JvmStatic
    fun e(tag: String, msg: String, throwable: Throwable? = null, posId: String? = null) =
        AdLogUtils.e(getTag(tag, posId), msg, throwable)

    @JvmStatic
    fun i(tag: String, msg: String) = i(tag, msg, "")

    @JvmStatic
    fun w(tag: String, msg: String) = w(tag, msg, null, "")

    @JvmStatic
    fun w(tag: String, msg: String, throwable: Throwable? = null, posId: String? = null) =
        AdLogUtils.w(getTag(tag, posId), msg, throwable)
}
