/*
 * Immutable data class holding an app's display details, namely its name, icon, size, rating and
 * download count.
 */
package com.ixtavio.overseas.ad.strategy.api.response

data class AppInfo(
        val appName : String,
        // 应用图标地址
        val iconUrl: String,
        // apk大小
        val size:Long,
        // 应用评分
        val grade: Float,
        // 应用下载量
        val downloadCount: Long
)
