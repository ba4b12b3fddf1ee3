/*
 * Routes activity and dialog lifecycle callbacks to processors. Dialogs go straight to
 * DialogLifecycleProcessor. Activities get an AdMob splash background pass on a background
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
            // Runs off the calling thread, so the processor itself posts any view change back to
            // the main dispatcher.
            CoroutineScope(Dispatchers.IO).launch {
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
