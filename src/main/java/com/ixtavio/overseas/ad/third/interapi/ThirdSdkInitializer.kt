/*
 * Starts the ad SDK of each configured third-party channel. initThirdSdk logs the request, then
 * returns early when the channel map is null or empty, when CmnUtils.enableSystemPermissions is
 * true, or when every channel is in the skip list. Otherwise it prepares WebView support and
 * removes the skipped keys. It then launches one Dispatchers.IO coroutine per remaining channel,
 * and each coroutine maps its key to a loader through createChannelLoader, runs init and reports a
 * per-channel result. onInitComplete is called right after the launches without waiting for them,
 * so per-channel completions may arrive after it.
 */
package com.ixtavio.overseas.ad.third.interapi

import com.ixtavio.ad.overseas.base.utils.CmnUtils
import com.ixtavio.ad.overseas.base.utils.ContextHelper
import com.ixtavio.overseas.ad.api.AdInitCallbacks
import com.ixtavio.overseas.ad.api.inspect.record.CommonRecorder
import com.ixtavio.overseas.ad.api.params.InitParams
import com.ixtavio.overseas.ad.api.pro.exception.ChannelException
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.api.utils.OvAdInitLogger
import com.ixtavio.overseas.ad.api.utils.WebViewHelper
import com.ixtavio.overseas.ad.biz.strategy.proto.Channel
import com.ixtavio.overseas.ad.cmn.base.utils.SystemUtil
import com.ixtavio.overseas.ad.strategy.api.response.ChannelAppInfoData
import com.ixtavio.overseas.ad.third.api.pro.AdMobChannelLoader
import com.ixtavio.overseas.ad.third.api.pro.AppLovinChannelLoader
import com.ixtavio.overseas.ad.third.api.pro.FacebookChannelLoader
import com.ixtavio.overseas.ad.third.api.pro.MyTargetChannelLoader
import com.ixtavio.overseas.ad.third.api.pro.PangleChannelLoader
import com.ixtavio.overseas.ad.third.api.pro.ThirdBaseChannelLoader
import com.ixtavio.overseas.ad.third.api.pro.VungleChannelLoader
import com.ixtavio.overseas.ad.third.api.pro.YandexChannelLoader
import com.ixtavio.overseas.ad.third.interapi.loader.AdMobIconLoader

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Initializes the third-party ad SDKs of the configured channels, each on its own IO coroutine.
 */
object ThirdSdkInitializer {

    @JvmStatic
    fun initThirdSdk(
        thirdSdkInitType: ChannelRegistry.InitType,
        params: InitParams?,
        channelMap: Map<Int, ChannelAppInfoData>?
    ) {
        // The context is nullable here and is forced with !! only inside the try below, so a null
        // context there is caught and logged as a WebView failure.
        val context = ContextHelper.getAppContext()
        val processName = SystemUtil.getProcessName(context)

        AdLogUtils.delayAsyncLog {
            OvAdInitLogger.i(
                TAG,
                "initThirdSdk start >>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>\n                    " +
                    "processName:$processName\n                    " +
                    "hasInitParam:${params != null}\n                    " +
                    "thirdSdkInitType:$thirdSdkInitType\n                    " +
                    "openWebViewOptimize:${params?.webViewOptimizeType}\n                    " +
                    "skipInitChannelList:${params?.skipInitChannelList}\n                    " +
                    "channelMap:$channelMap"
            )
        }

        // Every return path of this method calls onInitComplete, so callers waiting for init are
        // notified even when no channel is initialized.
        if (channelMap.isNullOrEmpty()) {
            AdInitCallbacks.onInitComplete()
            OvAdInitLogger.w(TAG, "init: channelMap is empty")
            return
        }

        if (CmnUtils.enableSystemPermissions()) {
            OvAdInitLogger.w(TAG, "init: enableSystemPermissions")
            AdInitCallbacks.onInitComplete()
            return
        }

        // Outside the main process, WebView gets multi-process support before any web component is
        // created below.
        if (!SystemUtil.isMainProcess(context, processName)) {
            WebViewHelper.supportMultiProcess(context, processName)
        }

        // WebView setup failures are logged and swallowed, so channel init still goes ahead
        // without them.
        try {
            params?.let {
                WebViewHelper.initWebComponents(context!!, it.webViewOptimizeType)
            }
        } catch (t: Exception) {
            OvAdInitLogger.w(TAG, "init: init webview failed", t)
        }

        // A null skip list is treated as empty through orEmpty, so every key is kept. Example:
        // keys {1, 2, 3} with skip list [2] leave {1, 3}.
        val skipInitChannelList = params?.skipInitChannelList
        val channelMapForInit = channelMap.filterKeys { !skipInitChannelList.orEmpty().contains(it) }

        // This is reached only when the map was non-empty but every key was skipped, because
        // filterKeys always returns a non-null map.
        if (channelMapForInit.isNullOrEmpty()) {
            AdInitCallbacks.onInitComplete()
            OvAdInitLogger.w(TAG, "init: skipInitChannelList is empty")
            return
        }

        // Each channel gets its own new CoroutineScope on Dispatchers.IO, so a slow or failing
        // channel does not hold up the others, and no scope is kept for later cancellation.
        channelMapForInit.forEach { entry ->
            CoroutineScope(Dispatchers.IO).launch {
                val key = entry.key
                val appInfoData = entry.value
                try {
                    // Google also registers its icon loader as a side-effect.
                    val channelLoader = createChannelLoader(key)
                    AdLogUtils.delayAsyncLog {
                        OvAdInitLogger.i(TAG, "init: key = $key, adLoader = $channelLoader, value = $appInfoData")
                    }
                    // An unknown key yields a null loader, so init is skipped, yet the channel is
                    // still reported with a true result.
                    if (channelLoader?.init() == true) {
                        ChannelRegistry.register(key, appInfoData)
                    }
                    AdInitCallbacks.onChannelInitComplete(key, appInfoData, true)
                } catch (t: Throwable) {
                    // Any Throwable from loader creation, init or the success callback lands here
                    // and reports false. A ChannelException supplies its own code, anything else
                    // is recorded as -1, and a missing message is recorded as an empty string.
                    AdInitCallbacks.onChannelInitComplete(key, appInfoData, false)
                    val errCode = if (t is ChannelException) t.code else -1
                    CommonRecorder.recordChannelInitFailed(key, errCode, t.message ?: "")
                    OvAdInitLogger.e(TAG, t)
                }
            }
        }

        AdInitCallbacks.onInitComplete()

        OvAdInitLogger.i(
            TAG, "initThirdSdk end >>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>\n" +
                "                    processName:$processName"
        )
    }

    /**
     * Maps a channel [key] to its [ThirdBaseChannelLoader] instance.
     *
     * Google is handled specially: its icon loader is registered as a side-effect
     * and [AdMobChannelLoader] is returned.
     *
     * @return `null` if [key] is not a known channel.
     */
    private fun createChannelLoader(key: Int): ThirdBaseChannelLoader? = when (key) {
        // The icon loader is added again on every call with this key. The app context is forced
        // non-null here, so a null context throws inside the caller's try and is reported as a
        // failed channel init.
        Channel.GOOGLE.value -> {
            ThirdAdLoaderManager.getInstance().addAdLoaderFactory(Channel.GOOGLE.value, AdMobIconLoader(ContextHelper.getAppContext()!!))
            AdMobChannelLoader
        }
        Channel.FACEBOOK.value -> FacebookChannelLoader
        Channel.VUNGLE.value -> VungleChannelLoader
        Channel.PANGLE.value -> PangleChannelLoader
        Channel.APPLOVIN.value -> AppLovinChannelLoader
        Channel.MYTARGET.value -> MyTargetChannelLoader
        Channel.YANDEX.value -> YandexChannelLoader
        else -> null
    }

    /**
     * The tag string differs from the object's name, so logs must be searched by this value.
     */
    private const val TAG = "ThirdChannelInitHelper"
}
