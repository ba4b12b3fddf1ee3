package com.ixtavio.overseas.ad.api

import com.ixtavio.overseas.ad.api.utils.AdLogUtils

/**
 * Listener for rewarded ad loading. Success delivers an IRewardedAd and failure delivers an
 * IErrorResult. NONE only logs, giving callers a non-null default listener.
 */
interface IRewardedAdListener : IBaseAdListener {

    companion object {
        val NONE: IRewardedAdListener = object : IRewardedAdListener {
            override fun onRewardedAdLoaded(rewardedAd: IRewardedAd) {
                AdLogUtils.d("IRewardedAdListener", "onRewardedAdLoaded...")
            }

            // The parameter name differs from the interface's errorResult, which matters only for
            // named-argument calls.
            override fun onError(result: IErrorResult) {
                AdLogUtils.w("IRewardedAdListener", "onError...")
            }
        }
    }

    override fun onError(errorResult: IErrorResult)

    /**
     * 激励广告数据加载完成回调
     */
    fun onRewardedAdLoaded(rewardedAd: IRewardedAd)
}
