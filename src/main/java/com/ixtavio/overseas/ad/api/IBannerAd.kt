/*
 * A banner ad handle that exposes its view and height, with an explicit call to bind it to an
 * activity's lifecycle.
 */
package com.ixtavio.overseas.ad.api

import android.app.Activity
import android.view.View

interface IBannerAd : IMultipleAd {
    /**
     * 获取广告的view
     * @return
     */
    fun getAdView(): View?

    /**
     * 主动绑定activity生命周期
     * @param activity
     */

    fun bindActivityLifeCycle(activity: Activity)

    /**
     * 获取banner广告高度
     * @return
     */
    fun getBannerHeight(): Int
}
