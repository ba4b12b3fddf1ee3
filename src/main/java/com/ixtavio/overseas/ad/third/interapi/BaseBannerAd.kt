/*
 * Base for banner ads with fixed position type and style and no raw ad passed to the base. It
 * defaults to: not video, no reward, null raw data, wrap-content height and no lifecycle binding.
 */
package com.ixtavio.overseas.ad.third.interapi

import android.app.Activity
import android.view.ViewGroup

import com.ixtavio.overseas.ad.api.IBannerAd

abstract class BaseBannerAd(private val posType: Int, private val posStyle: Int) : BaseMultipleAd(posType, posStyle), IBannerAd {

    override fun getAdPosStyle(): Int {
        return posStyle
    }

    override fun getAdPosType(): Int {
        return posType
    }

    override fun isVideo(): Boolean {
        return false
    }

    override fun isEarnedReward(): Boolean {
        return false
    }

    override fun getRawData(): Any? {
        return null
    }

    override fun getBannerHeight(): Int {
        return ViewGroup.LayoutParams.WRAP_CONTENT
    }

    override fun bindActivityLifeCycle(activity: Activity) {
    }
}
