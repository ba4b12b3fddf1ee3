/*
 * Loads Yandex Mobile Ads for one placement and starts the Yandex SDK. doRequest picks banner,
 * native, rewarded or interstitial from the channel info's ad style. Each loader then builds the
 * SDK object from the placementId, registers a listener and reports the outcome through
 * AdRequestCallback, as onSuccess with a wrapper ad or onFailed with a ChannelException. The
 * wrapper is kept in a captured variable or an AtomicReference that later SDK callbacks share.
 * Impression, click and dismiss events that arrive after success can then reach the wrapper's
 * adListener, frequency recording and event reporting.
 */
package com.ixtavio.overseas.ad.third.api.pro

import android.content.Context
import androidx.constraintlayout.widget.ConstraintLayout
import com.ixtavio.ad.overseas.base.utils.ContextHelper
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
import com.ixtavio.overseas.ad.strategy.api.response.ChannelAppInfoData
import com.ixtavio.overseas.ad.third.api.ThirdAdParams
import com.ixtavio.overseas.ad.third.api.ext.logOnAdClicked
import com.ixtavio.overseas.ad.third.api.ext.logOnAdShowedExposed
import com.ixtavio.overseas.ad.third.interapi.ChannelRegistry
import com.ixtavio.overseas.ad.third.interapi.BaseMultipleAd
import com.ixtavio.overseas.ad.third.interapi.NativeThirdAd
import com.ixtavio.overseas.ad.third.interapi.ThirdAdUtils
import com.ixtavio.overseas.ad.third.interapi.banner.YandexBannerAd
import com.ixtavio.overseas.ad.third.interapi.interstitial.YandexInterstitialAd
import com.yandex.mobile.ads.banner.BannerAdEventListener
import com.yandex.mobile.ads.banner.BannerAdSize
import com.yandex.mobile.ads.banner.BannerAdView
import com.yandex.mobile.ads.common.AdError
import com.yandex.mobile.ads.common.AdRequest
import com.yandex.mobile.ads.common.AdRequestConfiguration
import com.yandex.mobile.ads.common.AdRequestError
import com.yandex.mobile.ads.common.ImpressionData
import com.yandex.mobile.ads.common.MobileAds
import com.yandex.mobile.ads.interstitial.InterstitialAd
import com.yandex.mobile.ads.interstitial.InterstitialAdEventListener
import com.yandex.mobile.ads.interstitial.InterstitialAdLoadListener
import com.yandex.mobile.ads.interstitial.InterstitialAdLoader
import com.yandex.mobile.ads.nativeads.NativeAdLoader
import com.yandex.mobile.ads.nativeads.NativeAdRequestConfiguration
import com.yandex.mobile.ads.rewarded.RewardedAdLoader
import java.util.concurrent.atomic.AtomicReference
import kotlin.collections.emptyMap

/**
 * A singleton bound to Channel.YANDEX.value, so every Yandex request in the process goes through
 * this one object.
 */
object YandexChannelLoader : ThirdBaseChannelLoader(channel = Channel.YANDEX.value) {

    override val tag = "YandexChannelLoader"

    override fun doRequest(
        context: Context,
        channelReqContext: ChannelReqContext,
        requestParams: ThirdAdParams,
        adRequestCallback: AdRequestCallback
    ) {
        // The style checks run in order: banner, native, rewarded, then interstitial, and the
        // first match wins. A channel whose style matches none fails at once with
        // YANDEX_UN_SUPPORT_AD_TYPE, without touching the SDK.
        when {
            OvAdStyleUtil.isBannerAd(channelReqContext.channelInfo) -> {
                loadYandexChannelBannerAD(
                    context,
                    channelReqContext,
                    requestParams,
                    adRequestCallback
                )
            }

            OvAdStyleUtil.isNativeAd(channelReqContext.channelInfo) -> {
                loadYandexChannelNativeAD(
                    context,
                    channelReqContext,
                    requestParams,
                    adRequestCallback
                )
            }

            OvAdStyleUtil.isRewardAd(channelReqContext.channelInfo) -> {
                loadYandexChannelRewardAD(
                    context,
                    channelReqContext,
                    requestParams,
                    adRequestCallback
                )
            }

            OvAdStyleUtil.isInterstitialAd(channelReqContext.channelInfo) -> {
                loadYandexChannelInterstitialAD(
                    context,
                    channelReqContext,
                    requestParams,
                    adRequestCallback
                )
            }

            else -> adRequestCallback.onFailed(
                ChannelException(
                    ResponseErr.Show.Yandex.L2.YANDEX_UN_SUPPORT_AD_TYPE
                )
            )
        }
    }

    /**
     * Initialises the Yandex SDK and signals success only from the SDK's completion block. No
     * failure path is reported here, so the callback either gets onInitSuccess or nothing.
     */
    override fun channelInit(
        initType: ChannelRegistry.InitType,
        channelAppInfo: ChannelAppInfoData?,
        channelReqContext: ChannelReqContext?,
        callback: ChannelInitCallback
    ) {
        // Runs before any SDK call in this method.
        verifyGDPR()
        // With no request context, for example an init not tied to a request, the cost timer
        // starts here. The logged cost then covers only the SDK initialise call.
        val startTime = channelReqContext?.startTime ?: System.currentTimeMillis()
        if (AdLogUtils.isAdLogOpen()) {
            // SDK logging is switched on only when the app's ad log is open, and it must be set
            // before initialize to cover the init itself.
            MobileAds.enableLogging(true)
        }
        // Uses the application context, not the request's context; getAppContext() returning null
        // throws here before the SDK is started.
        MobileAds.initialize(ContextHelper.getAppContext()!!) {
            if (AdLogUtils.isAdLogOpen()) {
                OvAdInitLogger.i(
                    tag,
                    "channelInit ==> SDK INIT SUCCESS !!, cost time: ${
                        System.currentTimeMillis() - startTime
                    }"
                )
            }

            callback.onInitSuccess()
        }

    }

    /**
     * Hands the native result to YandexChannelLoaderLoadYandexChannelNativeADClosure, which
     * receives the callback, the holder, the params and the request context.
     */
    private fun loadYandexChannelNativeAD(
        context: Context,
        channelReqContext: ChannelReqContext,
        requestParams: ThirdAdParams,
        adRequestCallback: AdRequestCallback
    ) {
        // A null placementId throws at this point, so no loader is created for a channel without a
        // placement.
        val placementId = channelReqContext.channelInfo.placementId!!
        val nativeAdLoader = NativeAdLoader(context)

        // Images are set to load automatically with the ad.
        val nativeAdRequestConfiguration =
            NativeAdRequestConfiguration.Builder(placementId)
                .setShouldLoadImagesAutomatically(true).build()
        nativeAdLoader.loadAd(nativeAdRequestConfiguration)

        // Empty holder that the closure can fill with the wrapped native ad, so later callbacks
        // inside it can share the same instance.
        val innerNativeAd = AtomicReference<NativeThirdAd?>()

        nativeAdLoader.setNativeAdLoadListener(
            YandexChannelLoaderLoadYandexChannelNativeADClosure(
                adRequestCallback,
                innerNativeAd,
                requestParams,
                channelReqContext
            )
        )

    }

    /**
     * Creates a BannerAdView for the placement and reports success once the SDK says the banner
     * loaded. The same listener also handles impressions and clicks for the lifetime of the view.
     */
    private fun loadYandexChannelBannerAD(
        context: Context,
        channelReqContext: ChannelReqContext,
        requestParams: ThirdAdParams,
        adRequestCallback: AdRequestCallback
    ) {

        val placementId = channelReqContext.channelInfo.placementId!!
        val bannerAdView = BannerAdView(context)
        bannerAdView.setAdUnitId(placementId)
        // The banner size comes from the channel info via ThirdAdUtils, so the size is set per
        // placement, not fixed here.
        val size: BannerAdSize = ThirdAdUtils.getYandexBannerAdSize(channelReqContext.channelInfo)
        bannerAdView.setAdSize(size)
        val layoutParams = ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.MATCH_PARENT,
            ConstraintLayout.LayoutParams.WRAP_CONTENT
        )
        layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID

        // Captured by the listener below; it stays null until onAdLoaded, which is why the
        // impression and click handlers use null-safe calls.
        var innerBaseAd: BaseMultipleAd? = null
        bannerAdView.setBannerAdEventListener(object : BannerAdEventListener {
            override fun onAdLoaded() {
                AdLogUtils.d(tag, "BannerAdEventLogger\u3000\u3000onAdLoaded")
                // The wrapper is assigned before onSuccess, so an impression that follows the
                // success already finds it.
                innerBaseAd = YandexBannerAd(
                    bannerAdView, channelReqContext.channelInfo.posType,
                    channelReqContext.channelInfo.posStyle
                )
                adRequestCallback.onSuccess(innerBaseAd!!);
            }

            override fun onAdFailedToLoad(error: AdRequestError) {
                AdLogUtils.d(
                    tag,
                    "BannerAdEventLogger\u3000\u3000onAdFailedToLoad\u3000\u3000${error.code}: ${error.description}"
                )
                // A load failure carries the SDK's own error code and description into the
                // ChannelException.
                val channelException = ChannelException(
                    ResponseErr.Show.Yandex.L2.YANDEX_CALLBACK_FAIL,
                    error.code,
                    error.description
                )
                adRequestCallback.onFailed(channelException)
            }

            // On impression the exposure is logged and the exposure event recorded. Then, only if
            // a wrapper exists, the exposure time is stored under its posId for frequency control
            // and adListener.onAdExpose fires.
            override fun onImpression(impressionData: ImpressionData?) {
                AdLogUtils.d(tag, "BannerAdEventLogger\u3000\u3000onImpression")
                innerBaseAd.logOnAdShowedExposed();
                EventReportUtils.recordAdExpEvent(innerBaseAd)
                innerBaseAd?.run {
                    AdFrequencyDelegate.recordAdExpTime(context, getPosId())
                    adListener.onAdExpose()
                }

            }

            override fun onLeftApplication() {
                AdLogUtils.d(tag, "BannerAdEventLogger\u3000\u3000onLeftApplication")
            }

            override fun onReturnedToApplication() {
                AdLogUtils.d(tag, "BannerAdEventLogger\u3000\u3000onReturnedToApplication")
            }

            // Click handling is logged and reported first. adListener.onAdClick is then notified
            // only when both the wrapper and its listener are non-null.
            override fun onAdClicked() {
                AdLogUtils.d(tag, "BannerAdEventLogger\u3000\u3000onAdClicked")
                innerBaseAd.logOnAdClicked();
                EventReportUtils.reportClick(innerBaseAd)
                innerBaseAd?.adListener?.onAdClick()
            }

        })

        // The banner request carries an empty parameter map.
        bannerAdView.loadAd(AdRequest.Builder().setParameters(emptyMap()).build())
    }

    private fun loadYandexChannelInterstitialAD(
        context: Context,
        channelReqContext: ChannelReqContext,
        requestParams: ThirdAdParams,
        adRequestCallback: AdRequestCallback
    ) {
        OverseasAdLoaderLogger.i(tag, "load yandex interstitial ...")
        val placementId = channelReqContext.channelInfo.placementId!!
        val interstitialAdLoader = InterstitialAdLoader(context)
        // Filled in onAdLoaded and read by the event listener attached there, so show-time
        // callbacks use the same wrapper that was passed to onSuccess.
        var innerBaseAd: BaseMultipleAd? = null
        interstitialAdLoader.setAdLoadListener(object : InterstitialAdLoadListener {
            override fun onAdLoaded(interstitialAd: InterstitialAd) {
                AdLogUtils.d(tag, "interstitial  onAdLoaded")
                val yandexInterstitialAd = YandexInterstitialAd(
                    interstitialAd, channelReqContext.channelInfo.posType,
                    channelReqContext.channelInfo.posStyle
                )
                innerBaseAd = yandexInterstitialAd
                // Success is reported before the event listener is attached; both happen in the
                // same onAdLoaded call.
                adRequestCallback.onSuccess(yandexInterstitialAd)
                interstitialAd.setAdEventListener(object : InterstitialAdEventListener {
                    override fun onAdShown() {
                        OverseasAdLoaderLogger.i(
                            tag,
                            "yandex interstitial onLoad...${channelReqContext.channelInfo}"
                        )
                    }

                    // A show failure goes to the same adRequestCallback with code 0, since only
                    // the description is passed from AdError. Calling onAdDismissed afterwards
                    // notifies the listener and destroys the wrapper just as a normal dismissal
                    // would.
                    override fun onAdFailedToShow(adError: AdError) {
                        OverseasAdLoaderLogger.e(
                            tag,
                            " interstitial onAdFailedToShow...$adError  placementId $placementId"
                        )
                        val channelException = ChannelException(
                            ResponseErr.Show.Yandex.L2.YANDEX_FAILED_SHOW,
                            0,
                            adError.description
                        )
                        adRequestCallback.onFailed(channelException)
                        onAdDismissed()
                    }

                    // Same exposure bookkeeping as the banner path: event recorded, then exposure
                    // time by posId and onAdExpose only when the wrapper is non-null.
                    override fun onAdImpression(impressionData: ImpressionData?) {
                        OverseasAdLoaderLogger.i(tag, "index interstitial onDisplay...")
                        EventReportUtils.recordAdExpEvent(innerBaseAd)
                        innerBaseAd?.run {
                            AdFrequencyDelegate.recordAdExpTime(context, getPosId())
                            adListener.onAdExpose()
                        }
                    }

                    // The listener is told about the dismissal before destroy is called on the
                    // wrapper.
                    override fun onAdDismissed() {
                        OverseasAdLoaderLogger.i(tag, "index interstitial onDismiss...");
                        innerBaseAd?.adListener?.onAdDismissed()
                        innerBaseAd?.destroy()
                    }

                    // The click log is written only when the ad log is open; reporting and
                    // onAdClick run regardless.
                    override fun onAdClicked() {
                        if (AdLogUtils.isAdLogOpen()) {
                            OverseasAdLoaderLogger.i(
                                tag, "index interstitial onClick"
                            )
                        }
                        EventReportUtils.reportClick(innerBaseAd)
                        innerBaseAd?.adListener?.onAdClick()
                    }
                })

            }

            // Load failure maps to YANDEX_CALLBACK_FAIL with the SDK's code and description; no
            // wrapper is created, so innerBaseAd stays null.
            override fun onAdFailedToLoad(error: AdRequestError) {
                OverseasAdLoaderLogger.e(
                    tag,
                    "interstitial onNoAd...$error  placementId $placementId"
                )
                adRequestCallback.onFailed(
                    ChannelException(
                        ResponseErr.Show.Yandex.L2.YANDEX_CALLBACK_FAIL,
                        error.code,
                        error.description
                    )
                )
            }

        })
        // The load listener is registered above before loadAd is called here, so the loader has it
        // in place when the request starts.
        val adRequestConfiguration = AdRequestConfiguration.Builder(placementId).build()
        interstitialAdLoader.loadAd(adRequestConfiguration)

    }

    /**
     * Rewarded loading delegates all callbacks to
     * YandexChannelLoaderLoadYandexChannelRewardADRewardedAdLoaderClosure, which receives the
     * callback, a shared holder and the request context.
     */
    private fun loadYandexChannelRewardAD(
        context: Context,
        channelReqContext: ChannelReqContext,
        requestParams: ThirdAdParams,
        adRequestCallback: AdRequestCallback
    ) {
        OverseasAdLoaderLogger.i(tag, "load yandex rewardedAd ...")
        val placementId = channelReqContext.channelInfo.placementId!!
        // Empty holder shared with the closure so the loaded rewarded wrapper can be reached from
        // its later callbacks.
        val innerBaseAd = AtomicReference<BaseMultipleAd?>()
        val rewardAdLoader = RewardedAdLoader(context)
        rewardAdLoader.setAdLoadListener(
            YandexChannelLoaderLoadYandexChannelRewardADRewardedAdLoaderClosure(
                adRequestCallback,
                innerBaseAd,
                context
            )
        )
        // The request is built from the placementId alone and sent after the load listener is set.
        val adRequestConfiguration = AdRequestConfiguration.Builder(placementId).build()
        rewardAdLoader.loadAd(adRequestConfiguration)

    }

}
