package com.ixtavio.overseas.ad.api.pro

internal object TraceUtil {
    private const val TAG = "TraceUtil"
    private const val TRACE = false

    // Tracing is switched off, so these calls do nothing.
    fun traceStart(trace: String) {
    }

    fun traceEnd(trace: String = "") {
    }
}
