/*
 * Provides the offline-package behaviour behind OvAdWebClient. GET requests are first looked up in
 * the offline package through OfflineResourceManager. Link navigations to other http(s) hosts are
 * taken out of the WebView and opened in an external browser or in WebContainerActivity. The
 * constructor values stay fixed for one load, because OvAdWebView creates a new instance on every
 * loadUrl call. Both hooks catch exceptions and return null on failure, which OvAdWebClient turns
 * into default WebView handling.
 */
package com.ixtavio.overseas.ad.api.webview.impl

import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView

import com.ixtavio.ad.overseas.base.utils.ContextHelper
import com.ixtavio.ad.overseas.base.webview.WebContainerActivity
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.api.webview.IWebViewClientDelegate
import com.ixtavio.overseas.ad.api.webview.OvAdWebView
import com.ixtavio.overseas.ad.api.webview.offline.OfflineResourceManager

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 启用离线H5资源功能的 WebViewClient 代理
 */
class OfflineResViewClientDelegateImpl(
        private var webUrl: String,
        private val offlineZipUrl: String,
        private val jumpByBrowser: Boolean,
        private val jumpCallback: OvAdWebView.WebJumpCallback?
) : IWebViewClientDelegate {

    private val tag = "OVERSEAS_AD:AD_LOADER:OFFLINE:OfflineResViewClientDelegateImpl"

    override fun shouldInterceptRequest(
        view: WebView?,
        request: WebResourceRequest?
    ): WebResourceResponse? {
        // The logged cost time is computed when the delayAsyncLog block runs, so it includes any
        // wait before that block executes.
        val startTime = System.currentTimeMillis()
        var isOfflineRes = false
        var webResourceResponse: WebResourceResponse? = null
        try {
            val url = request?.url?.toString() ?: ""
            // Only GET requests with a non-empty offlineZipUrl and URL are looked up. A POST form
            // submit, for example, always returns null and loads from the network.
            if (request?.method == "GET" && !TextUtils.isEmpty(offlineZipUrl) &&
                !TextUtils.isEmpty(url)
            ) {
                // 离线资源读取
                OfflineResourceManager.shouldInterceptRequest(
                        webUrl,
                        offlineZipUrl,
                        view,
                        request
                )?.let {
                    // A non-null manager response is what marks the request as offline-served.
                    // Both vars are read later by the log block.
                    webResourceResponse = it
                    isOfflineRes = true
                }
            }
        } catch (e: Exception) {
            // A failed lookup leaves webResourceResponse null, so the request falls back to normal
            // loading instead of failing the page.
            AdLogUtils.e(tag, e)
        }

        AdLogUtils.delayAsyncLog {
            val message = "shouldInterceptRequest ====> \n[PARAMS] \n     webUrl: $webUrl" +
                    "\n     request url: ${request?.url}" +
                    "\n     request method & head: ${request?.method} ${request?.requestHeaders}" +
                    "\n     check offline resource in offlineZipUrl: $offlineZipUrl" +
                    "\n[RESULT] \n     isOfflineRes: $isOfflineRes" +
                    "\n     cost time: ${System.currentTimeMillis() - startTime}" +
                    "\n     webResourceResponse: $webResourceResponse"
            if (isOfflineRes) {
                AdLogUtils.w(tag, message)
            } else {
                AdLogUtils.d(tag, message)
            }
        }
        return webResourceResponse
    }

    override fun shouldOverrideUrlLoading(
        view: WebView?,
        request: WebResourceRequest?
    ): Boolean? {
        try {
            val headUrl = request?.url?.toString() ?: ""
            val context = view?.context ?: ContextHelper.getAppContext()
            // startsWith("http") matches both http and https. Schemes such as intent: or about:
            // stay in the WebView through the null return.
            var needJump = request?.method == "GET" && headUrl.startsWith("http")
            try {
                // 忽略跳转到自身的请求
                val uriHost = Uri.parse(webUrl).host
                uriHost?.let {
                    if (it == request?.url?.host) {
                        needJump = false
                    }
                }
            } catch (e: Exception) {
                // A parse failure only logs, and needJump keeps its GET/http value.
                AdLogUtils.w(tag, e)
            }

            AdLogUtils.d(
                tag,
                "shouldOverrideUrlLoading ====> \n" +
                        "     webUrl: $webUrl\n" +
                        "     request url: ${request?.url}\n" +
                        "     request method: ${request?.method}\n" +
                        "     needJump: $needJump\n" +
                        "     jumpByBrowser: $jumpByBrowser\n" +
                        "     request method & head: ${request?.method} ${request?.requestHeaders}"
            )
            if (needJump) {
                jumpCallback?.beforeJump(headUrl)
                // The coroutine runs in a standalone scope that nothing cancels, so the jump still
                // happens if the view is destroyed during the 100 ms delay.
                CoroutineScope(Dispatchers.IO).launch {
                    try {
                        delay(100)
                        if (jumpByBrowser) {
                            try {
                                context?.startActivity(
                                        Intent("android.intent.action.VIEW", Uri.parse(headUrl)).apply {
                                            // FLAG_ACTIVITY_NEW_TASK is required because context
                                            // may be the application context, which cannot start
                                            // an activity without it.
                                            flags = Intent.FLAG_ACTIVITY_NEW_TASK
                                        }
                                )
                            } catch (e: Exception) {
                                AdLogUtils.e(tag, e)
                                // This runs when no app handles the VIEW intent or the start
                                // throws. A throw here skips afterJump and is caught by the outer
                                // handler.
                                WebContainerActivity.start(context, headUrl)
                            }
                        } else {
                            WebContainerActivity.start(context, headUrl)
                        }
                        jumpCallback?.afterJump(headUrl)
                    } catch (e: Exception) {
                        AdLogUtils.e(tag, e)
                    }
                }
                // true stops the WebView from loading the URL itself, because the jump is handled
                // asynchronously above.
                return true
            }
            // null defers to OvAdWebClient's default, so the WebView loads the URL in place.
            return null
        } catch (e: Exception) {
            AdLogUtils.e(tag, e)
            return null
        }
    }
}
