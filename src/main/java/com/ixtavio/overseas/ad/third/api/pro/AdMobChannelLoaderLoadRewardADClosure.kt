/*
 * Bridges the AdMob rewarded-ad load callback to ThirdBaseChannelLoader.AdRequestCallback. A
 * failure becomes a ChannelException with the same ADMOB_ERROR category as the other AdMob
 * loaders, plus AdMob's code and message. A loaded RewardedAd is wrapped in GoogleRewardedAd.
 */
package com.ixtavio.overseas.ad.third.api.pro

import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import com.ixtavio.overseas.ad.api.pro.context.ChannelReqContext
import com.ixtavio.overseas.ad.api.pro.exception.ChannelException
import com.ixtavio.overseas.ad.api.pro.response.ResponseErr
import com.ixtavio.overseas.ad.third.interapi.rewarded.GoogleRewardedAd

class AdMobChannelLoaderLoadRewardADClosure internal constructor(
    private val channelReqContext: ChannelReqContext,
    private val adRequestCallback: ThirdBaseChannelLoader.AdRequestCallback
) : RewardedAdLoadCallback() {
    override fun onAdFailedToLoad(loadAdError: LoadAdError) {
        super.onAdFailedToLoad(loadAdError)
        // Logging comes first, so the failure entry is written before the caller reacts to
        // onFailed.
        AdMobChannelLoader.logAdLoadFail(channelReqContext, loadAdError)
        adRequestCallback.onFailed(
            ChannelException(
                ResponseErr.Show.AdMob.L2.ADMOB_ERROR,
                loadAdError.code,
                loadAdError.message
            )
        )
    }

    override fun onAdLoaded(rewardedAd: RewardedAd) {
        super.onAdLoaded(rewardedAd)
        // The caller receives the wrapper, not the raw RewardedAd; the raw ad is passed only to
        // the log.
        val googleRewardedAd = GoogleRewardedAd(rewardedAd)
        AdMobChannelLoader.logAdLoadSuccess(
            channelReqContext,
            rewardedAd,
            rewardedAd.responseInfo,
            googleRewardedAd
        )
        adRequestCallback.onSuccess(googleRewardedAd)
    }
}
