/*
 * Process-wide hook that registers itself once for the application's activity callbacks. It fans
 * out create, resume and destroy events to the activity stack, the auto-play ad manager and the
 * lifecycle process manager. Every forwarding step is wrapped so an error is logged instead of
 * reaching the host activity's lifecycle. The remaining callbacks only log.
 */
package com.ixtavio.overseas.ad.entry.api

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle

import com.ixtavio.overseas.ad.api.helper.ActivityStackHelper
import com.ixtavio.overseas.ad.api.inspect.OvAdDebugManager
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.cmn.base.utils.SystemUtil
import com.ixtavio.overseas.ad.entry.nv.interapi.autoplay.AutoPlayAdManager
import com.ixtavio.overseas.ad.entry.nv.interapi.lifecycle.ActivityLifecycleProcessManager

object OverseasAdLifeCycleManager: Application.ActivityLifecycleCallbacks {
    private const val tag = "OverseasAdLifeCycleManager"

    /**
     * Set only once a registration attempt gets past the callback registration. Later calls to
     * registerLifecycle return early once it is true.
     */
    @Volatile
    private var hasInt = false

    @JvmStatic
    fun registerLifecycle(context: Context) {
        try {
            AdLogUtils.delayAsyncLog {
                AdLogUtils.i(
                    tag,
                    "registerLifecycle ====> context:${context} hasInit:${hasInt} process:${SystemUtil.getProcessName(
                        context
                    )}"
                )
            }
            if (hasInt) return
            // Callbacks are registered only when the application context really is an Application.
            // Otherwise the flag is still set below, so no later call retries.
            val applicationContext = context.applicationContext
            if (applicationContext is Application) {
                applicationContext.registerActivityLifecycleCallbacks(this)
            }
            //初始化调试管理器
            try {
                // Debug init has its own catch so its failure does not leave hasInt false and
                // cause registration to repeat on the next call.
                OvAdDebugManager.init(context)
            } catch (e: Throwable) {
                AdLogUtils.e(tag, "初始化调试管理器失败", e)
            }
            hasInt = true
        } catch (e: Throwable) {
            // Reached if registering the callbacks throws; hasInt stays false, so the next call
            // tries again.
            AdLogUtils.e(tag, e)
        }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        try {
            AdLogUtils.d(tag, "onActivityCreated ====> $activity")
            //记录activity
            ActivityStackHelper.put(activity)
            AutoPlayAdManager.onActivityCreated(activity)
        } catch (e: Throwable) {
            AdLogUtils.e(tag, e)
        }
    }

    override fun onActivityDestroyed(activity: Activity) {
        try {
            AdLogUtils.d(tag, "onActivityDestroyed ====> $activity")
            //移除activity记录
            ActivityStackHelper.remove(activity)
            AutoPlayAdManager.onActivityDestroyed(activity)
        } catch (e: Throwable) {
            AdLogUtils.e(tag, e)
        }
        //单独捕获异常，保证上面出现异常时这里仍然执行
        try {
            ActivityLifecycleProcessManager.processOnDestroy(activity)
        } catch (e: Throwable) {
            AdLogUtils.e(tag, e)
        }

    }

    override fun onActivityPaused(activity: Activity) {
        AdLogUtils.d(tag, "onActivityPaused ====> $activity")
    }

    override fun onActivityResumed(activity: Activity) {
        try {
            AdLogUtils.d(tag, "onActivityResumed ====> $activity")
            AutoPlayAdManager.onActivityResumed(activity)
        } catch (e: Throwable) {
            AdLogUtils.e(tag, "AutoPlayAdManager.showAutoDisplayAd  ====> ", e)
        }
        // Kept apart from the auto-play step so a failure there does not skip resume processing.
        try {
            ActivityLifecycleProcessManager.processOnResume(activity)
        } catch (e: Throwable) {
            AdLogUtils.e(tag, "ActivityLifeCycleProcessManager.processOnResume ===> ", e)
        }

    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        AdLogUtils.d(tag, "onActivitySaveInstanceState ====> $activity")
    }

    override fun onActivityStarted(activity: Activity) {
        AdLogUtils.d(tag, "onActivityStarted ====> $activity")
    }

    override fun onActivityStopped(activity: Activity) {
        AdLogUtils.d(tag, "onActivityStopped ====> $activity")
    }
}
