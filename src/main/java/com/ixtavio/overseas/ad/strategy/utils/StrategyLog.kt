/*
 * Thin facade over AdLogUtils for strategy code. Every method prefixes the caller's tag with
 * OVERSEAS_AD:STRATEGY: and forwards the message and throwable unchanged, so the tag
 * OnlineStrategyImpl becomes OVERSEAS_AD:STRATEGY:OnlineStrategyImpl. @JvmStatic lets Java callers
 * invoke the methods directly on StrategyLog.
 */
package com.ixtavio.overseas.ad.strategy.utils

import com.ixtavio.overseas.ad.api.utils.AdLogUtils

object StrategyLog {

    private const val TAG_PRE = "OVERSEAS_AD:STRATEGY:"

    private fun buildTag(tag: String): String {
        return TAG_PRE + tag
    }

    @JvmStatic
    fun error(tag: String, msg: String) {
        AdLogUtils.e(buildTag(tag), msg)
    }

    @JvmStatic
    fun info(tag: String, msg: String) {
        AdLogUtils.i(buildTag(tag), msg)
    }

    @JvmStatic
    fun debug(tag: String, msg: String) {
        AdLogUtils.d(buildTag(tag), msg)
    }

    @JvmStatic
    fun warn(tag: String, msg: String, e: Throwable) {
        AdLogUtils.w(buildTag(tag), msg, e)
    }

    @JvmStatic
    fun error(tag: String, e: Throwable) {
        AdLogUtils.e(buildTag(tag), e)
    }

    @JvmStatic
    fun error(tag: String, msg: String, e: Throwable) {
        AdLogUtils.e(buildTag(tag), msg, e)
    }
}
