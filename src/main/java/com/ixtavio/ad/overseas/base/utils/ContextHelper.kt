package com.ixtavio.ad.overseas.base.utils

import android.content.Context
import kotlin.jvm.JvmStatic

object ContextHelper {
    @JvmStatic
    var appContext: Context? = null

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
