/*
 * Routes activity and dialog lifecycle callbacks to processors. Dialogs go straight to
 * DialogLifecycleProcessor. Activities get an AdMob splash background pass on a main-thread
 * coroutine, plus debug floating-button handling on the caller's thread.
 */
package com.ixtavio.overseas.ad.entry.nv.interapi.lifecycle

import android.app.Activity
import com.ixtavio.overseas.ad.api.inspect.OvAdDebugManager
import com.ixtavio.overseas.ad.api.lifecycle.DialogLifecycleProcessor
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object ActivityLifecycleProcessManager {

    fun processDialog(activity: Activity) {
        DialogLifecycleProcessor.onProcess(activity)
    }

    fun processOnResume(activity: Activity?) = processActivity(activity)

    fun processOnDestroy(activity: Activity?) = processActivity(activity)

    fun processActivity(activity: Activity?) {

        if (activity != null) {
            // Runs on the main dispatcher after the calling callback returns, so the view tree is
            // read on the thread that owns it.
            CoroutineScope(Dispatchers.Main).launch {
                AdMobSplashLifecycleProcessor.onProcess(activity)
            }
            try {
                //处理悬浮按钮展示
                OvAdDebugManager.onProcessActivity(activity)
            } catch (e: Exception) {
                AdLogUtils.w("ActivityLifeCycleProcessManager", "调试悬浮按钮处理失败",e)
            }


        }

    }


}
