/*
 * Wraps android.os.Trace so that sections are recorded only while AppManager's enableTrace flag is
 * on. Async sections also require API 29 (Q), where Trace added them. On older devices they are
 * skipped without error.
 */
package com.ixtavio.overseas.ad.api

import android.os.Build
import android.os.Trace

import com.ixtavio.overseas.ad.cmn.base.AppManager

object TraceUtil {
    @JvmStatic
    private fun enableTrace() = AppManager.getInstance().enableTrace

    @JvmStatic
    fun beginAsyncSection(sectionName: String, cookie: Int) {
        // The flag is read on every call. A begin and its matching end must use the same
        // sectionName and cookie to pair up.
        if (!enableTrace()) return
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Trace.beginAsyncSection(sectionName, cookie)
        }
    }

    @JvmStatic
    fun endAsyncSection(sectionName: String, cookie: Int) {
        if (!enableTrace()) return
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Trace.endAsyncSection(sectionName, cookie)
        }
    }

    @JvmStatic
    fun beginSection(sectionName: String) {
        // endSection closes the most recent beginSection on the same thread. If the flag changes
        // between the two calls, one of them is skipped and the pair stops matching.
        if (!enableTrace()) return
        Trace.beginSection(sectionName)
    }

    @JvmStatic
    fun endSection() {
        if (!enableTrace()) return
        Trace.endSection()
    }
}
