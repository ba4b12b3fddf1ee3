/*
 * Retry policy that never retries: failures are only logged, and only after attach has stored the
 * controller; retryTime is a fixed 30000 ms and the other callbacks do nothing.
 */
package com.heytap.nearx.tangramconfig.retry

import android.content.Context
import com.heytap.nearx.tangramconfig.TangramConfigCtrl

/**
 * describe :默认策略
 *
 */
internal class DefaultRetryPolicy : IRetryPolicy {
    private var cloudCtrl: TangramConfigCtrl? = null
    override fun attach(cloudConfigCtrl: TangramConfigCtrl, context: Context, map: Map<String, String>) {
        cloudCtrl = cloudConfigCtrl
    }

    override fun onCheckUpdateFailed(tag: String) {
        cloudCtrl?.logger?.d("DefaultRetryPolicyTAG", "request failed.....default policy catch")
    }

    override fun onNetChanged() {

    }

    override val retryTime: Long
        get() = 30000L

    override fun onRetrySuccess() {

    }
}
