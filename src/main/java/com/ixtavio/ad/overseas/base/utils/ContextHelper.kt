/*
 * Holds the application context for the whole process so static helpers can reach it.
 * getAppContext returns null and getPackageName returns an empty string until init or
 * setAppContext runs.
 */
package com.ixtavio.ad.overseas.base.utils

import android.content.Context
import kotlin.jvm.JvmStatic

object ContextHelper {
    private var appContext: Context? = null

    @JvmStatic
    fun getAppContext(): Context? = appContext

    @JvmStatic
    fun setAppContext(context: Context?) {
        appContext = context
    }

    /**
     * Unlike setAppContext, a null argument here leaves the stored context unchanged.
     */
    fun init(appContext: Context?) {
        appContext?.let {
            ContextHelper.appContext = it
        }
    }

    @JvmStatic
    fun getPackageName(): String {
        return appContext?.packageName ?: ""
    }
}
