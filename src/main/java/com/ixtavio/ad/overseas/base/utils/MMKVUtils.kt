/*
 * Opens an MMKV instance by ID. If that throws, for example before the library is initialized, it
 * initializes MMKV with the app context and retries once. It returns null when the retry also
 * fails.
 */
package com.ixtavio.ad.overseas.base.utils

import android.content.Context
import android.util.Log
import com.tencent.mmkv.MMKV

/**
 * @FileName: com.ixtavio.ad.overseas.base.utils.MMKVUtils
 */
object MMKVUtils {

    private const val TAG = "MMKVUtils"

    fun createMMKV(mmkvID: String): MMKV? {
        var result: MMKV? = null
        try {
            result = MMKV.mmkvWithID(mmkvID)
        } catch (e1: Throwable) {
            if (CmnLogUtils.isLogOpen()) {
                Log.w(TAG, e1.stackTraceToString())
            }
            try {
                // A null app context makes this throw, and the inner catch turns that into a null
                // result.
                val context: Context = ContextHelper.getAppContext()!!
                MMKV.initialize(context)
                result = MMKV.mmkvWithID(mmkvID)
            } catch (e2: Throwable) {
                if (CmnLogUtils.isLogOpen()) {
                    Log.w(TAG, e2.stackTraceToString())
                }
                result = null
            }
        }
        return result
    }
}
