/*
 * Reduces KeyguardManager's dismiss callbacks to one Boolean and logs each outcome with the action
 * label. Cancellation and error both give false and only success gives true, so a (Boolean) ->
 * Unit such as UnlockResultHandler can take the result.
 */
package com.ixtavio.overseas.ad.biz.mix.api.utils

import android.app.KeyguardManager
import com.ixtavio.overseas.ad.api.utils.AdLogUtils

internal class UnlockDismissCallback(
    private val action: String,
    private val onResult: (Boolean) -> Unit
) : KeyguardManager.KeyguardDismissCallback() {
    override fun onDismissCancelled() {
        AdLogUtils.i("OVERSEAS_AD:AD_CLICK:MixClickActionUtil", "$action onDismissCancelled")
        onResult(false)
    }

    override fun onDismissError() {
        AdLogUtils.i("OVERSEAS_AD:AD_CLICK:MixClickActionUtil", "$action onDismissError")
        onResult(false)
    }

    override fun onDismissSucceeded() {
        AdLogUtils.i("OVERSEAS_AD:AD_CLICK:MixClickActionUtil", "$action onDismissSucceeded")
        onResult(true)
    }
}
