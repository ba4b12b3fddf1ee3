/*
 * Forwards the SDK init and GDPR checks to one delegate set through setSdkInitConfigDelegate.
 */
package com.ixtavio.overseas.ad.cmn.base.delegate

import android.content.Context
import com.ixtavio.overseas.ad.api.delegate.ISdkInitConfigDelegate

/**
 * @Description: SDK初始化配置的代理
 */
object SdkInitConfigDelegate : ISdkInitConfigDelegate {

    /**
     * Null until set; each setter call replaces the previous delegate.
     */
    private var sdkInitConfigDelegate: ISdkInitConfigDelegate? = null

    /**
     * 设置广告代理
     * @param delegate
     */
    fun setSdkInitConfigDelegate(delegate: ISdkInitConfigDelegate?) {
        this.sdkInitConfigDelegate = delegate
    }

    fun getSdkInitConfigDelegate(): ISdkInitConfigDelegate? {
        return sdkInitConfigDelegate
    }

    override fun canInit(
        context: Context?,
        channel: Int?,
        region: String?
    ): Boolean {
        // Comparing with true turns a missing delegate into false, so with no delegate both
        // canInit and isGDPR return false.
        return sdkInitConfigDelegate?.canInit(context, channel, region) == true
    }

    override fun isGDPR(): Boolean {
        return sdkInitConfigDelegate?.isGDPR() == true
    }
}
