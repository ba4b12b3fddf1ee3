/*
 * Hooks into an interstitial ad's display: exposure (receiving the AdFrameLayout container), click
 * and dismissal.
 */
package com.ixtavio.overseas.ad.api

import com.ixtavio.overseas.ad.cmn.base.widget.AdFrameLayout

interface IInterstitialAdAction {
    /**
     * 广告曝光启动
     * @param view 广告容器
     */
    fun onAdExpose(view: AdFrameLayout)

    /**
     * 广告点击回调
     */
    fun onAdClick()

    /**
     * 广告关闭时调用
     */
    fun onAdDismissed()
}
