/*
 * Reports whether the current top activity shows a full-screen ad or an open ad. It asks both the
 * third-party and the mixed-ad check utilities and returns true if either one says yes.
 */
package com.ixtavio.overseas.ad.entry.api.delegate

import com.ixtavio.overseas.ad.api.delegate.ITopActivityCheckDelegate
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.biz.mix.interapi.FullScreenMixAdCheckUtil
import com.ixtavio.overseas.ad.third.interapi.FullScreenThirdAdCheckUtil

object TopActivityCheckDelegateImpl:ITopActivityCheckDelegate {
private const val TAG = "TopActivityAdsDelegateImpl"

    override fun topActivityIsFullScreenAd(): Boolean {
        // The || short-circuits, so the mixed-ad utility is consulted only when the third-party
        // check returns false.
        return FullScreenThirdAdCheckUtil.topActivityIsFullScreenAd() || FullScreenMixAdCheckUtil.topActivityIsFullScreenAd()
    }

    override fun topActivityIsOpenAd():Boolean{
        // The log line queries both utilities, and the return below queries them again, so each
        // check runs twice per call.
        AdLogUtils.d(TAG,
            "FullScreenThirdAdCheckUtil："+FullScreenThirdAdCheckUtil.topActivityIsOpenAd()+
                    "  FullScreenMixAdCheckUtil : "+FullScreenMixAdCheckUtil.topActivityIsOpenAd()
        )
        return FullScreenThirdAdCheckUtil.topActivityIsOpenAd() || FullScreenMixAdCheckUtil.topActivityIsOpenAd()
    }
}
