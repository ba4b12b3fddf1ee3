/*
 * Abstract base for third-party native ads. It returns the position type and style it was built
 * with and never reports an earned reward. Its toString adds one line each for the headline, body,
 * translation, advertiser, call to action and icon URL.
 */
package com.ixtavio.overseas.ad.third.interapi

import com.ixtavio.overseas.ad.api.INativeAd

abstract class NativeThirdAd(private val posType: Int,private val posStyle: Int) : BaseMultipleAd(posType,posStyle),INativeAd {


    override fun getAdPosType(): Int {
        return posType
    }

    override fun getAdPosStyle(): Int {
        return posStyle
    }

    override fun toString(): String {
        return super.toString() + "\n" + "title:" + getHeadline() + "\n" + "body:" + getBody() + "\n" + "adTranslation:" + getAdTranslation() + "\n" + "advertise:" + getAdvertiser() + "\n" + "callToAction:" + getAdCallToAction() + "\n" + "icon:" + getIconUrl() + "\n"
    }
    override fun isEarnedReward(): Boolean {
        return false
    }
}
