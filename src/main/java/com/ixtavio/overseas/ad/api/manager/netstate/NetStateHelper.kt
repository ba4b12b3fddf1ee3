/*
 * Static facade over NetworkStateManager. The two getters return its cached type labels, and
 * isNetAvailable forwards to it, which may take a snapshot synchronously on first use.
 */
package com.ixtavio.overseas.ad.api.manager.netstate

import android.content.Context

import kotlin.jvm.JvmStatic

object NetStateHelper {

    @JvmStatic
    fun getNetTypeDetail(): String? {
        return NetworkStateManager.currentNetTypeDetail
    }

    @JvmStatic
    fun getNetTypeSimple(): String? {
        return NetworkStateManager.currentNetTypeSimple
    }

    @JvmStatic
    fun isNetAvailable(context: Context?): Boolean {
        return NetworkStateManager.isNetAvailable(context)
    }
}
