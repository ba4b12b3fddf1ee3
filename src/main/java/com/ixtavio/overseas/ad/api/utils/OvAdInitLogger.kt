/*
 * Forwards every log call to AdLogUtils at the matching level, prefixing the caller's tag so
 * SDK-initialization messages share one tag family; @JvmStatic lets Java call these as static
 * methods.
 */
package com.ixtavio.overseas.ad.api.utils

import kotlin.jvm.JvmStatic

object OvAdInitLogger {
    @JvmStatic
    fun d(tag: String?, msg: String?) {
        AdLogUtils.d(getTag(tag), msg)
    }

    @JvmStatic
    fun e(tag: String?, msg: String?) {
        AdLogUtils.e(getTag(tag), msg)
    }

    @JvmStatic
    fun i(tag: String?, msg: String?) {
        AdLogUtils.i(getTag(tag), msg)
    }

    @JvmStatic
    fun w(tag: String?, msg: String?, e: Throwable?) {
        AdLogUtils.w(getTag(tag), msg, e)
    }

    @JvmStatic
    fun e(tag: String?, msg: String?, e: Throwable?) {
        AdLogUtils.e(getTag(tag), msg, e)
    }

    @JvmStatic
    fun w(tag: String?, msg: String?) {
        AdLogUtils.w(getTag(tag), msg)
    }

    @JvmStatic
    fun e(tag: String?, e: Throwable?) {
        AdLogUtils.e(getTag(tag), e)
    }

    /**
     * String templating turns a null tag into the text null, e.g. "Net" gives
     * OVERSEAS_AD:SDK_INIT:Net and null gives OVERSEAS_AD:SDK_INIT:null.
     */
    private fun getTag(tag: String?): String {
        return "OVERSEAS_AD:SDK_INIT:$tag"
    }
}
