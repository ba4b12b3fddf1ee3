/*
 * Flags error text naming Play services, the WebView package or the Monochrome bundle. Any text
 * that names com.google.android.gms.ads also matches AdMobInterceptor.
 */
package com.ixtavio.overseas.ad.cmn.base.thread.interceptor

object WebViewInterceptor : BaseExceptionInterceptor() {

    override var tag = "WebViewInterceptor"

    override val exceptionInfoList = arrayListOf(
        "com.google.android.gms",
        "com.google.android.webview",
        "chromium-Monochrome.aab"
    )
}
