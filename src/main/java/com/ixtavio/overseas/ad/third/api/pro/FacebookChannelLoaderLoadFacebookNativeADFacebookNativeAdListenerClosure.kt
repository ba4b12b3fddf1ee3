/*
 * Handles the Facebook native ad request's callbacks. The first successful load wraps the NativeAd
 * in a FacebookNativeAd, keeps it and passes it to the request callback. An error reports a
 * ChannelException and destroys the NativeAd. Either outcome unregisters the loader-wide sensor
 * listener. Later click and impression callbacks are forwarded to the wrapper's adListener and to
 * event and frequency reporting, so they reach the ad's listener only after onAdLoaded has set the
 * wrapper.
 */
package com.ixtavio.overseas.ad.third.api.pro

import android.content.Context
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.NativeAd
import com.facebook.ads.NativeAdListener
import com.ixtavio.overseas.ad.api.IMultipleAd
import com.ixtavio.overseas.ad.api.pro.context.ChannelReqContext
import com.ixtavio.overseas.ad.api.pro.exception.ChannelException
import com.ixtavio.overseas.ad.api.pro.response.ResponseErr
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.api.utils.EventReportUtils
import com.ixtavio.overseas.ad.api.utils.OverseasAdLoaderLogger
import com.ixtavio.overseas.ad.cmn.base.delegate.AdFrequencyDelegate
import com.ixtavio.overseas.ad.third.api.ThirdAdParams
import com.ixtavio.overseas.ad.third.interapi.BaseMultipleAd
import com.ixtavio.overseas.ad.third.interapi.nt.FacebookNativeAd

class FacebookChannelLoaderLoadFacebookNativeADFacebookNativeAdListenerClosure internal constructor(
    private val  adRequestCallback: ThirdBaseChannelLoader.AdRequestCallback,
    private val nativeView: NativeAd,
    private val channelReqContext: ChannelReqContext,
    private val requestParams: ThirdAdParams,
    private val context: Context

) : NativeAdListener{
    /**
     * Set once in onAdLoaded to the same FacebookNativeAd as mMultipleAd, but typed as
     * BaseMultipleAd for the listener and reporting calls.
     */
    private var mInnerBaseAd: BaseMultipleAd? = null
    /**
     * Besides holding the result, a non-null value marks that a load was already delivered.
     */
    private var mMultipleAd: IMultipleAd? = null

    override fun onMediaDownloaded(ad: Ad?) {
        OverseasAdLoaderLogger.d(FacebookChannelLoader.tag,  "${"loadFacebookNativeAD"} onMediaDownloaded adPosId:${requestParams.posId}")
    }

    override fun onError(ad: Ad?, adError: AdError?) {
        val thirdErrorResult = "loadFacebookNativeAD,onError facebook>> thirdErrorResult= adErrorCode${adError?.errorCode},errorMsg=${adError?.errorMessage}"
        OverseasAdLoaderLogger.e(FacebookChannelLoader.tag, thirdErrorResult)
        FacebookChannelLoader.unregisterFacebookSenorListener()
        // A null adError, or null fields in it, becomes error code 0 and an empty message.
        adRequestCallback.onFailed(ChannelException(ResponseErr.Show.Facebook.L2.FACEBOOK_ERROR, adError?.errorCode?:0 , adError?.errorMessage?:""))
        // The NativeAd is destroyed only after the failure has been reported to the callback.
        nativeView.destroy()
    }

    override fun onAdLoaded(ad: Ad?) {
        if(AdLogUtils.isAdLogOpen()) OverseasAdLoaderLogger.d(FacebookChannelLoader.tag,  "${"loadFacebookNativeAD"} FbAdview onAdLoaded  == $ad")
        // Only the first load result is delivered
        if (mMultipleAd != null) {
            OverseasAdLoaderLogger.d(FacebookChannelLoader.tag,  "${"loadFacebookNativeAD"} onAdLoaded...mThirdAd != null")
            return
        }
        // The wrapper takes its position type and style from the request's channelInfo.
        val facebookNativeAd = FacebookNativeAd(nativeView, channelReqContext.channelInfo.posType, channelReqContext.channelInfo.posStyle)
        mMultipleAd =  facebookNativeAd
        mInnerBaseAd = facebookNativeAd
        adRequestCallback.onSuccess(facebookNativeAd)
        // Here the sensor listener is unregistered after onSuccess, whereas onError unregisters it
        // before reporting.
        FacebookChannelLoader.unregisterFacebookSenorListener()
    }

    override fun onAdClicked(ad: Ad?) {
        OverseasAdLoaderLogger.d(FacebookChannelLoader.tag, "${"loadFacebookNativeAD"} onAdClicked! adPosId:${requestParams.posId}")
        EventReportUtils.reportClick(mInnerBaseAd)
        // Before a load, mInnerBaseAd is null and the listener call is skipped.
        mInnerBaseAd?.adListener?.onAdClick()
    }

    override fun onLoggingImpression(ad: Ad?) {
        OverseasAdLoaderLogger.d(FacebookChannelLoader.tag,  "${"loadFacebookNativeAD"}  onLoggingImpression! adPosId:${requestParams.posId}")
        mInnerBaseAd?.adListener?.onAdExpose()
        EventReportUtils.recordAdExpEvent(mInnerBaseAd)
        // Exposure time is recorded under the wrapper's posId, or under an empty key if no ad has
        // loaded.
        AdFrequencyDelegate.recordAdExpTime(context, mMultipleAd?.posId?: "")

    }
}
