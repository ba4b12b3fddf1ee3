/*
 * Handles the Facebook rewarded video request's callbacks and then its playback. onAdLoaded wraps
 * the RewardedVideoAd in a FacebookRewardedAd, stores it in mFbRewardedAd and hands it to the
 * callback. onError reports a ChannelException and destroys the raw ad. Both outcomes unregister
 * the loader's sensor listener. During playback, completion only sets the earned flag, and closing
 * then calls dispatchReward before onAdClose and destroys the wrapper. The earned flag is
 * therefore set at dispatch only if onRewardedVideoCompleted came before onRewardedVideoClosed.
 */
package com.ixtavio.overseas.ad.third.api.pro

import android.content.Context
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.RewardedVideoAd
import com.facebook.ads.RewardedVideoAdListener
import com.ixtavio.overseas.ad.api.pro.exception.ChannelException
import com.ixtavio.overseas.ad.api.pro.response.ResponseErr
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.api.utils.EventReportUtils
import com.ixtavio.overseas.ad.api.utils.OverseasAdLoaderLogger
import com.ixtavio.overseas.ad.cmn.base.delegate.AdFrequencyDelegate
import com.ixtavio.overseas.ad.third.api.ThirdAdParams
import com.ixtavio.overseas.ad.third.api.ext.logOnAdClicked
import com.ixtavio.overseas.ad.third.api.ext.logOnAdDismissed
import com.ixtavio.overseas.ad.third.api.ext.logOnAdShowedExposed
import com.ixtavio.overseas.ad.third.interapi.rewarded.FacebookRewardedAd

class FacebookChannelLoaderLoadFacebookRewardADRewardedVideoAdListenerClosure internal constructor(
    private val requestParams: ThirdAdParams,
    private val adRequestCallback: ThirdBaseChannelLoader.AdRequestCallback,
    private val rewardedVideoAd: RewardedVideoAd,
    private val context: Context
) : RewardedVideoAdListener {
    /**
     * Null until onAdLoaded, so every handler below uses safe calls or the nullable-receiver log
     * extensions.
     */
    var mFbRewardedAd: FacebookRewardedAd? = null

    override fun onRewardedVideoClosed() {
        // The log extension takes a nullable receiver, so logging happens even when no ad was
        // loaded.
        mFbRewardedAd.logOnAdDismissed()
        mFbRewardedAd?.let {
            // The reward is dispatched before onAdClose, so the ad's listener is told about the
            // reward before it is told about the close.
            it.dispatchReward()
            it.adListener.onAdClose()
        }
        // The wrapper is destroyed last, after the listener has been notified.
        mFbRewardedAd?.destroy()
    }

    override fun onRewardedVideoCompleted() {
        OverseasAdLoaderLogger.i(FacebookChannelLoader.tag,
            "${"loadFacebookRewardAD"} FbRewardedAd>>>>>  onRewardedVideoCompleted... adPosId: ${requestParams.posId}")
        // Only a flag is set here; the reward itself is handed out in onRewardedVideoClosed.
        mFbRewardedAd?.setEarnedReward(true)

    }

    override fun onLoggingImpression(ad: Ad?) {
        mFbRewardedAd.logOnAdShowedExposed()
        EventReportUtils.recordAdExpEvent(mFbRewardedAd)
        // With no loaded wrapper, exposure time is recorded under an empty key.
        AdFrequencyDelegate.recordAdExpTime(context, mFbRewardedAd?.posId ?: "")
        mFbRewardedAd?.adListener?.onAdExpose()
    }

    override fun onError(ad: Ad?, adError: AdError?) {
        val thirdErrorResult = "loadFacebookRewardAD FbRewardedAd>>>>>  adPosId:${requestParams.posId} onError... thirdErrorResult:$adError"
        OverseasAdLoaderLogger.e(FacebookChannelLoader.tag, thirdErrorResult)
        // A null adError, or null fields in it, becomes error code 0 and an empty message.
        adRequestCallback.onFailed(ChannelException(ResponseErr.Show.Facebook.L2.FACEBOOK_ERROR, adError?.errorCode ?:0 , adError?.errorMessage ?: ""))
        FacebookChannelLoader.unregisterFacebookSenorListener()
        // The raw RewardedVideoAd is destroyed, not mFbRewardedAd.
        rewardedVideoAd.destroy()
    }

    override fun onAdLoaded(ad: Ad?) {
        // There is no repeat guard: a second onAdLoaded creates a new wrapper, replaces the field
        // and calls onSuccess again.
        val fbRewardedAd = FacebookRewardedAd(rewardedVideoAd)
        if(AdLogUtils.isAdLogOpen()) {
            OverseasAdLoaderLogger.i(FacebookChannelLoader.tag, "loadFacebookRewardAD FbRewardedAd>>>>>  adPosId:${requestParams.posId}" +
                    "   onAdLoaded... fbRewardedAd:$fbRewardedAd")
        }
        mFbRewardedAd = fbRewardedAd
        adRequestCallback.onSuccess(fbRewardedAd)
        FacebookChannelLoader.unregisterFacebookSenorListener()
    }

    override fun onAdClicked(ad: Ad?) {
        mFbRewardedAd.logOnAdClicked()
        EventReportUtils.reportClick(mFbRewardedAd)
        // Clicks before a load are logged and reported with a null ad, and the listener call is
        // skipped.
        mFbRewardedAd?.adListener?.onAdClick()
    }
}
