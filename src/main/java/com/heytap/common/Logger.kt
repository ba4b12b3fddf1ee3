/*
 * Writes tagged lines to the Android log, filtered by a minimum level, and gives an optional hook
 * the first chance at each line. Each of v, d, i, w and e follows the same steps. It checks the
 * level and builds the full tag. It then offers the raw format, throwable and arguments to the
 * hook. Only when there is no hook, or the hook does not return true, does it format the text and
 * pass it with the throwable to android.util.Log.
 */
package com.heytap.common

import android.util.Log
import java.util.Locale

/**
 * logLevel is set only here, and calls that rank below it are dropped. tagPrefix defaults to
 * TAG_HEYTAP.
 */
class Logger(
    private var logLevel: LogLevel = LogLevel.LEVEL_WARNING,
    private val tagPrefix: String = TAG_HEYTAP
) {
    companion object {
        private var TAG_HEYTAP = "TapHttp"
    }

    private var logHook: ILogHook? = null

    fun setLogHook(logHook: ILogHook) {
        this.logHook = logHook
    }

    /**
     * With the default prefix, a null or empty tag gives "TapHttp", and "Dns" gives "TapHttp.Dns".
     */
    private fun mixTag(tag: String?): String {
        return if (tag.isNullOrEmpty()) {
            tagPrefix
        } else {
            "$tagPrefix.$tag"
        }
    }

    fun v(tag: String, format: String, throwable: Throwable? = null, vararg obj: Any?) {
        // This relies on LogLevel's ordering. With the default LEVEL_WARNING, v, d and i return
        // here, while w and e continue.
        if (logLevel > LogLevel.LEVEL_VERBOSE) return
        // The hook receives the unformatted format and arguments. A true result means it has
        // handled the line, so Log.v is skipped.
        if (logHook?.v(mixTag(tag), format, throwable, *obj) != true) {
            Log.v(mixTag(tag), formatLog(format, *obj), throwable)
        }
    }

    fun d(tag: String, format: String, throwable: Throwable? = null, vararg obj: Any?) {
        if (logLevel > LogLevel.LEVEL_DEBUG) return
        if (logHook?.d(mixTag(tag), format, throwable, *obj) != true) {
            Log.d(mixTag(tag), formatLog(format, *obj), throwable)
        }
    }

    fun i(tag: String, format: String, throwable: Throwable? = null, vararg obj: Any?) {
        if (logLevel > LogLevel.LEVEL_INFO) return
        if (logHook?.i(mixTag(tag), format, throwable, *obj) != true) {
            Log.i(mixTag(tag), formatLog(format, *obj), throwable)
        }
    }

    fun w(tag: String, format: String, throwable: Throwable? = null, vararg obj: Any?) {
        if (logLevel > LogLevel.LEVEL_WARNING) return
        if (logHook?.w(mixTag(tag), format, throwable, *obj) != true) {
            Log.w(mixTag(tag), formatLog(format, *obj), throwable)
        }
    }

    fun e(tag: String, format: String, throwable: Throwable? = null, vararg obj: Any?) {
        if (logLevel > LogLevel.LEVEL_ERROR) return
        if (logHook?.e(mixTag(tag), format, throwable, *obj) != true) {
            Log.e(mixTag(tag), formatLog(format, *obj), throwable)
        }
    }

    // A trailing Throwable argument is not formatted but appended as a stack trace.
    private fun formatLog(format: String?, vararg args: Any?): String {
        val throwable = getThrowableToLog(*args)
        val newArgs = if (throwable == null) {
            args
        } else {
            // Drops the trailing Throwable so it is not consumed by a format specifier.
            args.copyOf(args.size - 1)
        }
        // When no arguments remain, format is returned as written, so a "%" in it is never
        // interpreted.
        val text = if (newArgs.isEmpty()) {
            format ?: ""
        } else {
            // A format that does not match its arguments throws, which leaves the text empty; any
            // trailing Throwable's stack trace is still appended. For example, "id=%d" with (5,
            // ex) gives "id=5" followed by two spaces and ex's stack trace.
            try {
                String.format(Locale.US, format ?: "", *newArgs)
            } catch (e: Throwable) {
                ""
            }
        }
        return if (throwable != null) {
            "$text  ${Log.getStackTraceString(throwable)}"
        } else {
            text
        }
    }

    private fun getThrowableToLog(vararg args: Any?): Throwable? {
        var throwable: Throwable? = null
        if (args.isNotEmpty()) {
            val obj = args[args.size - 1]
            if (obj is Throwable) {
                throwable = obj
            }
        }
        return throwable
    }

    /**
     * Each method returns true to take over the line and suppress the default android.util.Log
     * output.
     */
    interface ILogHook {
        fun v(tag: String, format: String?, error: Throwable? = null, vararg obj: Any?): Boolean
        fun d(tag: String, format: String?, error: Throwable? = null, vararg obj: Any?): Boolean
        fun i(tag: String, format: String?, error: Throwable? = null, vararg obj: Any?): Boolean
        fun w(tag: String, format: String?, error: Throwable? = null, vararg obj: Any?): Boolean
        fun e(tag: String, format: String?, error: Throwable? = null, vararg obj: Any?): Boolean
    }
}
