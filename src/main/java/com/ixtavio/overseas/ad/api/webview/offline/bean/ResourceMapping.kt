/*
 * Groups a list of OfflineResource URL and file pairs under a name and an optional id.
 */
package com.ixtavio.overseas.ad.api.webview.offline.bean

data class ResourceMapping(
    val name: String,
    val id: String?,
    val map: List<OfflineResource>
)
