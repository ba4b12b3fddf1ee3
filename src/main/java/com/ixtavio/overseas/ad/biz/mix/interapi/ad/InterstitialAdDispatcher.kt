/*
 * Forwards interstitial click, dismiss and expose events to a single settable listener; events are
 * dropped while none is set.
 */
package com.ixtavio.overseas.ad.biz.mix.interapi.ad

import com.ixtavio.overseas.ad.api.IInterstitialAdAction
import com.ixtavio.overseas.ad.cmn.base.widget.AdFrameLayout

import kotlin.jvm.JvmStatic

object InterstitialAdDispatcher : IInterstitialAdAction {
    private var listener: IInterstitialAdAction? = null

    /**
     * Replaces any earlier listener; only one receives events.
     */
    fun setListener(actionListener: IInterstitialAdAction?) {
        listener = actionListener
    }

    override fun onAdClick() {
        listener?.onAdClick()
    }

    override fun onAdDismissed() {
        listener?.onAdDismissed()
    }

    override fun onAdExpose(view: AdFrameLayout) {
        listener?.onAdExpose(view)
    }

    @JvmStatic
    fun reset() {
        listener = null
    }
}
