/*
 * Answers whether the activity now on top of the window stack, as ActivityStackHelper reports it,
 * is one of the mix full-screen ad activities. topActivityIsFullScreenAd first reuses
 * topActivityIsOpenAd, then tests for the interstitial and VAST activity types. Each test is
 * wrapped so that a thrown Throwable is logged and counted as no match.
 */
package com.ixtavio.overseas.ad.biz.mix.interapi

import android.app.Activity
import com.ixtavio.overseas.ad.api.helper.ActivityStackHelper
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.biz.mix.api.MixAppOpenAdActivity
import com.ixtavio.overseas.ad.biz.mix.api.MixInterstitialAdActivity
import com.ixtavio.overseas.ad.biz.mix.api.MixVastAdActivity

object FullScreenMixAdCheckUtil {

    private const val TAG = "FullScreenAdCheckUtil"

    /**
     * 检查当前窗口栈最上层的界面是否包含全屏广告
     */
    fun topActivityIsFullScreenAd(): Boolean {
        val topActivity: Activity? = ActivityStackHelper.getTopActivity()

        // check mix openAd
        if (topActivityIsOpenAd()) {
            return true
        }

        // check mix  interstitial
        try {
            if (topActivity is MixInterstitialAdActivity) {
                return true
            }
        } catch (ignore: Throwable) {
            AdLogUtils.e(TAG, "mix  ad ", ignore)
        }

        // check mixVastAd
        try {
            if (topActivity is MixVastAdActivity) {
                return true
            }
        } catch (ignore: Throwable) {
            AdLogUtils.e(TAG, "mix  ad ", ignore)
        }

        return false
    }

    /**
     * 检查当前窗口栈最上层的界面是否为开屏广告
     */
    fun topActivityIsOpenAd(): Boolean {
        val topActivity: Activity? = ActivityStackHelper.getTopActivity()

        // check mix openAd
        try {
            if (topActivity is MixAppOpenAdActivity) {
                return true
            }
        } catch (ignore: Throwable) {
            AdLogUtils.e(TAG, "mix  ad ", ignore)
        }

        return false
    }

}
