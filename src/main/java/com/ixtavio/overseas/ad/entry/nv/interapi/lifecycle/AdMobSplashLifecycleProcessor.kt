/*
 * Recolours the background of AdMob's default app-open ad view when it appears inside AdMob's
 * AdActivity. onProcess is gated by a cloud config switch and by a 1500 ms window after
 * AdMobAppOpenAdStatus.appOpenAdShowTime. It then walks the window's decor view three levels deep
 * (LinearLayout, then FrameLayout, then their children) and replaces the background of any view
 * whose class name contains "gms". It is launched on the main dispatcher, the change is posted
 * to the main dispatcher too, and every failure is caught and logged.
 */
package com.ixtavio.overseas.ad.entry.nv.interapi.lifecycle

import android.app.Activity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.core.view.children
import com.google.android.gms.ads.AdActivity
import com.ixtavio.overseas.ad.api.lifecycle.IActivityLifeCycleProcessor
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.entry.nv.R
import com.ixtavio.overseas.ad.strategy.api.cloudconfig.CloudJsonConfigUtil
import com.ixtavio.overseas.ad.third.api.AdMobAppOpenAdStatus
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal object AdMobSplashLifecycleProcessor : IActivityLifeCycleProcessor {

    override fun onProcess(activity: Activity) {

        try {
            if (!CloudJsonConfigUtil.openAdMobSplashBgOptimize()) {
                AdLogUtils.w("AdMobSplashAdProcessor", "cloudConfig openAdMobSplashBgOptimize is closed !!")
                return
            }
            //这里基于admob 默认加载的开屏`全屏`显示进行处理
            val elapsedSinceShow = System.currentTimeMillis() - AdMobAppOpenAdStatus.appOpenAdShowTime
            if (elapsedSinceShow > 1500) return

            AdLogUtils.w("AdMobSplashAdProcessor", "current appOpenAd is from admob !!!")

            if (activity is AdActivity) {


                val decorView = activity.window?.decorView

                if (decorView is ViewGroup) {

                    decorView.children.forEach { linearLayout ->
                        if (linearLayout is LinearLayout) {

                            linearLayout.children.forEach { frameLayout ->

                                if (frameLayout is FrameLayout) {

                                    frameLayout.children.forEach {


                                        //如果是AdMob开屏的默认view
                                        if (it.javaClass.name.contains("gms")) {

                                            // View changes must happen on the main thread.
                                            CoroutineScope(Dispatchers.Main).launch {
                                                try {
                                                    it.setBackgroundResource(R.drawable.ad_admob_splash_bg)
                                                    AdLogUtils.w("AdMobSplashAdProcessor", "current appOpenAd is from admob ,reset appOpenAd`s  background!!")
                                                } catch (e: Throwable) {
                                                    AdLogUtils.w("AdMobSplashAdProcessor", e)
                                                }
                                            }

                                        }

                                    }

                                }
                            }

                        }
                    }


                }


            }

        } catch (e: Throwable) {

            AdLogUtils.w("AdMobSplashAdProcessor", e)
        }
    }


}
