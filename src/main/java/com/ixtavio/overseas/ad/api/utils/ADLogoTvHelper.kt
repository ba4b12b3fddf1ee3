/*
 * Fills an ad-label TextView from an ADLogoParams value. When the app region is Russia, the whole
 * job passes to ComplianceInfoCheckHelper, which shows a localized label and a click-through
 * dialog. Otherwise the view may be hidden, or it is given the caller's text and click listener.
 * Any exception is logged and dropped, so a failure can leave the view partly set instead of
 * reaching the caller.
 */
package com.ixtavio.overseas.ad.api.utils

import android.view.View
import android.widget.TextView
import com.ixtavio.overseas.ad.biz.strategy.proto.Channel

object ADLogoTvHelper {
    private val tag = "ADLogoTvHelper"

    const val TYPE_ALL = 0
    const val TYPE_BANNER = 1
    const val TYPE_NATIVE = 2
    const val TYPE_INTERSTITIA = 3
    const val TYPE_REWARDED = 4
    const val TYPE_APP_OPEN = 5
    const val TYPE_FLOATER = 6
    // 0: all  1: banner 2: native  3: Interstitial 4: Rewarded  5:AppOpen 6 floater
    @JvmStatic
    fun setAdLogoTvInfo(tv:View?, adLogoParams: ADLogoParams) {
        try {
            // Views that are not TextViews are ignored without any log.
            if (tv is TextView) {
                AdLogUtils.d(tag, "adLogoParams channel=" + adLogoParams.channel)
                AdLogUtils.d(tag, "adLogoParams type=" + adLogoParams.type)
                // This check comes first, so in the Russian region onlyShowInRussia, content and
                // onClickListener are all ignored.
                if(ComplianceInfoCheckHelper.needCheckComplianceInfo()) {
                    AdLogUtils.d(tag, "goto needCheckComplianceInfo")
                    ComplianceInfoCheckHelper.setAdLogoTvInfo(tv,adLogoParams.erId, adLogoParams.url, adLogoParams.dialogLocationTag)
                    return
                }
                if(adLogoParams.onlyShowInRussia) {
                    tv.visibility = View.GONE
                }
                // Also returns when the view was already GONE before the call, so a label the
                // caller hid stays hidden and untouched.
                if(tv.visibility == View.GONE) {
                    AdLogUtils.d(tag, "adLogo is Gone")
                    return
                }

                // Null or empty content falls back to "AD"; for example, content "" gives "AD",
                // while content "Sponsored" is shown as is.
                tv.text = if(adLogoParams.content == null || adLogoParams.content.isEmpty()) {
                     "AD"
                 } else {
                     adLogoParams.content
                 }

                if(adLogoParams.onClickListener != null) {
                    tv.setOnClickListener(adLogoParams.onClickListener)
                }
            }
        } catch (e: Exception) {
            AdLogUtils.e(tag, e)
        }
    }

    private fun isThirdAD(channel: Int)
    : Boolean {
        return channel == Channel.GOOGLE.value
                ||channel == Channel.FACEBOOK.value
                ||channel == Channel.VUNGLE.value
                ||channel == Channel.PANGLE.value
                ||channel == Channel.MYTARGET.value
                ||channel == Channel.APPLOVIN.value
    }
}
