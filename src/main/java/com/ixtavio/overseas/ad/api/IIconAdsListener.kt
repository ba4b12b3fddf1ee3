/*
 * Callbacks for icon ad load results. Unlike the other listeners, this one does not extend
 * IBaseAdListener and every argument is nullable.
 */
package com.ixtavio.overseas.ad.api

import android.view.View

interface IIconAdsListener {
    /**
     * ICON广告加载成功回调
     */
    fun onAdLoaded(iconAd: IMultipleAd?, adView: View?)

    /**
     * ICON广告加载失败回调
     */
    fun onAdsLoadError(result: IErrorResult?)
}
