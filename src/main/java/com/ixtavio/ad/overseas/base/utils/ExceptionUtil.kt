/*
 * Turns a possibly null throwable into its stack trace text, giving an empty string for null or
 * when rendering throws.
 */
package com.ixtavio.ad.overseas.base.utils

object ExceptionUtil {

    @JvmStatic
    fun stackTraceToString(t: Throwable?): String {
        var errorMsg = ""
        if (t != null) {
            errorMsg = try {
                t.stackTraceToString()
            } catch (e: Exception) {
                ""
            }
        }
        return errorMsg
    }
}
