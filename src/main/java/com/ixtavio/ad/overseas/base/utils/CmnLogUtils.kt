/*
 * Static logging front end that forwards every call to a single ILogDelegate, using
 * DefaultLogDelegate when init receives none. Until init runs the delegate is null, and every log
 * call does nothing. The debug switch may be set before or after init: init applies it to the new
 * delegate, and enableDebug forwards it at once when a delegate already exists.
 */
package com.ixtavio.ad.overseas.base.utils

import android.content.Context
import com.ixtavio.ad.overseas.base.delegate.DefaultLogDelegate
import com.ixtavio.ad.overseas.base.delegate.ILogDelegate
import kotlin.jvm.JvmStatic

object CmnLogUtils {

    /**
     * 日志代理
     *
     */
    private var sLogDelegate: ILogDelegate? = null

    /**
     * Set once and never cleared. It is kept here so that init can apply it to a delegate created
     * later.
     */
    private var enableDebug = false

    /**
     * 初始化日志功能
     *
     * @param context
     * @param logDelegate
     */
    fun init(context: Context, logDelegate: ILogDelegate?) {
        internalInitLogDelegate(logDelegate ?: DefaultLogDelegate(context))
        if (enableDebug) {
            sLogDelegate?.enableDebug()
        }
    }

    /**
     * 开启log
     */
    fun enableDebug() {
        // Because of this guard, the delegate gets enableDebug at most once through this path.
        if (!enableDebug) {
            enableDebug = true
            sLogDelegate?.enableDebug()
        }
    }

    /**
     * 是否需要开启LogCat
     * @return
     */
    fun isLogOpen(): Boolean {
        return enableDebug
    }

    private fun internalInitLogDelegate(logDelegate: ILogDelegate?) {
        sLogDelegate = logDelegate
    }

    /**
     * 打印debug日志
     * @param msg
     */
    @JvmStatic
    fun d(tag: String?, msg: String?) {
        // A null tag or message becomes an empty string, so delegates never receive null text.
        sLogDelegate?.d(tag ?: "", msg ?: "")
    }

    @JvmStatic
    fun d(tag: String?, msg: String?, tr: Throwable?) {
        sLogDelegate?.d(tag ?: "", msg ?: "", tr)
    }

    @JvmStatic
    fun i(tag: String?, msg: String?) {
        sLogDelegate?.i(tag ?: "", msg ?: "")
    }

    @JvmStatic
    fun i(tag: String?, msg: String?, tr: Throwable?) {
        sLogDelegate?.i(tag ?: "", msg ?: "", tr)
    }

    @JvmStatic
    fun w(tag: String?, msg: String?) {
        sLogDelegate?.w(tag ?: "", msg ?: "")
    }

    @JvmStatic
    fun w(tag: String?, msg: String?, tr: Throwable?) {
        sLogDelegate?.w(tag ?: "", msg ?: "", tr)
    }

    @JvmStatic
    fun e(tag: String?, msg: String?) {
        sLogDelegate?.e(tag ?: "", msg ?: "")
    }

    @JvmStatic
    fun e(tag: String?, msg: String?, tr: Throwable?) {
        sLogDelegate?.e(tag ?: "", msg ?: "", tr)
    }
}
