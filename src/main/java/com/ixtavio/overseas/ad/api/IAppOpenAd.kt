/*
 * A handle for a loaded app-open ad: check isLoaded first, then show the ad in an activity.
 */
package com.ixtavio.overseas.ad.api

import android.app.Activity
import com.ixtavio.overseas.ad.api.delegate.IMixAdActionTemplateDelegate

interface IAppOpenAd: IBaseAd {

    /**
     * 广告加载是否成功
     */
    fun isLoaded() : Boolean

    /**
     * 展示广告
     * @param activity 展示广告的activity
     */
    fun show(activity: Activity)

    /**
     * The default body is empty, so the delegate is ignored unless an implementation overrides
     * this method.
     */
    fun setMixAdActionTemplateDelegate(mixAdActionTemplateDelegate: IMixAdActionTemplateDelegate?){}
}
