/*
 * Reports whether the activity on top of the stack belongs to a third-party ad SDK's full-screen
 * or app-open ad. Each type check sits in its own try block, so a Throwable from one check is
 * logged and the next check still runs. A null top activity fails every check and yields false.
 */
package com.ixtavio.overseas.ad.third.interapi

import com.applovin.adview.AppLovinFullscreenActivity
import com.bytedance.sdk.openadsdk.activity.TTAppOpenAdActivity
import com.bytedance.sdk.openadsdk.activity.TTLandingPageActivity
import com.my.target.common.MyTargetActivity
import com.ixtavio.overseas.ad.api.helper.ActivityStackHelper
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.vungle.ads.internal.ui.AdActivity

object FullScreenThirdAdCheckUtil {
    private const val TAG = "FullScreenAdCheckUtil"
    /**
     * This returns true for any activity that topActivityIsOpenAd accepts, which includes landing
     * pages and the AdMob and Vungle ad activities. It then adds the AppLovin and myTarget
     * full-screen activities.
     */
    fun topActivityIsFullScreenAd(): Boolean {
        if (topActivityIsOpenAd()) {
            return true
        }
        val activity = ActivityStackHelper.getTopActivity()
        try {
            if (activity is AppLovinFullscreenActivity) {
                return true
            }
        } catch (e: Throwable) {
            AdLogUtils.e(TAG, "admob  ad ", e)
        }
        try {
            if (activity is MyTargetActivity) {
                return true
            }
        } catch (e: Throwable) {
            AdLogUtils.e(TAG, e)
        }
        return false
    }

    fun topActivityIsOpenAd(): Boolean {
        val activity = ActivityStackHelper.getTopActivity()
        try {
            if (activity is TTAppOpenAdActivity) {
                return true
            }
        } catch (e: Throwable) {
            AdLogUtils.e(TAG, "pangle  ad ", e)
        }
        try {
            if (activity is TTLandingPageActivity) {
                return true
            }
        } catch (e: Throwable) {
            AdLogUtils.e(TAG, "pangle landing  ad ", e)
        }
        try {
            if (activity is AdActivity) {
                return true
            }
        }catch (e: Throwable){AdLogUtils.e(TAG, "vungle  ad ", e)}
        try {
            // The fully qualified name keeps the Google AdActivity apart from the imported Vungle
            // AdActivity checked above.
            if(activity is com.google.android.gms.ads.AdActivity){return true}
        }catch (e: Throwable){AdLogUtils.e(TAG, "admob  ad ", e)}
        return false
    }
}
