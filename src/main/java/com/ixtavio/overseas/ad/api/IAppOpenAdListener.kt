/*
 * Receives the result of loading an app-open ad: the loaded ad on success, or an error result on
 * failure.
 */
package com.ixtavio.overseas.ad.api

import com.ixtavio.overseas.ad.api.utils.AdLogUtils

interface IAppOpenAdListener : IBaseAdListener {

    /**
     * app open ad加载成功回调
     */
    fun onAppOpenAdLoaded(appOpenAd: IAppOpenAd)

    /**
     * app open ad加载失败回调
     */
    override fun onError(errorResult: IErrorResult)

    companion object {
        // This listener only logs each callback and does nothing else, so it can stand in where no
        // real listener is supplied.
        val NONE = object : IAppOpenAdListener {
            override fun onAppOpenAdLoaded(appOpenAd: IAppOpenAd) {
                AdLogUtils.d("IAppOpenAdListener", "onAppOpenAdLoaded...")
            }

            override fun onError(errorResult: IErrorResult) {
                AdLogUtils.w("IAppOpenAdListener", "onError...")
            }
        }
    }
}
