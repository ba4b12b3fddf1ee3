/*
 * Acts as the WebViewClient that OvAdWebView installs. It logs page start and finish and passes
 * request interception and URL-loading decisions to an optional delegate. Requests to hosts
 * containing google, gstatic, criteo.com or doubleclick skip the delegate and get default
 * handling. When the delegate is absent or returns null, the WebViewClient default is used, so a
 * delegate only has to answer the cases it handles.
 */
package com.ixtavio.overseas.ad.api.webview

import android.graphics.Bitmap
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient

import com.ixtavio.overseas.ad.api.utils.AdLogUtils

/**
 * WebViewClient 的代理类 [OvAdWebClient] 事件分发
 */
class OvAdWebClient: WebViewClient() {
    private val tag = "OVERSEAS_AD:H5:OvAdWebClient"

    /**
     * OvAdWebView.loadUrl sets this before each load. While it is null, both overridden hooks
     * behave like a plain WebViewClient.
     */
    var clientDelegate: IWebViewClientDelegate? = null

    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        AdLogUtils.d(tag, "onPageFinished: $url")
    }

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        AdLogUtils.d(tag, "onPageStarted: $url")
    }

    override fun shouldInterceptRequest(
        view: WebView?,
        request: WebResourceRequest?
    ): WebResourceResponse? {
        AdLogUtils.d(tag, "shouldInterceptRequest: ${request?.url}")
        request?.url?.host?.let {
            if (it.contains("google") || it.contains("gstatic") || it.contains("criteo.com") || it.contains("doubleclick")) {
                return super.shouldInterceptRequest(view, request)
            }
        }
        return clientDelegate?.shouldInterceptRequest(view, request) ?: super.shouldInterceptRequest(
            view,
            request
        )
    }

    override fun shouldOverrideUrlLoading(
        view: WebView?,
        request: WebResourceRequest?
    ): Boolean {
        AdLogUtils.d(
                tag,
                "shouldOverrideUrlLoading ===> clientDelegate:$clientDelegate method:${request?.method}" +
                        " url:${request?.url} head:${request?.requestHeaders} "
        )
        // A null from the delegate means it declined, and the WebViewClient default decides
        // instead.
        return clientDelegate?.shouldOverrideUrlLoading(view, request) ?: super.shouldOverrideUrlLoading(
            view,
            request
        )
    }
}
