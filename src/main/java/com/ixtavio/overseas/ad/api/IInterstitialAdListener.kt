/*
 * Listener for interstitial ad loading. Success delivers an IInterstitialAd and failure delivers
 * an IErrorResult. NONE is a shared fallback that only logs each callback.
 */
package com.ixtavio.overseas.ad.api

import com.ixtavio.overseas.ad.api.utils.AdLogUtils

interface IInterstitialAdListener : IBaseAdListener {

    companion object {
        val NONE: IInterstitialAdListener = object : IInterstitialAdListener {
            override fun onInterstitialAdLoaded(interstitialAd: IInterstitialAd) {
                AdLogUtils.d("IInterstitialAdListener", "onInterstitialAdLoaded...")
            }

            // Here the parameter is named result rather than errorResult. Kotlin allows renaming
            // in an override, but only calls that use named arguments see the difference.
            override fun onError(result: IErrorResult) {
                AdLogUtils.w("IInterstitialAdListener", "onError...")
            }
        }
    }

    override fun onError(errorResult: IErrorResult)

    /**
     * 插屏广告数据加载完成回调
     */
    fun onInterstitialAdLoaded(interstitialAd: IInterstitialAd)
}
