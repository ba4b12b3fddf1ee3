/*
 * Wraps an AppLovin MAX banner view and starts or stops its auto refresh as the view and its host
 * activity change state. Two listeners drive the same start and stop calls. An attach-state
 * listener is added in the constructor and reacts to the view entering or leaving a window.
 * Activity lifecycle callbacks are added in bindActivityLifeCycle() and react to resume and pause.
 * destroy() removes both listeners and then destroys the view.
 */
package com.ixtavio.overseas.ad.third.interapi.banner

import android.app.Activity
import android.app.Application
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import com.applovin.mediation.ads.MaxAdView
import com.ixtavio.overseas.ad.api.utils.OverseasAdLoaderLogger
import com.ixtavio.overseas.ad.biz.strategy.proto.Channel
import com.ixtavio.overseas.ad.third.interapi.BaseBannerAd
import java.lang.ref.WeakReference

class MaxBannerAd(maxAdView: MaxAdView?, private val adPosType: Int, private val adPosStyle: Int) : BaseBannerAd(adPosType, adPosStyle) {
    private val tag: String = "MaxBanner"
    private var maxAdView: MaxAdView? = maxAdView

    /**
     * A weak reference to the bound activity, so this banner does not keep it alive. It is used
     * only to unregister the callbacks later.
     */
    private var activityRef: WeakReference<Activity>? = null
    /**
     * Only resume and pause do any work: resume starts auto refresh and pause stops it. The other
     * callbacks only log.
     */
    private val lifecycleCallbacks = object : Application.ActivityLifecycleCallbacks {
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            OverseasAdLoaderLogger.i(tag, "activityLifecycleCallbacks  ===> onActivityCreated: $activity")
        }

        override fun onActivityStarted(activity: Activity) {
            OverseasAdLoaderLogger.i(tag, "activityLifecycleCallbacks  ===> onActivityStarted: $activity")
        }

        override fun onActivityResumed(activity: Activity) {
            OverseasAdLoaderLogger.i(tag, "activityLifecycleCallbacks  ===> onActivityResumed: $activity")
            startAutoRefresh()
        }

        override fun onActivityPaused(activity: Activity) {
            OverseasAdLoaderLogger.i(tag, "activityLifecycleCallbacks  ===> onActivityPaused: $activity")
            stopAutoRefresh()
        }

        override fun onActivityStopped(activity: Activity) {
            OverseasAdLoaderLogger.i(tag, "activityLifecycleCallbacks  ===> onActivityStopped: $activity")
        }

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
            OverseasAdLoaderLogger.i(tag, "activityLifecycleCallbacks  ===> onActivitySaveInstanceState: $activity")
        }

        override fun onActivityDestroyed(activity: Activity) {
            OverseasAdLoaderLogger.i(tag, "activityLifecycleCallbacks  ===> onActivityDestroyed: $activity")
        }
    }

    private fun unregisterActivityLifecycle() {
        OverseasAdLoaderLogger.i(tag, "unregisterActivityLifecycleCallbacks  ===> ")
        // Registration per activity exists only from API 29, so unregistering is limited to the
        // same versions. On older devices nothing was registered.
        if (Build.VERSION.SDK_INT >= 29) {
            activityRef?.get()?.let { it.unregisterActivityLifecycleCallbacks(lifecycleCallbacks)}
        }

    }

    override fun bindActivityLifeCycle(activity: Activity) {
        OverseasAdLoaderLogger.i(tag, "bindLifeCycle ===> $activity")
        if (Build.VERSION.SDK_INT >= 29) {
            if (activity != null) {
                // The previous activity is unregistered first, so binding again moves the
                // callbacks instead of stacking them. The same callback object is shared between
                // registrations.
                unregisterActivityLifecycle()
                activityRef = WeakReference(activity)
                activity.registerActivityLifecycleCallbacks(lifecycleCallbacks)
            }
        }
    }

    /**
     * Resumes auto refresh when the banner view is attached and pauses it when the view is detached.
     */
    private val attachStateListener = object : View.OnAttachStateChangeListener {
        // Attaching and detaching may repeat during the view's life, and each one calls start or
        // stop again.
        override fun onViewAttachedToWindow(view: View) {
            OverseasAdLoaderLogger.i(tag, "onAttachStateChangeListener  ===> onViewAttachedToWindow: $view")
            startAutoRefresh()
        }

        override fun onViewDetachedFromWindow(view: View) {
            OverseasAdLoaderLogger.i(tag, "onAttachStateChangeListener  ===> onViewDetachedFromWindow: $view")
            stopAutoRefresh()
        }
    }

    init {
        // The listener is added at construction, so attach tracking works even if no activity is
        // ever bound. A null view skips it.
        this.maxAdView?.addOnAttachStateChangeListener(attachStateListener)
    }

    override fun getAdPosStyle(): Int {
        return adPosStyle
    }

    override fun getAdPosType(): Int {
        return adPosType
    }

    override fun destroy() {
        super.destroy()
        OverseasAdLoaderLogger.i(tag, "destroy ===> ")
        // Both listeners are removed before the view is destroyed, so a late callback cannot
        // restart refresh on a destroyed view.
        unregisterActivityLifecycle()
        maxAdView?.removeOnAttachStateChangeListener(attachStateListener)
        maxAdView?.destroy()
    }

    fun startAutoRefresh() {
        OverseasAdLoaderLogger.i(tag, "startAutoRefresh ===> ")
        maxAdView?.startAutoRefresh()
    }

    fun stopAutoRefresh() {
        OverseasAdLoaderLogger.i(tag, "stopAutoRefresh ===> ")
        // The extra parameter is set right before every stop call, so it applies to each pause.
        maxAdView?.setExtraParameter("allow_pause_auto_refresh_immediately", "true")
        maxAdView?.stopAutoRefresh()
    }

    override fun getAdId(): String {
        return maxAdView?.adUnitId ?: ""
    }

    override fun getAdSource(): String {
        return "applovin"
    }

    override fun getAdView(): View? {
        return maxAdView
    }

    override fun getBannerHeight(): Int {
        // Uses the explicit layout height when one is set. If the view or its layout params are
        // null, it returns WRAP_CONTENT, which is -2.
        return maxAdView?.layoutParams?.height ?: ViewGroup.LayoutParams.WRAP_CONTENT
    }

    override fun getChannel(): Int {
        return Channel.APPLOVIN.value
    }

    override fun isAdValid(): Boolean {
        // This wrapper never reports the banner as expired.
        return true
    }
}
