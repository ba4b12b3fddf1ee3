/*
 * Declares the reporting contract that EventReportDelegate forwards to: three onEvent variants,
 * one variant that returns a String, and pause/resume hooks, all accepting nulls.
 */
package com.ixtavio.ad.overseas.base.delegate

import android.content.Context

interface IEventReport {

    fun onEvent(context: Context?, dataMap: Map<String, String?>?)

    fun onEvent(context: Context?, json: String?, dataMap: Map<String, String?>?)

    /**
     * May return null; EventReportDelegate turns that into an empty string.
     */
    fun onEventWithReturn(context: Context?, json: String?, dataMap: Map<String, String?>?): String?

    fun pause(context: Context?)

    fun resume(context: Context?)

    fun onEvent(context: Context?, dataMap: Map<String, String?>?, biz: String?, bizTrace: String?)

}
