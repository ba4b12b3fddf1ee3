/*
 * Chooses device-protected storage when the ro.crypto.type property reads "file", and checks
 * whether the caller runs on the main looper.
 */
package com.oplus.nearx.track.internal.utils

import android.content.Context
import android.os.Build
import android.os.Looper

/**
 * 功能描述: 公用函数工具类
 */
object CommonUtil {

    private const val TAG = "CommonUtil"
    private const val RO_CRYPTO_TYPE = "ro.crypto.type"
    private const val FBE = "file"

    /**
     * Under file-based encryption this returns the device-protected context, so stored data is
     * reachable before the user unlocks the device. Otherwise it returns the given context.
     */
    fun getStorageContext(context: Context): Context {
        logger.d(TAG, "currentBuildVersion is ${Build.VERSION.SDK_INT}, isFBEVersion:${isFBEVersion()}")
        return if (isFBEVersion()) {
            context.createDeviceProtectedStorageContext()
        } else {
            context
        }
    }

    /**
     * 目前FBE的判断方式是通过 android属性['ro.crypto.type']
     */
    fun isFBEVersion(): Boolean {
        return FBE == SystemProperty.get(RO_CRYPTO_TYPE)
    }

    /**
     * 返回是否是主线程
     */
    fun isMainThread(): Boolean {
        return Looper.getMainLooper() == Looper.myLooper()
    }
}
