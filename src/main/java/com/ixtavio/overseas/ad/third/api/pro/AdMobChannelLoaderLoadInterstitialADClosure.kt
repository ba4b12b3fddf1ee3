/*
 * Bridges the Google Mobile Ads interstitial load callback to
 * ThirdBaseChannelLoader.AdRequestCallback. A failed load is logged and reported as a
 * ChannelException carrying AdMob's error code and message. A loaded ad is wrapped in
 * GoogleInterstitialAd, logged and passed on.
 */
package com.ixtavio.overseas.ad.third.api.pro

import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.ixtavio.overseas.ad.api.pro.context.ChannelReqContext
import com.ixtavio.overseas.ad.api.pro.exception.ChannelException
import com.ixtavio.overseas.ad.api.pro.response.ResponseErr
import com.ixtavio.overseas.ad.third.interapi.interstitial.GoogleInterstitialAd

class AdMobChannelLoaderLoadInterstitialADClosure internal constructor(
    private val channelReqContext: ChannelReqContext,
    private val adRequestCallback: ThirdBaseChannelLoader.AdRequestCallback
) : InterstitialAdLoadCallback() {
    override fun onAdFailedToLoad(loadAdError: LoadAdError) {
        super.onAdFailedToLoad(loadAdError)
        // The failure is logged before onFailed is called, so the log entry comes before anything
        // the callback triggers.
        AdMobChannelLoader.logAdLoadFail(channelReqContext, loadAdError)
        adRequestCallback.onFailed(
            ChannelException(
                ResponseErr.Show.AdMob.L2.ADMOB_ERROR,
                loadAdError.code,
                loadAdError.message
            )
        )
    }

    override fun onAdLoaded(interstitialAd: InterstitialAd) {
        super.onAdLoaded(interstitialAd)
        // The same wrapper goes to the log and to onSuccess, so the logged object is the one the
        // caller receives.
        val wrapper = GoogleInterstitialAd(interstitialAd)
        AdMobChannelLoader.logAdLoadSuccess(
            channelReqContext,
            interstitialAd,
            interstitialAd.responseInfo,
            wrapper
        )
        adRequestCallback.onSuccess(wrapper)
    }
}
