/*
 * Loads AppLovin MAX ads for this channel: channelInit sets up the shared SDK instance once, and
 * doRequest builds a native loader, banner/MREC view, interstitial or rewarded ad based on the
 * position's style. Each format gets a private listener that wraps the loaded SDK object in a
 * BaseMultipleAd, hands it to AdRequestCallback.onSuccess (or a ChannelException to onFailed), and
 * then relays clicks, exposures and closes to reporting utilities and to the wrapper's own
 * adListener. The sdk and appContext fields are written by channelInit and read by doRequest and
 * the listeners, so channelInit is expected to run first. Load outcomes are logged through
 * closures handed to AdLogUtils.delayAsyncLog.
 */
package com.ixtavio.overseas.ad.third.api.pro

import android.content.Context
import android.widget.FrameLayout
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdFormat
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxAdRevenueListener
import com.applovin.mediation.MaxAdViewAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.MaxReward
import com.applovin.mediation.MaxRewardedAdListener
import com.applovin.mediation.ads.MaxAdView
import com.applovin.mediation.ads.MaxInterstitialAd
import com.applovin.mediation.ads.MaxRewardedAd
import com.applovin.mediation.nativeAds.MaxNativeAdListener
import com.applovin.mediation.nativeAds.MaxNativeAdLoader
import com.applovin.mediation.nativeAds.MaxNativeAdView
import com.applovin.sdk.AppLovinSdk
import com.applovin.sdk.AppLovinSdkInitializationConfiguration
import com.applovin.sdk.AppLovinSdkUtils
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
import com.ixtavio.overseas.ad.biz.strategy.proto.ChannelPlacement
import com.ixtavio.overseas.ad.cmn.base.delegate.AdFrequencyDelegate
import com.ixtavio.overseas.ad.strategy.api.response.ChannelAppInfoData
import com.ixtavio.overseas.ad.strategy.api.response.ChannelPosInfoData
import com.ixtavio.overseas.ad.third.api.ThirdAdParams
import com.ixtavio.overseas.ad.third.api.ext.logOnAdClicked
import com.ixtavio.overseas.ad.third.api.ext.logOnAdDismissed
import com.ixtavio.overseas.ad.third.api.ext.logOnAdShowedExposed
import com.ixtavio.overseas.ad.third.interapi.BaseMultipleAd
import com.ixtavio.overseas.ad.third.interapi.ChannelRegistry
import com.ixtavio.overseas.ad.third.interapi.banner.MaxBannerAd
import com.ixtavio.overseas.ad.third.interapi.interstitial.MaxInterstitialAdWrapper
import com.ixtavio.overseas.ad.third.interapi.loader.AppLovinRevenueListener
import com.ixtavio.overseas.ad.third.interapi.nt.MaxNativeAd
import com.ixtavio.overseas.ad.third.interapi.rewarded.AppLovinRewardedAd
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.util.concurrent.atomic.AtomicBoolean

/**
 * A single process-wide loader, so sdk, appContext and initSuccess are shared by every request and
 * listener.
 */
object AppLovinChannelLoader : ThirdBaseChannelLoader(Channel.APPLOVIN.value) {
    override val tag = "AppLovinChannelLoader"
    /**
     * Set in channelInit; used for dp-to-pixel conversion and by the listeners when recording
     * exposure times for frequency control.
     */
    private var appContext: Context? = null
    /**
     * Flips from false to true at most once and is never reset here, so onInitSuccess is reported
     * at most once for the life of the process.
     */
    private val initSuccess = AtomicBoolean(false)

    /**
     * Set in channelInit and passed into every SDK ad object that doRequest creates.
     */
    private var sdk: AppLovinSdk? = null

    /**
     * compareAndSet lets only the first caller through, so reaching this from the SDK init
     * callback and from any other path still yields a single onInitSuccess.
     */
    internal fun ChannelInitCallback.callbackSuccess() {
        if (initSuccess.compareAndSet(false, true)) {
            onInitSuccess()
        }
    }

    /**
     * Packs the request context, error and unit id into a closure and hands it to
     * AdLogUtils.delayAsyncLog instead of logging inside the SDK callback.
     */
    private fun logAdLoadFail(
        channelReqContext: ChannelReqContext,
        unitId: String,
        maxError: MaxError
    ) {
        val task = AppLovinChannelLoaderLogAdLoadFailClosure(
            channelReqContext,
            maxError,
            unitId
        )
        AdLogUtils.delayAsyncLog(task)
    }

    /**
     * Besides logging, this writes the SDK's networkName into the wrapper's mediationName; with a
     * null wrapper only the log closure is queued.
     */
    private fun logAdLoadSuccess(
        channelReqContext: ChannelReqContext,
        maxAd: MaxAd,
        innerBaseAd: BaseMultipleAd?
    ) {
        val mediationPlatformName = maxAd.networkName
        innerBaseAd?.mediationName = mediationPlatformName
        val task = AppLovinChannelLoaderLogAdLoadSuccessClosure(
            channelReqContext,
            maxAd,
            mediationPlatformName
        )
        AdLogUtils.delayAsyncLog(task)
    }

    /** 渠道SDK初始化 */
    @Throws(ChannelException::class)
    override fun channelInit(
        initType: ChannelRegistry.InitType,
        channelAppInfo: ChannelAppInfoData?,
        channelReqContext: ChannelReqContext?,
        callback: ChannelInitCallback
    ) {
        // Falls back to the current time when there is no request context, so the logged init cost
        // is then measured from this call.
        val startTime = channelReqContext?.startTime ?: System.currentTimeMillis()
        appContext = ContextHelper.getAppContext()?.applicationContext
        // A null appId is stored in channelAppId as an empty string, while the SDK builder still
        // receives the raw value.
        val appKey = getChannelAppInfo(channelAppInfo).appId
        channelAppId = appKey ?: ""
        val initConfigurationBuilder =
            AppLovinSdkInitializationConfiguration.builder(appKey, appContext)
                .setMediationProvider("max")
        // Settings are applied to the instance before initialize is called, so muting and verbose
        // logging are in place for the first ads.
        sdk = AppLovinSdk.getInstance(appContext)
        sdk!!.settings.setMuted(true)

        if (AdLogUtils.isAdLogOpen()) {
            sdk!!.settings.setVerboseLogging(true)
        }
        // The lambda runs when the SDK reports initialization; it marks success through
        // callbackSuccess and logs the elapsed time plus the configuration it received as it.
        sdk!!.initialize(initConfigurationBuilder.build()) {
            callback.callbackSuccess()
            if (AdLogUtils.isAdLogOpen()) {
                OvAdInitLogger.i(
                    tag,
                    "channelInit ==> SDK INIT SUCCESS !!, cost time: ${System.currentTimeMillis() - startTime}\nappLovinSdkConfiguration:$it"
                )
            }
        }
        // Starts the closure on the IO dispatcher with the same start time and callback; it runs
        // alongside SDK initialization, not after it.
        CoroutineScope(Dispatchers.IO).launch(block = AppLovinChannelLoaderChannelInitClosure(startTime, callback))
    }

    /**
     * The style checks are tried in order and the first match wins; every branch creates the SDK
     * object, attaches a listener stamped with requestTime, and calls loadAd, and results come
     * back only through AdRequestCallback.
     */
    override fun doRequest(
        context: Context,
        channelReqContext: ChannelReqContext,
        requestParams: ThirdAdParams,
        adRequestCallback: AdRequestCallback
    ) {
        val channelPosInfoData: ChannelPosInfoData = channelReqContext.channelInfo
        val posId: String = requestParams.posId
        val requestTime = System.currentTimeMillis()

        // The native listener is also the revenue listener, because this loader treats a
        // paid-revenue event as the native ad's exposure.
        if (OvAdStyleUtil.isNativeAd(channelPosInfoData)) {
            /** 初始化MaxNativeAdLoader */
            val adLoader =
                MaxNativeAdLoader(channelPosInfoData.placementId, sdk, context)
            val adListener = ApplovinNativeAdListener(
                channelReqContext,
                requestParams,
                adRequestCallback,
                adLoader
            )
            //setting start request time
            adListener.setRequestStartTime(requestTime)
            adLoader.setNativeAdListener(adListener)
            // Asks the mediated network to place its ad-choices icon at the top-left.
            adLoader.setLocalExtraParameter("admob_ad_choices_placement", ThirdAdParams.ADCHOICES_TOP_LEFT)
            adLoader.setRevenueListener(adListener)

            adLoader.loadAd()
        } else if (OvAdStyleUtil.isBannerAd(channelPosInfoData)) {
            val adView: MaxAdView
            val posStyle = channelPosInfoData.posStyle
            // The raw posStyle is converted to the enum so it can be compared by identity against
            // HORIZONTAL_SMALL.
            val posStyleEnum = ChannelPlacement.PosStyle.fromValue(posStyle)
            //创建仅支持横幅(320x50dp)规格的广告视图
            if (posStyleEnum === ChannelPlacement.PosStyle.HORIZONTAL_SMALL) {
                adView = MaxAdView(channelPosInfoData.placementId, sdk, context)
                adView.layoutParams = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    AppLovinSdkUtils.dpToPx(appContext, 50)
                )
            } else {
                //创建仅支持矩形广告这一单一规格的 (300x250dp) 广告视图
                adView =
                    MaxAdView(channelPosInfoData.placementId, MaxAdFormat.MREC, sdk, context)
                val width = AppLovinSdkUtils.dpToPx(context, 300)
                val height =  AppLovinSdkUtils.dpToPx(appContext, 250)
                adView.layoutParams = FrameLayout.LayoutParams(width, height)
            }
            val adListener = ApplovinBannerAdListener(
                channelReqContext,
                posId,
                adView,
                channelPosInfoData,
                requestParams,
                adRequestCallback
            )
            adListener.setRequestTime(requestTime)
            adView.setListener(adListener)
            adView.setLocalExtraParameter("admob_ad_choices_placement", ThirdAdParams.ADCHOICES_TOP_LEFT)
            // Banner, interstitial and rewarded ads report revenue through AppLovinRevenueListener
            // keyed by posId, not through their load listener.
            adView.setRevenueListener(AppLovinRevenueListener(posId))
            // The extra parameter is set before stopAutoRefresh so the pause applies at once; with
            // refresh stopped, the view fetches a new ad only when loadAd is called.
            adView.setExtraParameter("allow_pause_auto_refresh_immediately", "true")
            adView.stopAutoRefresh()
            adView.loadAd()

        } else if (OvAdStyleUtil.isInterstitialAd(channelPosInfoData)) {
            val adView = MaxInterstitialAd(channelPosInfoData.placementId, sdk, context)
            val adPlacementListener = ApplovinInterstitialAdListener(
                channelReqContext,
                posId,
                adView,
                channelPosInfoData,
                requestParams,
                adRequestCallback
            )
            adPlacementListener.setRequestTime(requestTime)
            adView.setListener(adPlacementListener)
            adView.setRevenueListener(AppLovinRevenueListener(posId))
            adView.loadAd()
        } else if (OvAdStyleUtil.isRewardAd(channelPosInfoData)) {
            // The rewarded ad comes from getInstance instead of a constructor, and setListener
            // below points it at this request's listener.
            val rewardedAd = MaxRewardedAd.getInstance(channelPosInfoData.placementId, sdk, context)!!
            val adListener = ApplovinRewardedAdListener(
                channelReqContext,
                posId,
                rewardedAd,
                channelPosInfoData,
                requestParams,
                adRequestCallback
            )
            adListener.setRequestTime(requestTime)
            rewardedAd.setListener(adListener)
            rewardedAd.setRevenueListener(AppLovinRevenueListener(posId))
            // Load the first RewardedAd
            rewardedAd.loadAd()
        } else {
            // An unsupported style fails the request at once, without creating any SDK object.
            adRequestCallback.onFailed(ChannelException(ResponseErr.Show.Applovin.L2.APPLOVIN_UN_SUPPORT_AD_TYPE))
            OverseasAdLoaderLogger.e(
                tag,
                "load Max ad fail: no creative found!!!  thirdParam:$requestParams channelPosInfoData:$channelPosInfoData",
                posId
            )
        }
    }

    /**
     * One instance per interstitial request; innerBaseAd stays null until onAdLoaded, so any
     * callback that arrives before then only logs and reports with a null ad.
     */
    private class ApplovinInterstitialAdListener(
        private val channelReqContext: ChannelReqContext,
        private val posId: String,
        private val maxInterstitialAd: MaxInterstitialAd,
        private val channelPosInfoData: ChannelPosInfoData,
        private val thirdAdParams: ThirdAdParams,
        private val adRequestCallback: AdRequestCallback
    ) :
        MaxAdListener {

        private var innerBaseAd: BaseMultipleAd? = null
        private val placementId = channelPosInfoData.placementId
        private val posType = channelPosInfoData.posType
        private val posStyle = channelPosInfoData.posStyle
        private var requestStartTime: Long = 0

        fun setRequestTime(requestTime: Long) {
            this.requestStartTime = requestTime
        }

        /**
         * A new wrapper is built for each load. onSuccess hands it out before logAdLoadSuccess
         * fills in its mediationName.
         */
        override fun onAdLoaded(ad: MaxAd) {
            innerBaseAd =
                MaxInterstitialAdWrapper(maxInterstitialAd, posType, posStyle)
            adRequestCallback.onSuccess(innerBaseAd as MaxInterstitialAdWrapper)
            logAdLoadSuccess(channelReqContext, ad, innerBaseAd)
        }

        /**
         * The caller is told first, then the interstitial is destroyed, so this SDK object is not
         * reused after a failed load.
         */
        override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
            val channelException = ChannelException(
                ResponseErr.Show.Applovin.L2.APPLOVIN_ERROR,
                error.code,
                error.message
            )
            //通知加载失败
            adRequestCallback.onFailed(channelException)
            maxInterstitialAd.destroy()
            logAdLoadFail(channelReqContext, adUnitId, error)

        }

        override fun onAdClicked(ad: MaxAd) {
            innerBaseAd?.logOnAdClicked()
            OverseasAdLoaderLogger.d(
                tag,
                "Applovin InterstitialAd onAdClicked >>>  posId: $posId  maxAd>>$ad",
                posId
            )
            EventReportUtils.reportClick(innerBaseAd)
            innerBaseAd?.adListener?.onAdClick()
        }

        /**
         * Records the exposure event and the exposure time for the wrapper's posId, which
         * AdFrequencyDelegate uses for frequency control, before notifying the app.
         */
        override fun onAdDisplayed(ad: MaxAd) {
            innerBaseAd?.logOnAdShowedExposed()
            OverseasAdLoaderLogger.d(
                tag,
                "Applovin InterstitialAd onAdDisplayed >>>  posId: $posId  maxAd>>$ad",
                posId
            )
            EventReportUtils.recordAdExpEvent(innerBaseAd)
            AdFrequencyDelegate.recordAdExpTime(appContext, innerBaseAd?.posId)
            innerBaseAd?.adListener?.onAdExpose()
        }

        override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
            OverseasAdLoaderLogger.d(
                tag,
                "Applovin InterstitialAd onAdDisplayFailed >>>  posId: $posId  maxError>>$error",
                posId
            )
            innerBaseAd?.adListener?.onAdError(error.code, error.message)
        }

        /**
         * The wrapper is closed and then destroyed, so it should not be shown again after it is
         * dismissed.
         */
        override fun onAdHidden(ad: MaxAd) {
            innerBaseAd?.logOnAdDismissed()
            OverseasAdLoaderLogger.d(
                tag,
                "Applovin InterstitialAd onAdHidden >>>  posId: $posId  maxAd>>$ad",
                posId
            )
            innerBaseAd?.adListener?.onAdClose()
            innerBaseAd?.destroy()
        }
    }

    /**
     * posId here is read from the request context's posIdInfoData rather than from ThirdAdParams,
     * unlike the other listeners.
     */
    private class ApplovinNativeAdListener(
        private val channelReqContext: ChannelReqContext,
        private val thirdAdParams: ThirdAdParams,
        private val adRequestCallback: AdRequestCallback,
        private val adLoader: MaxNativeAdLoader
    ) :
        MaxNativeAdListener(), MaxAdRevenueListener {

        private var innerBaseAd: BaseMultipleAd? = null
        private var requestStartTime: Long = 0
        private val posType: Int = channelReqContext.channelInfo.posType
        private val posStyle = channelReqContext.channelInfo.posStyle
        private val placementId = channelReqContext.channelInfo.placementId
        private val posId = channelReqContext.posIdInfoData.adPosId

        fun setRequestStartTime(requestStartTime: Long) {
            this.requestStartTime = requestStartTime
        }

        /**
         * The SDK-supplied view argument is not used; the wrapper is built from the loader and the
         * MaxAd, logged, and then returned to the caller.
         */
        override fun onNativeAdLoaded(nativeAdView: MaxNativeAdView?, ad: MaxAd) {
            val nativeAd = MaxNativeAd(adLoader, ad, posType, posStyle)
            innerBaseAd = nativeAd
            logAdLoadSuccess(channelReqContext, ad, nativeAd)
            adRequestCallback.onSuccess(nativeAd)
        }

        /**
         * Destroys the whole loader after reporting, so a failed request does not leave it holding
         * resources.
         */
        override fun onNativeAdLoadFailed(adUnitId: String, error: MaxError) {
            val channelException = ChannelException(
                ResponseErr.Show.Applovin.L2.APPLOVIN_ERROR,
                error.code,
                error.message
            )
            adRequestCallback.onFailed(channelException)
            adLoader.destroy()
            logAdLoadFail(channelReqContext, adUnitId, error)
        }

        override fun onNativeAdClicked(ad: MaxAd) {
            innerBaseAd?.logOnAdClicked()
            OverseasAdLoaderLogger.d(
                tag,
                "Applovin onNativeAdClicked posId>>$posId, maxAd>>$ad",
                posId
            )
            EventReportUtils.reportClick(innerBaseAd)
            innerBaseAd?.adListener?.onAdClick()
        }

        /**
         * Only logs: the wrapper stays as it is and the caller is not told.
         */
        override fun onNativeAdExpired(ad: MaxAd) {
            OverseasAdLoaderLogger.d(
                tag,
                "Applovin onNativeAdExpired posId>>$posId, maxAd>>$ad",
                posId
            )
        }

        override fun onAdRevenuePaid(ad: MaxAd) {
            innerBaseAd?.logOnAdShowedExposed()
            OverseasAdLoaderLogger.d(tag, "Applovin onAdRevenuePaid posId>>$posId, maxAd>>$ad", posId)
            val exposedInnerBaseAd = innerBaseAd
                ?: MaxNativeAd(adLoader, ad, posType, posStyle).let { baseAd ->
                    fillInfoIntoAd(channelReqContext, thirdAdParams, baseAd)
                    baseAd.posId = thirdAdParams.posId
                    baseAd.placementId = placementId
                    baseAd.chainId = thirdAdParams.chainId
                    baseAd
                }
            EventReportUtils.recordAdExpEvent(exposedInnerBaseAd)
            exposedInnerBaseAd.adListener.onAdExpose()
        }
    }

    /**
     * The view may call onAdLoaded more than once, so innerBaseAd keeps the first wrapper and is
     * reused afterwards.
     */
    private class ApplovinBannerAdListener(
        private val channelReqContext: ChannelReqContext,
        private val posId: String,
        private val adView: MaxAdView,
        private val channelPosInfoData: ChannelPosInfoData,
        private val thirdAdParams: ThirdAdParams,
        private val adRequestCallback: AdRequestCallback
    ) :
        MaxAdViewAdListener {

        private var innerBaseAd: BaseMultipleAd? = null
        private val placementId = channelPosInfoData.placementId
        private val posType = channelPosInfoData.posType
        private val posStyle = channelPosInfoData.posStyle
        private var requestTime: Long = 0

        /**
         * Only the first load creates the wrapper and calls onSuccess. A later load, for example
         * one triggered by an explicit loadAd on the same view, just logs again, which also
         * updates mediationName on the existing wrapper.
         */
        override fun onAdLoaded(ad: MaxAd) {
            if (innerBaseAd == null) {
                val bannerAd = MaxBannerAd(adView, posType, posStyle)
                innerBaseAd = bannerAd
                logAdLoadSuccess(channelReqContext, ad, bannerAd)
                adRequestCallback.onSuccess(bannerAd)
            } else {
                logAdLoadSuccess(channelReqContext, ad, innerBaseAd)
            }
        }

        /**
         * Destroys the view after reporting the failure, so the MaxAdView from this request cannot
         * be reused.
         */
        override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
            val channelException = ChannelException(
                ResponseErr.Show.Applovin.L2.APPLOVIN_ERROR,
                error.code,
                error.message
            )
            adRequestCallback.onFailed(channelException)
            adView.destroy()
            logAdLoadFail(channelReqContext, adUnitId, error)
        }

        override fun onAdClicked(ad: MaxAd) {
            OverseasAdLoaderLogger.d(
                tag,
                "Applovin BannerAd onAdClicked >>>  posId: $posId maxAd>>$ad",
                posId
            )
            innerBaseAd?.logOnAdClicked()
            EventReportUtils.reportClick(innerBaseAd)
            innerBaseAd?.adListener?.onAdClick()
        }

        /**
         * Expand and collapse events are only logged and are not forwarded to the wrapper's
         * listener.
         */
        override fun onAdCollapsed(ad: MaxAd) {
            OverseasAdLoaderLogger.d(
                tag,
                "Applovin BannerAd onAdCollapsed >>>  posId: $posId maxAd>>$ad",
                posId
            )
        }

        override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
            OverseasAdLoaderLogger.d(
                tag,
                "Applovin BannerAd onAdDisplayFailed >>>  posId: $posId  maxError>>$error",
                posId
            )
            innerBaseAd?.adListener?.onAdError(error.code, error.message)
        }

        override fun onAdDisplayed(ad: MaxAd) {
            innerBaseAd?.logOnAdShowedExposed()
            OverseasAdLoaderLogger.d(
                tag,
                "Applovin BannerAd onAdDisplayed >>>  posId: $posId  maxAd>>$ad",
                posId
            )
            EventReportUtils.recordAdExpEvent(innerBaseAd)
            AdFrequencyDelegate.recordAdExpTime(appContext, innerBaseAd?.posId)
            innerBaseAd?.adListener?.onAdExpose()
        }

        override fun onAdExpanded(ad: MaxAd) {
            OverseasAdLoaderLogger.d(
                tag,
                "Applovin BannerAd onAdExpanded >>>  posId: $posId maxAd>>$ad",
                posId
            )
        }

        /**
         * Dismissal is forwarded as onAdClose and then the wrapper is destroyed.
         */
        override fun onAdHidden(ad: MaxAd) {
            innerBaseAd?.logOnAdDismissed()
            OverseasAdLoaderLogger.d(
                tag,
                "Applovin BannerAd onAdHidden >>>  posId: $posId maxAd>>$ad",
                posId
            )
            innerBaseAd?.adListener?.onAdClose()
            innerBaseAd?.destroy()
        }

        fun setRequestTime(requestTime: Long) {
            this.requestTime = requestTime
        }
    }

    /**
     * rewardedAd and innerBaseAd point at the same wrapper; the typed field gives access to the
     * reward methods without a cast.
     */
    private class ApplovinRewardedAdListener(
        private val channelReqContext: ChannelReqContext,
        private val posId: String,
        private val maxRewardedAd: MaxRewardedAd,
        private val mChanelPosInfoData: ChannelPosInfoData,
        private val thirdAdParams: ThirdAdParams,
        private val adRequestCallback: AdRequestCallback
    ) :
        MaxRewardedAdListener {

        private var rewardedAd: AppLovinRewardedAd? = null
        private var innerBaseAd: BaseMultipleAd? = null
        private val placementId = mChanelPosInfoData.placementId
        private val posType = mChanelPosInfoData.posType
        private val posStyle = mChanelPosInfoData.posStyle
        private var requestTime: Long = 0

        override fun onAdDisplayed(ad: MaxAd) {
            innerBaseAd?.logOnAdShowedExposed()
            OverseasAdLoaderLogger.d(
                tag,
                "Applovin RewardedAd onAdDisplayed >>>  posId: $posId  maxAd>>$ad",
                posId
            )
            EventReportUtils.recordAdExpEvent(innerBaseAd)
            AdFrequencyDelegate.recordAdExpTime(appContext, innerBaseAd?.posId)
            innerBaseAd?.adListener?.onAdExpose()
        }

        override fun onAdClicked(ad: MaxAd) {
            innerBaseAd?.logOnAdClicked()
            OverseasAdLoaderLogger.d(
                tag,
                "Applovin RewardedAd onAdClicked >>>  posId: $posId maxAd>>$ad",
                posId
            )
            EventReportUtils.reportClick(innerBaseAd)
            innerBaseAd?.adListener?.onAdClick()
        }

        /**
         * The reward is dispatched before onAdClose is forwarded, so the reward outcome is
         * delivered before the close notification and before the wrapper is destroyed.
         */
        override fun onAdHidden(ad: MaxAd) {
            innerBaseAd?.logOnAdDismissed()
            OverseasAdLoaderLogger.d(
                tag,
                "Applovin RewardedAd onAdHidden >>>  posId: $posId  maxAd>>$ad",
                posId
            )
            rewardedAd?.dispatchReward()

            innerBaseAd?.adListener?.onAdClose()
            innerBaseAd?.destroy()
        }

        override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
            OverseasAdLoaderLogger.d(
                tag,
                "Applovin RewardedAd onAdDisplayFailed >>>  posId: $posId maxError>>$error",
                posId
            )
            innerBaseAd?.adListener?.onAdError(error.code, error.message)
        }

        /**
         * Each load replaces both references with a new AppLovinRewardedAd, so a reward flag set
         * on an earlier wrapper does not carry over.
         */
        override fun onAdLoaded(ad: MaxAd) {
            rewardedAd = AppLovinRewardedAd(maxRewardedAd, posType, posStyle)
            innerBaseAd = rewardedAd
            adRequestCallback.onSuccess(innerBaseAd as AppLovinRewardedAd)
            logAdLoadSuccess(channelReqContext, ad, innerBaseAd)
        }

        /**
         * Destroys the rewarded instance after reporting, so it is not kept after a failed load.
         */
        override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
            val channelException = ChannelException(
                ResponseErr.Show.Applovin.L2.APPLOVIN_ERROR,
                error.code,
                error.message
            )
            adRequestCallback.onFailed(channelException)
            maxRewardedAd.destroy()
            logAdLoadFail(channelReqContext, adUnitId, error)
        }

        /**
         * Only marks the reward as earned; it is delivered later through dispatchReward in
         * onAdHidden. If the ad did not load, rewardedAd is null and the mark is skipped.
         */
        override fun onUserRewarded(ad: MaxAd, reward: MaxReward) {
            OverseasAdLoaderLogger.d(
                tag,
                "Applovin RewardedAd onUserRewarded >>>  posId: $posId maxReward>>$reward",
                posId
            )
            rewardedAd?.setEarnedReward(true)
        }

        fun setRequestTime(requestTime: Long) {
            this.requestTime = requestTime
        }
    }
}
