/*
 * Codes how a URL opens: 0 for an internal WebView, 1 for the Android browser.
 */
package com.ixtavio.overseas.ad.biz.mix.api.utils

enum class H5EngineType(val value:Int) {
    OPEN_URL_BY_INTERNAL_WEB_VIEW(0),
    OPEN_URL_BY_ANDROID_BROWSER(1),
}
