/*
 * Opens the debugging tool of one mediation SDK, chosen by comparing the channel number with the
 * AppLovin, Google, Pangle and Yandex values. Each branch yields either null or a string that is
 * then shown as a toast. An unknown or null channel yields a message that names it. A Google
 * inspector error arrives later through its callback and is shown as a toast there instead. Toasts
 * are posted to the main dispatcher using the application context, so callers need not be on the
 * UI thread.
 */
package com.ixtavio.overseas.ad.third.interapi

import android.content.Context
import android.widget.Toast
import com.applovin.sdk.AppLovinSdk
import com.applovin.sdk.AppLovinSdkSettings
import com.bytedance.sdk.openadsdk.mtestsuite.api.PAGMTestSuite
import com.ixtavio.ad.overseas.base.utils.ContextHelper
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.biz.strategy.proto.Channel
import com.ixtavio.overseas.ad.cmn.base.delegate.AdStrategyDelegate
import com.yandex.mobile.ads.common.MobileAds
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlin.jvm.JvmStatic

object ThirdSdkDebugUtil {
    private const val TAG = "DebugUtil"
    @JvmStatic
    fun debugChannel(context: Context?,channel: Int?) {
        AdLogUtils.i(TAG, "debugThirdSdk ====> context:$context channel:$channel")
        // null means nothing to report; any string, even empty, is shown as a toast
        val errMsg: String? = if (channel == Channel.APPLOVIN.value) {
            // The AppLovin branch catches its own errors and shows its own toast, so it always
            // yields null here.
            debugAppLovin(context)
            null
        }else if (channel == Channel.GOOGLE.value) {
            try {
                // A null context throws here. The catch below turns that into a toast showing the
                // exception message, or an empty string when there is none.
                com.google.android.gms.ads.MobileAds.openAdInspector(context!!){ err ->
                    AdLogUtils.e(TAG, "debugThirdSdk ====> debug adMob err,AdInspectorError:$err")
                    val code = err?.code
                    val errMsg = err?.message
                    showToast("code:$code,errMsg:$errMsg")
                }
                null
            } catch (e: Throwable) {
                AdLogUtils.e(TAG, "debugThirdSdk ====> debug adMob err", e)
                e.message ?: ""
            }
        } else if (channel == Channel.PANGLE.value) {
            try {
                PAGMTestSuite.launchTestSuite(context)
                null
            } catch (e: Throwable) {
                AdLogUtils.e(TAG, "debugThirdSdk ====> debug pangle  err", e)
                e.message ?: ""
            }
        } else if (channel == Channel.YANDEX.value) {
            try {
                MobileAds.showDebugPanel(context!!)
                null
            }catch (e: Throwable){
                AdLogUtils.e(TAG, "debugThirdSdk ====> debug yandex  err", e)
                e.message ?: ""
            }
        }else {
            AdLogUtils.e(TAG, "debugThirdSdk ====> no channel debug tool!!  $channel")
            "debugThirdSdk ====> no channel debug tool!!  $channel"
        }
        if (errMsg != null) {
            showToast(errMsg)
        }
    }

    private fun showToast(msg: String) {
        // Each call creates a new scope and does not wait for the launch. A missing application
        // context throws inside the try and is only logged.
        CoroutineScope(Dispatchers.Main).launch {
            try {
                Toast.makeText(ContextHelper.getAppContext()!!, "mediation debug:: $msg", Toast.LENGTH_LONG).show()
            } catch (e: Exception) {
                AdLogUtils.e(TAG, e)
            }
        }
    }

    private fun debugAppLovin(context: Context?) {
        try {
            val application = context ?: ContextHelper.getAppContext()
            // One debugger is opened for each AppLovin entry in the channel app-info map. Nothing
            // opens when the delegate or the map is null.
            AdStrategyDelegate.delegate?.getChannelAppInfoDataMap()?.values?.forEach { data ->
                if (data.channel == Channel.APPLOVIN.value) {
                    AppLovinSdk.getInstance(
                        data.appId,
                        AppLovinSdkSettings(application),
                        application
                    ).showMediationDebugger()
                }
            }
        } catch (e: Throwable) {
            AdLogUtils.e(TAG, "debugThirdSdk ====> debugMax err", e)
            showToast(e.message?:"")
        }
    }

}
