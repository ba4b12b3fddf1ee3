/*
 * Declares one hook per log level, from verbose to error, each taking a tag, a format string, an
 * optional throwable and format arguments, and returning a Boolean.
 */
package com.oplus.nearx.track.internal.utils

interface ILogHook {
    fun v(tag: String, format: String, error: Throwable? = null, vararg obj: Any?): Boolean
    fun d(tag: String, format: String, error: Throwable? = null, vararg obj: Any?): Boolean
    fun i(tag: String, format: String, error: Throwable? = null, vararg obj: Any?): Boolean
    fun w(tag: String, format: String, error: Throwable? = null, vararg obj: Any?): Boolean
    fun e(tag: String, format: String, error: Throwable? = null, vararg obj: Any?): Boolean
}
