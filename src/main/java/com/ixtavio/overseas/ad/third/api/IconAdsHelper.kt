/*
 * Restyles a view only when it is a GoogleIconAdLayout, either with a caller's IconAdsDisplayParam
 * or with null, and tells whether a callback error code is one of three fixed codes.
 */
package com.ixtavio.overseas.ad.third.api

import android.view.View
import com.ixtavio.overseas.ad.third.interapi.widget.GoogleIconAdLayout

object IconAdsHelper {

    /**刷新IconAdLayout ， 这里默认*/
    @JvmStatic
    fun refreshAdView(iconAdView: View?) {
        // Any other view type, or a null view, is ignored without error.
        if (iconAdView is GoogleIconAdLayout) {
            iconAdView.setDisplayParam(null)
        }
    }

    /**刷新IconAdLayout , 自定义style*/
    @JvmStatic
    fun refreshAdView(iconAdView: View?, iconAdsDisplayParam: IconAdsDisplayParam?) {
        if (iconAdView is GoogleIconAdLayout) {
            iconAdView.setDisplayParam(iconAdsDisplayParam)
        }
    }

    /**检查回调的errCode, 是否是隐藏资源位的错误码*/
    @JvmStatic
    fun checkIsOnAdReturnError(errCode: Int): Boolean {
        // Only these three exact codes match, and any other value, including zero, returns false.
        return errCode == 121103
                || errCode == 121104
                || errCode == 121105
    }
}
