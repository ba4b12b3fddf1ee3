/*
 * Loads ads from the Facebook Audience Network SDK for one ad channel and reports each outcome to
 * an AdRequestCallback. doRequest first applies test-device and test-mode settings. It then picks
 * the banner, native, interstitial or rewarded loader using the channel info's style checks, and
 * fails the request when no style matches. Each loader builds an SDK ad object from the placement
 * id and loads it with the bid payload and a listener. The listener reports success or failure and
 * forwards clicks, impressions and dismissals to the wrapped ad's listener and to the reporting
 * utilities. channelInit initializes the SDK only when it is not already initialized.
 */
package com.ixtavio.overseas.ad.third.api.pro

import android.content.Context
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.AdSettings
import com.facebook.ads.AdView
import com.facebook.ads.AudienceNetworkAds
import com.facebook.ads.InterstitialAd
import com.facebook.ads.InterstitialAdListener
import com.facebook.ads.NativeAd
import com.facebook.ads.NativeAdListener
import com.facebook.ads.RewardedVideoAd
import com.facebook.ads.RewardedVideoAdListener
import com.ixtavio.ad.overseas.base.utils.ContextHelper
import com.ixtavio.overseas.ad.api.IMultipleAd
import com.ixtavio.overseas.ad.api.pro.context.ChannelReqContext
import com.ixtavio.overseas.ad.api.pro.exception.ChannelException
import com.ixtavio.overseas.ad.api.pro.response.ResponseErr
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.api.utils.EventReportUtils
import com.ixtavio.overseas.ad.api.utils.OvAdInitLogger
import com.ixtavio.overseas.ad.api.utils.OvAdStyleUtil
import com.ixtavio.overseas.ad.api.utils.OverseasAdLoaderLogger
import com.ixtavio.overseas.ad.biz.strategy.proto.Channel
import com.ixtavio.overseas.ad.cmn.base.delegate.AdFrequencyDelegate
import com.ixtavio.overseas.ad.cmn.base.manager.HandlerThreadManager
import com.ixtavio.overseas.ad.strategy.api.response.ChannelAppInfoData
import com.ixtavio.overseas.ad.third.api.ThirdAdParams
import com.ixtavio.overseas.ad.third.api.ext.logOnAdClicked
import com.ixtavio.overseas.ad.third.api.ext.logOnAdDismissed
import com.ixtavio.overseas.ad.third.api.ext.logOnAdShowedExposed
import com.ixtavio.overseas.ad.third.interapi.BaseMultipleAd
import com.ixtavio.overseas.ad.third.interapi.ChannelRegistry
import com.ixtavio.overseas.ad.third.interapi.ThirdAdUtils
import com.ixtavio.overseas.ad.third.interapi.banner.FacebookBannerAd
import com.ixtavio.overseas.ad.third.interapi.interstitial.FacebookInterstitialAd

/**
 * 第三方Facebook渠道广告逻辑处理类
 */
object FacebookChannelLoader : ThirdBaseChannelLoader(Channel.FACEBOOK.value) {
    /**
     * Log tag passed to every logger call in this object.
     */
    override val tag: String = "FacebookChannelLoader"

    /**
     * Reached only from the final else branch of doRequest. It fails the request synchronously on
     * the caller's thread with the unsupported-type error and creates no SDK object. The request
     * and chain ids are logged only when ad logging is on.
     */
    private fun handleUnknownCreativeType(
        requestParams: ThirdAdParams,
        channelReqContext: ChannelReqContext,
        adRequestCallback: AdRequestCallback
    ) {
        if (AdLogUtils.isAdLogOpen()) {
            OverseasAdLoaderLogger.i(
                tag,
                "handleUnknownCreativeType:${requestParams.reqId},${requestParams.chainId}"
            )
        }
        adRequestCallback.onFailed(
            ChannelException(ResponseErr.Show.Facebook.L2.FACEBOOK_UN_SUPPORT_AD_TYPE)
        )
    }

    private fun loadFacebookBannerAD(
        context: Context,
        channelReqContext: ChannelReqContext,
        requestParams: ThirdAdParams, adRequestCallback: AdRequestCallback
    ) {
        if (AdLogUtils.isAdLogOpen()) {
            OverseasAdLoaderLogger.d(
                tag,
                "loadfacebookBannerAD, posType and posStyle =" + OvAdStyleUtil.getPosTypeAndStyleName(
                    channelReqContext.channelInfo
                ) + ",placementId=" + channelReqContext.channelInfo.placementId
            )
        }
        // placementId!! throws NullPointerException when the channel info has no placement id.
        // That exception leaves doRequest instead of reaching adRequestCallback. The banner size
        // is taken from ThirdAdUtils.getFbBannerAdSize for the same channel info.
        val adView = AdView(
            context,
            channelReqContext.channelInfo.placementId!!,
            ThirdAdUtils.getFbBannerAdSize(channelReqContext.channelInfo)
        )
        // Ad顯示的回呼包括成功, 失敗和點擊等.
        val adListener: NativeAdListener = object : NativeAdListener {
            private var innerBaseAd: BaseMultipleAd? = null
            private var multipleAd: IMultipleAd? = null

            override fun onMediaDownloaded(ad: Ad?) {
                OverseasAdLoaderLogger.d(
                    tag,
                    "loadfacebookBannerAD onMediaDownloaded adPosId:" + requestParams.posId
                )
            }

            override fun onAdClicked(ad: Ad?) {
                OverseasAdLoaderLogger.d(
                    tag,
                    "loadfacebookBannerAD fb ad onAdClicked! adPosId:" + requestParams.posId
                )
                // Called even when innerBaseAd is null. The ad listener is notified only once a
                // wrapper exists.
                EventReportUtils.reportClick(innerBaseAd)
                innerBaseAd?.let {
                    it.adListener?.onAdClick()
                }
            }

            override fun onAdLoaded(ad: Ad?) {
                if (AdLogUtils.isAdLogOpen()) {
                    OverseasAdLoaderLogger.d(tag, "loadfacebookBannerAD FbAdview onAdLoaded  == $ad")
                }
                // Guards against a repeated load callback on the same listener. The second call
                // only logs, so onSuccess fires at most once per banner request.
                if (multipleAd != null) {
                    OverseasAdLoaderLogger.d(
                        tag, "loadfacebookBannerAD onAdLoaded...mThirdAd != null"
                    )
                    return
                }
                // The wrapper keeps the loaded adView together with the channel's posType and
                // posStyle.
                val fbBannerAd = FacebookBannerAd(adView, channelReqContext.channelInfo.posType, channelReqContext.channelInfo.posStyle)
                // Both fields are set before onSuccess, so any click or impression triggered
                // during or after the success handling finds a non-null wrapper.
                this.multipleAd = fbBannerAd
                innerBaseAd = fbBannerAd
                adRequestCallback.onSuccess(fbBannerAd)
                // Posts the delayed handler-thread task after a successful load, the same as after
                // an error.
                unregisterFacebookSenorListener()
            }

            override fun onError(ad: Ad?, adError: AdError?) {
                OverseasAdLoaderLogger.e(
                    tag, "loadfacebookBannerAD onError facebook>> thirdErrorResult= " + "adErrorCode" + adError?.errorCode + ",errorMsg=" + adError?.errorMessage
                )
                // A null adError becomes code 0 and an empty message. The adView is destroyed only
                // after the callback has been told of the failure.
                unregisterFacebookSenorListener()
                adRequestCallback.onFailed(ChannelException(ResponseErr.Show.Facebook.L2.FACEBOOK_ERROR, adError?.errorCode ?: 0, adError?.errorMessage ?: ""))
                adView.destroy()
            }

            // The impression is forwarded to the ad listener first, then reported, then its
            // exposure time is recorded. When no wrapper exists the time is keyed by an empty
            // posId.
            override fun onLoggingImpression(ad: Ad?) {
                OverseasAdLoaderLogger.d(
                    tag,
                    "loadfacebookBannerAD  onLoggingImpression! adPosId:" + requestParams.posId
                )
                innerBaseAd?.let {
                    it.adListener?.onAdExpose()
                }

                // 上报曝光
                EventReportUtils.recordAdExpEvent(innerBaseAd)
                // 记录曝光时间
                AdFrequencyDelegate.recordAdExpTime(context, multipleAd?.posId ?: "")
            }

        }
        // Ad參數設置
        adView.loadAd(
            adView.buildLoadAdConfig().withBid(requestParams.bidPayload).withAdListener(adListener).build()
        )
    }

    private fun loadFacebookInterstitialAD(
        context: Context,
        channelReqContext: ChannelReqContext,
        requestParams: ThirdAdParams,
        adRequestCallback: AdRequestCallback
    ) {
        if (AdLogUtils.isAdLogOpen()) {
            OverseasAdLoaderLogger.i(
                tag,
                "loadFacebookInterstitialAD:${requestParams.reqId},${requestParams.chainId}"
            )
        }
        // Same placementId!! precondition as the banner path: a missing id throws before any
        // listener is attached.
        val interstitialAd = InterstitialAd(context, channelReqContext.channelInfo.placementId!!)
        // Ad顯示的回呼包括成功, 失敗和點擊等.

        val adListener = object : InterstitialAdListener {
            var innerBaseAd: BaseMultipleAd? = null
            var multipleAd: IMultipleAd? = null

            override fun onInterstitialDisplayed(ad: Ad?) {
                OverseasAdLoaderLogger.d(
                    tag,
                    "loadFacebookInterstitialAD interstitialAd ad>>>>>   onInterstitialDisplayed! adPosId: ${requestParams.posId}"
                )
            }

            // After the dismissal is logged and forwarded, the wrapper is destroyed. Nothing
            // happens if the ad never loaded.
            override fun onInterstitialDismissed(ad: Ad?) {
                innerBaseAd.logOnAdDismissed()

                innerBaseAd?.let {
                    it.adListener?.onAdDismissed()
                }

                multipleAd?.destroy()
            }

            // Unlike the banner path, the callback is notified before the delayed task is posted
            // and before the SDK object is destroyed.
            override fun onError(ad: Ad?, adError: AdError?) {
                adRequestCallback.onFailed(
                    ChannelException(
                        ResponseErr.Show.Facebook.L2.FACEBOOK_ERROR,
                        adError?.errorCode ?: 0,
                        adError?.errorMessage ?: ""
                    )
                )
                unregisterFacebookSenorListener()
                OverseasAdLoaderLogger.e(
                    tag, "loadFacebookInterstitialAD interstitialAd ad>>>>>   onError>> thirdErrorResult$adError"
                )
                interstitialAd.destroy()
            }

            // There is no repeat guard here. Each load callback creates a new wrapper, replaces
            // both fields and calls onSuccess again.
            override fun onAdLoaded(ad: Ad?) {
                val fbInterstitialAd = FacebookInterstitialAd(interstitialAd)
                if (AdLogUtils.isAdLogOpen()) {
                    OverseasAdLoaderLogger.d(
                        tag,
                        "loadFacebookInterstitialAD interstitialAd ad>>>>>  onAdLoaded! adPosId:" + requestParams.posId + " >>>> fbInterstitialAd: " + fbInterstitialAd
                    )
                }
                this.multipleAd = fbInterstitialAd
                innerBaseAd = fbInterstitialAd
                adRequestCallback.onSuccess(fbInterstitialAd)
                unregisterFacebookSenorListener()
            }

            override fun onAdClicked(ad: Ad?) {
                innerBaseAd.logOnAdClicked()

                EventReportUtils.reportClick(innerBaseAd)

                innerBaseAd?.let {
                    it.adListener?.onAdClick()
                }

            }

            // The order differs from the banner: the exposure log, the event report and the
            // frequency timestamp all come before the ad listener's onAdExpose.
            override fun onLoggingImpression(ad: Ad?) {
                // Ad曝光时的回呼
                innerBaseAd?.let {
                    it.logOnAdShowedExposed()
                }

                // 上报曝光
                EventReportUtils.recordAdExpEvent(innerBaseAd)
                // 记录曝光时间
                AdFrequencyDelegate.recordAdExpTime(context, multipleAd?.posId ?: "")
                innerBaseAd?.let {
                    it.adListener?.onAdExpose()
                }
            }
        }
        interstitialAd.loadAd(
            interstitialAd.buildLoadAdConfig().withBid(requestParams.bidPayload).withAdListener(adListener).build()
        )
    }

    /**
     * Listener behaviour lives in a separate closure class that receives the callback, the SDK ad
     * object, both request contexts and the context. This method only builds the ad and starts the
     * load with the bid payload.
     */
    private fun loadFacebookNativeAD(
        context: Context,
        channelReqContext: ChannelReqContext,
        requestParams: ThirdAdParams,
        adRequestCallback: AdRequestCallback
    ) {
        val nativeAd = NativeAd(context, channelReqContext.channelInfo.placementId!!)
        val nativeAdListener: NativeAdListener = FacebookChannelLoaderLoadFacebookNativeADFacebookNativeAdListenerClosure(
            adRequestCallback, nativeAd, channelReqContext, requestParams, context
        )
        nativeAd.loadAd(
            nativeAd.buildLoadAdConfig().withBid(requestParams.bidPayload).withAdListener(nativeAdListener).build()
        )
    }

    /**
     * Mirrors the native path for rewarded video. The closure receives the request params,
     * callback, SDK ad object and context, but not the channel request context.
     */
    private fun loadFacebookRewardAD(
        context: Context,
        channelReqContext: ChannelReqContext,
        requestParams: ThirdAdParams,
        adRequestCallback: AdRequestCallback
    ) {
        val rewardedVideoAd = RewardedVideoAd(context, channelReqContext.channelInfo.placementId!!)
        val rewardedVideoAdListener: RewardedVideoAdListener = FacebookChannelLoaderLoadFacebookRewardADRewardedVideoAdListenerClosure(
            requestParams, adRequestCallback, rewardedVideoAd, context
        )
        rewardedVideoAd.loadAd(
            rewardedVideoAd.buildLoadAdConfig().withBid(requestParams.bidPayload).withAdListener(rewardedVideoAdListener).build()
        )
    }

    /**
     * Changes global AdSettings state that later requests also see. Test devices are added on
     * every request, and the test-mode flags are only ever switched on here, never back to false.
     */
    private fun setupFacebookTestConfig(requestParams: ThirdAdParams) {
        if (AdLogUtils.isAdLogOpen()) {
            OverseasAdLoaderLogger.d(tag, "thirdAdParams.testDeviceList = ${requestParams.testDeviceList}")
        }
        // A null or empty list skips registration. Duplicate ids are passed to the SDK as many
        // times as they appear.
        if (!requestParams.testDeviceList.isNullOrEmpty()) {
            requestParams.testDeviceList?.forEach {
                AdSettings.addTestDevice(it)
            }
        }
        if (requestParams.isTestMode) {
            AdSettings.setTestMode(true)
            // Uses the application context from ContextHelper rather than the request context.
            AdSettings.turnOnSDKDebugger(ContextHelper.getAppContext());
            // Used to turn on the logging
            AdSettings.setDebugBuild(true);
        }
    }

    /**
     * Releases the Facebook SDK's sensor listener on the handler thread after a short delay
     */
    internal fun unregisterFacebookSenorListener() {
        // Runs 220 ms later on HandlerThreadManager's handler and calls
        // ThirdAdUtils.initLegacyAdsSdk with the app context. Any Throwable is caught and logged,
        // so a failure never reaches the caller or the ad callbacks.
        HandlerThreadManager.getInstance().handler.postDelayed({
            try {
                ThirdAdUtils.initLegacyAdsSdk(ContextHelper.getAppContext())
            } catch (e: Throwable) {
                OverseasAdLoaderLogger.e(tag, e)
            }
        }, 220)
    }

    /**
     * verifyGDPR runs before the SDK is touched. onInitSuccess is called synchronously right after
     * initialize is requested, without waiting for any completion signal.
     */
    override fun channelInit(
        initType: ChannelRegistry.InitType,
        channelAppInfo: ChannelAppInfoData?,
        channelReqContext: ChannelReqContext?,
        callback: ChannelInitCallback
    ) {
        verifyGDPR()
        // Without a request context the start time is now, so the logged cost covers only this
        // method; for example 1000 and 1003 give 3 ms.
        val startTime = channelReqContext?.startTime ?: System.currentTimeMillis()
        // Throws NullPointerException when ContextHelper has no app context, and then no callback
        // method is called.
        val context = ContextHelper.getAppContext()!!.applicationContext
        if (!AudienceNetworkAds.isInitialized(context)) {
            AudienceNetworkAds.initialize(context)
        }

        if (AdLogUtils.isAdLogOpen()) {
            OvAdInitLogger.i(
                tag, "channelInit ==> SDK INIT SUCCESS !!, cost time: ${System.currentTimeMillis() - startTime}"
            )
        }
        callback.onInitSuccess()
    }

    /**
     * The checks run in a fixed order and the first match wins: channel info that passes both the
     * banner and native checks takes the banner path.
     */
    override fun doRequest(
        context: Context,
        channelReqContext: ChannelReqContext,
        requestParams: ThirdAdParams,
        adRequestCallback: AdRequestCallback
    ) {
        // Test settings are applied before every request, whatever ad style is chosen.
        setupFacebookTestConfig(requestParams)
        if (OvAdStyleUtil.isBannerAd(channelReqContext.channelInfo)) {
            loadFacebookBannerAD(context, channelReqContext, requestParams, adRequestCallback)
        } else if (OvAdStyleUtil.isNativeAd(channelReqContext.channelInfo)) {
            loadFacebookNativeAD(context, channelReqContext, requestParams, adRequestCallback)
        } else if (OvAdStyleUtil.isInterstitialAd(channelReqContext.channelInfo)) {
            loadFacebookInterstitialAD(context, channelReqContext, requestParams, adRequestCallback)
        } else if (OvAdStyleUtil.isRewardAd(channelReqContext.channelInfo)) {
            loadFacebookRewardAD(context, channelReqContext, requestParams, adRequestCallback)
        } else {
            handleUnknownCreativeType(requestParams, channelReqContext, adRequestCallback)
        }
    }
}
