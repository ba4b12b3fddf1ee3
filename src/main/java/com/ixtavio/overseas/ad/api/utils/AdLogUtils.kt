/*
 * Thin front over CmnLogUtils that accepts null tags, messages and throwables, turning a null tag
 * or message into an empty string before forwarding. Each level method maps to one CmnLogUtils
 * call, and the error and warning forms that take only a throwable send an empty message.
 * delayAsyncLog runs a caller's logging work on a background coroutine, but only while CmnLogUtils
 * reports logging as open. When logging is closed, the work is never run, so the cost of building
 * its message is skipped.
 */
package com.ixtavio.overseas.ad.api.utils

import com.ixtavio.ad.overseas.base.utils.CmnLogUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object AdLogUtils {
    private val tag = "AdLogUtils"

    @JvmStatic
    fun enableDebug() {
        CmnLogUtils.enableDebug()
    }

    @JvmStatic
    fun i(tag: String?, msg: String?) {
        CmnLogUtils.i(tag ?: "", msg ?: "")
    }

    @JvmStatic
    fun w(tag: String?, throwable: Throwable?) {
        CmnLogUtils.w(tag ?: "", "", throwable)
    }
    @JvmStatic
    fun d(tag: String?, msg: String?) {
        CmnLogUtils.d(tag ?: "", msg ?: "")
    }

    @JvmStatic
    fun d(tag: String?, msg: String?, throwable: Throwable?) {
        CmnLogUtils.d(tag ?: "", msg ?: "", throwable)
    }

    @JvmStatic
    fun e(tag: String?, throwable: Throwable?) {
        CmnLogUtils.e(tag ?: "", "", throwable)
    }

    @JvmStatic
    fun e(tag: String?, msg: String?) {
        CmnLogUtils.e(tag ?: "", msg ?: "")
    }

    @JvmStatic
    fun w(tag: String?, msg: String?) {
        CmnLogUtils.w(tag ?: "", msg ?: "")
    }

    fun i(tag: String?, msg: String?, throwable: Throwable?) {
        CmnLogUtils.i(tag?: "", msg?: "", throwable)
    }

    @JvmStatic
    fun e(tag: String?, msg: String?, throwable: Throwable?) {
        CmnLogUtils.e(tag?: "", msg?: "", throwable)
    }
    @JvmStatic
    fun w(tag: String?, msg: String?, throwable: Throwable?) {
        CmnLogUtils.w(tag?: "", msg?: "", throwable)
    }

    @JvmStatic
    fun isAdLogOpen(): Boolean {
        return CmnLogUtils.isLogOpen()
    }

    /**
     * Each call starts a new CoroutineScope on Dispatchers.Default that nothing cancels, so the
     * work can run after the caller returns and in no fixed order relative to other log calls. A
     * null function still launches a coroutine that does nothing.
     */
    @JvmStatic
    fun delayAsyncLog(function: (() -> Any?)?) {
        if(isAdLogOpen()) {
            try {
                CoroutineScope(Dispatchers.Default).launch {
                    try {
                        function?.invoke()
                    } catch (e: Exception) {
                        e("delayAsyncLog", e)
                    }
                }
            } catch (e: Exception) {
                e(tag, e)
            }
        }
    }

    @JvmStatic
    fun delayAsyncLog(runnable: Runnable?) {
        if(isAdLogOpen()) {
            runnable?.apply {
                try {
                    CoroutineScope(Dispatchers.Default).launch {
                        try {
                            this@apply.run()
                        } catch (e: Exception) {
                            e("delayAsyncLog", e)
                        }
                    }
                } catch (e: Exception) {
                    e(tag, e)
                }
            }
        }
    }
}
