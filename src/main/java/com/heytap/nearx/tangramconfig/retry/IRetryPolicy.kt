/*
 * Contract for retry policies: attach supplies controller, context and statistics map; callbacks
 * report failures, retry successes and network changes.
 */
package com.heytap.nearx.tangramconfig.retry

import android.content.Context
import com.heytap.nearx.tangramconfig.TangramConfigCtrl

/**
 * describe :重试策略接口
 *
 */
internal interface IRetryPolicy {
    fun attach(cloudConfigCtrl: TangramConfigCtrl, context: Context, map: Map<String, String>)
    fun onCheckUpdateFailed(tag: String)
    fun onNetChanged()
    fun onRetrySuccess()
    val retryTime: Long
}
