/*
 * Reads and dismisses the keyguard through KeyguardManager, and logs and swallows exceptions
 * instead of passing them to callers.
 */
package com.ixtavio.overseas.ad.api.utils

import android.app.Activity
import android.app.KeyguardManager
import android.content.Context
import com.ixtavio.ad.overseas.base.utils.CmnLogUtils
import com.ixtavio.ad.overseas.base.utils.ExceptionUtil
import com.ixtavio.overseas.ad.api.helper.ActivityStackHelper

object ScreenLockUtil {
    private const val tag = "ScreenLockUtil"

    /**
     * 锁屏状态判断
     */
    @JvmStatic
    fun isScreenLock(context: Context?): Boolean {
        try {
            // Returns false for a null context, a missing keyguard service or a failed call, so
            // false alone does not prove the screen is unlocked.
            return if (context != null) {
                val km = context.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager?
                km?.isKeyguardLocked ?: false
            } else {
                false
            }
        } catch (e: Exception) {
            CmnLogUtils.e(tag, ExceptionUtil.stackTraceToString(e))
        }
        return false
    }

    /**
     * 解锁屏幕
     */
    @JvmStatic
    fun unlockScreen(
        context: Context?,
        callback: KeyguardManager.KeyguardDismissCallback
    ) {
        try {
            // requestDismissKeyguard takes an Activity, so a non-Activity context is replaced by
            // the top activity. If none is found, no request is made and this code never calls
            // callback.
            var ctx = if (context is Activity) context else null
            if (ctx == null) {
                ctx = ActivityStackHelper.getTopActivity()
            }
            AdLogUtils.d(tag, "unlockScreen ====> context:$context ctx:$ctx")
            if (ctx != null) {
                val km = ctx.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager?
                km?.requestDismissKeyguard(ctx, callback)
            }
        } catch (e: Exception) {
            CmnLogUtils.e(tag, ExceptionUtil.stackTraceToString(e))
        }
    }
}
