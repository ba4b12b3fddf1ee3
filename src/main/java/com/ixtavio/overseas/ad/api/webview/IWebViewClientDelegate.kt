/*
 * Declares the two WebViewClient hooks that OvAdWebClient hands to a pluggable delegate; a null
 * answer from either one means the default WebViewClient handling is used.
 */
package com.ixtavio.overseas.ad.api.webview

import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView

/**
 * 对应 android.webkit.WebViewClient 的一些特殊方法
 */
interface IWebViewClientDelegate {
    fun shouldInterceptRequest(
        view: WebView?,
        request: WebResourceRequest?
    ): WebResourceResponse?

    fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean?
}
