/*
 * Holds a URL paired with a file string as an immutable value.
 */
package com.ixtavio.overseas.ad.api.webview.offline.bean

data class OfflineResource(
    val url: String,
    val file: String
)
