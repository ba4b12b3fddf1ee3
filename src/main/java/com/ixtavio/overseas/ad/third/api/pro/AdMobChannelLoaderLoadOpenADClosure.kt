/*
 * Bridges the AdMob app-open load callback to ThirdBaseChannelLoader.AdRequestCallback. A failed
 * load becomes a ChannelException with AdMob's code and message, and a loaded ad is wrapped in
 * GlAppOpenAd. In both cases the result is logged before the callback is told.
 */
package com.ixtavio.overseas.ad.third.api.pro

import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.appopen.AppOpenAd
import com.ixtavio.overseas.ad.api.pro.context.ChannelReqContext
import com.ixtavio.overseas.ad.api.pro.exception.ChannelException
import com.ixtavio.overseas.ad.api.pro.response.ResponseErr
import com.ixtavio.overseas.ad.third.interapi.appopen.GlAppOpenAd

class AdMobChannelLoaderLoadOpenADClosure internal constructor(
    private val channelReqContext: ChannelReqContext,
    private val adRequestCallback: ThirdBaseChannelLoader.AdRequestCallback
) : AppOpenAd.AppOpenAdLoadCallback() {
    override fun onAdFailedToLoad(loadADError: LoadAdError) {
        super.onAdFailedToLoad(loadADError)
        AdMobChannelLoader.logAdLoadFail(channelReqContext, loadADError)
        adRequestCallback.onFailed(
            ChannelException(
                ResponseErr.Show.AdMob.L2.ADMOB_ERROR,
                loadADError.code,
                loadADError.message
            )
        )
    }

    override fun onAdLoaded(appOpenAd: AppOpenAd) {
        super.onAdLoaded(appOpenAd)
        // A single wrapper instance is both logged and delivered, and the raw AppOpenAd and its
        // responseInfo go to the log for extra detail.
        val wrapper = GlAppOpenAd(appOpenAd)
        AdMobChannelLoader.logAdLoadSuccess(channelReqContext, appOpenAd, appOpenAd.responseInfo, wrapper)
        adRequestCallback.onSuccess(wrapper)
    }
}
