/*
 * Connects the shared ad-loading pipeline to the Mobile Ads SDK through one singleton loader.
 * channelInit checks Google Play services, initializes the SDK and reports through its callback.
 * doRequest turns each request into one AdRequest and posts a loader for the matching ad style to
 * the main thread. SDK results come back through AdmobAdListener subclasses or closure objects,
 * which fill in a BaseMultipleAd and report to the AdRequestCallback. MobileAds request
 * configuration and the app-muted flag are process-wide, so every request made through this loader
 * shares them.
 */
package com.ixtavio.overseas.ad.third.api.pro

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.RequestConfiguration
import com.google.android.gms.ads.ResponseInfo
import com.google.android.gms.ads.VideoOptions
import com.google.android.gms.ads.appopen.AppOpenAd
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdOptions
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.common.GoogleApiAvailability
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
import com.ixtavio.overseas.ad.cmn.base.manager.MainHandlerManager
import com.ixtavio.overseas.ad.cmn.base.utils.SystemUtil
import com.ixtavio.overseas.ad.strategy.api.response.ChannelAppInfoData
import com.ixtavio.overseas.ad.third.api.IVideoLifecycleListener
import com.ixtavio.overseas.ad.third.api.ThirdAdParams
import com.ixtavio.overseas.ad.third.api.ext.logOnAdClicked
import com.ixtavio.overseas.ad.third.api.ext.logOnAdDismissed
import com.ixtavio.overseas.ad.third.api.ext.logOnAdShowedExposed
import com.ixtavio.overseas.ad.third.interapi.BaseMultipleAd
import com.ixtavio.overseas.ad.third.interapi.ChannelRegistry
import com.ixtavio.overseas.ad.third.interapi.ThirdAdUtils
import com.ixtavio.overseas.ad.third.interapi.banner.GoogleBannerAd
import com.ixtavio.overseas.ad.third.interapi.nt.GoogleNativeAd
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The channelLoader with admob-sdk
 */
object AdMobChannelLoader : ThirdBaseChannelLoader(Channel.GOOGLE.value) {
    /**
     * The nested listener classes also read this value from the enclosing object for their log
     * calls.
     */
    override val tag: String = "AdMobChannelLoader"

    /**
     * Failure is reported synchronously when Play services are unavailable. Success is reported
     * only from the SDK's initialization completion listener, after the SDK has been muted.
     */
    override fun channelInit(
        initType: ChannelRegistry.InitType,
        channelAppInfo: ChannelAppInfoData?,
        channelReqContext: ChannelReqContext?,
        callback: ChannelInitCallback
    ) {
        // Cost time is measured from the request's own start when a context is given, and
        // otherwise from this call.
        val startTime = channelReqContext?.startTime ?: System.currentTimeMillis()

        // 1. if GMS is not available, init fail, return
        val gmsAvailableState =
            GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(ContextHelper.getAppContext()!!)
        // Any result other than SUCCESS counts as failure, such as a missing or outdated services
        // package. The raw status code goes into both the message and the exception.
        if (gmsAvailableState != com.google.android.gms.common.ConnectionResult.SUCCESS) {
            OvAdInitLogger.w(
                tag, "channelInit ==> SDK INIT FAIL !!, cost time: ${System.currentTimeMillis() - startTime}" +
                        "  gms is not available , gmsAvailableState: $gmsAvailableState"
            )
            callback.onInitFailed(
                ChannelException(
                    ResponseErr.Show.AdMob.L2.GMS_UNAVAILABLE,
                    "gmsAvailableState:${gmsAvailableState}", gmsAvailableState
                )
            )
            // Returning here means MobileAds.initialize is never called without usable Play
            // services.
            return
        }

        // 2. do init admob sdk
        MobileAds.initialize(ContextHelper.getAppContext()!!) { initializationStatus ->
            if (AdLogUtils.isAdLogOpen()) {
                // The per-adapter summary is built only when ad logging is open, so the status map
                // is not walked otherwise.
                val sb = StringBuilder()
                val statusMap = initializationStatus.adapterStatusMap
                for (adapterClass in statusMap.keys) {
                    // An adapter key with no status entry is skipped rather than logged.
                    val status = statusMap[adapterClass] ?: continue
                    val log = String.format(
                        "Adapter name: %s, Status code: %s, Status description: %s, Latency: %d",
                        adapterClass,
                        status.initializationState,
                        status.description,
                        status.latency
                    )
                    sb.append("\n $log")
                }
                OvAdInitLogger.i(
                    tag,
                    "channelInit ==> SDK INIT SUCCESS !!, cost time: ${System.currentTimeMillis() - startTime}\n" +
                            "initializationStatus.adapterStatusMap:${sb}"
                )
            }
            // Muting is set before success is reported, so every ad loaded after init starts from
            // a muted app state.
            MobileAds.setAppMuted(true)
            callback.onInitSuccess()
        }
    }

    /**
     * Rejects calls from outside the main process, then builds one AdRequest carrying the floor
     * price and applies test devices. The load is posted to the main thread. Every failure,
     * including an unknown ad style, reaches adRequestCallback.onFailed rather than the caller.
     */
    override fun doRequest(
        context: Context,
        channelReqContext: ChannelReqContext,
        requestParams: ThirdAdParams,
        adRequestCallback: AdRequestCallback
    ) {
        val posId = channelReqContext.posIdInfoData.adPosId

        if (!SystemUtil.isMainProcess(context)) {
            OverseasAdLoaderLogger.w(tag, "doRequest.err: context not in the main process", posId)
            adRequestCallback.onFailed(
                ChannelException(ResponseErr.Show.AdMob.L2.ADMOB_LOAD_AD_NOT_MAINPROCESS)
            )
            return
        }

        //构建请求数据
        val requestBuilder = AdRequest.Builder()
        // The floor price is turned into its string form with a template, for example 0.5 becomes
        // "0.5".
        val floorPrice = "${channelReqContext.channelInfo.floorPrice}"
        val extras = Bundle()
        // The SDK reads this bundle only for requests served by AdMobAdapter, under the key
        // "rusd".
        extras.putString("rusd", floorPrice)
        requestBuilder.addNetworkExtrasBundle(AdMobAdapter::class.java, extras)

        // add test devices if a test device list exists
        if (requestParams.testDeviceList != null) {
            // setRequestConfiguration replaces the process-wide configuration. When the list is
            // null nothing is called, so a previously set list stays in effect for this request.
            val requestConfig =
                RequestConfiguration.Builder().setTestDeviceIds(requestParams.testDeviceList).build()
            MobileAds.setRequestConfiguration(requestConfig)
        }

        // The request is built once here and handed unchanged to whichever loader is chosen.
        val adRequest = requestBuilder.build()

        //以下请求需要处理在 主线程
        val mainHandlerManager = MainHandlerManager.instance
        // doRequest returns before the runnable runs. Exceptions thrown inside it are handled by
        // its own try block, never by the caller.
        mainHandlerManager.postRunnable {
            try {
                // The checks run in this order and the first match wins. For example, channel info
                // that matches both app-open and banner is loaded as app-open.
                if (OvAdStyleUtil.isAppOpenAd(channelReqContext.channelInfo)) {
                    loadOpenAD(context, channelReqContext, adRequest, adRequestCallback)
                } else if (OvAdStyleUtil.isBannerAd(channelReqContext.channelInfo)) {
                    loadBannerAD(context, channelReqContext, adRequest, adRequestCallback)
                } else if (OvAdStyleUtil.isRewardAd(channelReqContext.channelInfo)) {
                    loadRewardAD(context, channelReqContext, adRequest, adRequestCallback)
                } else if (OvAdStyleUtil.isInterstitialAd(channelReqContext.channelInfo)) {
                    loadInterstitialAD(context, channelReqContext, adRequest, adRequestCallback)
                } else if (OvAdStyleUtil.isNativeAd(channelReqContext.channelInfo)) {
                    loadNativeAD(context, channelReqContext, adRequest, adRequestCallback)
                } else {
                    // Thrown so that the catch below reports it with its own error code instead of
                    // wrapping it.
                    throw ChannelException(ResponseErr.Show.AdMob.L2.ADMOB_UNKNOWN_AD_TYPE)
                }
            } catch (e: Throwable) {
                OverseasAdLoaderLogger.w(tag, "doRequest.err:${e.message}", e, posId)
                // ChannelExceptions, such as the unknown-type one, pass through unchanged. Any
                // other throwable is reported as a channel load error and wrapped as
                // ADMOB_LOAD_AD_EXCEPTION with its message, or with an empty string when the
                // message is null. A null placementId failing its !! check in any loader ends up
                // here.
                if (e is ChannelException) {
                    adRequestCallback.onFailed(e)
                } else {
                    reportChannelLoadError(channelReqContext, e)
                    adRequestCallback.onFailed(
                        ChannelException(
                            ResponseErr.Show.AdMob.L2.ADMOB_LOAD_AD_EXCEPTION,
                            e.message ?: ""
                        )
                    )
                }
            }
        }
    }

    /**
     * The listener starts with no ad, because the native object exists only inside the forNativeAd
     * callback. Load failures reach it through withAdListener, while success is driven by hand
     * from forNativeAd.
     */
    private fun loadNativeAD(
        context: Context,
        channelReqContext: ChannelReqContext,
        adRequest: AdRequest,
        adRequestCallback: AdRequestCallback
    ) {
        val info = channelReqContext.channelInfo

        // Video in native ads starts muted, matching the app-wide mute set at init.
        val videoOptions = VideoOptions.Builder()
            .setStartMuted(true)
            .build()
        val adOptions = NativeAdOptions.Builder()
            .setVideoOptions(videoOptions)
            .setAdChoicesPlacement(ThirdAdParams.ADCHOICES_TOP_LEFT)  //ADCHOICES_TOP_LEFT
            .build()

        val nativeAdLoadListener = NativeAdListener(channelReqContext, adRequestCallback)

        val adLoader = AdLoader.Builder(context, info.placementId!!)
            .forNativeAd { ad ->
                val nativeAd = GoogleNativeAd(
                    ad,
                    info.posType,
                    info.posStyle
                )
                // The request context's ext map must hold a ThirdAdParams under "third_params".
                // This code runs in the SDK's callback, outside doRequest's try block.
                val adParams = (channelReqContext.ext["third_params"] as? ThirdAdParams)!!
                fillInfoIntoAd(channelReqContext, adParams, nativeAd)
                // The ad must be set before onAdLoaded below, because the base onAdLoaded reports
                // success only when ad is non-null.
                nativeAdLoadListener.setAd(nativeAd)

                val requestParams = (channelReqContext.ext["third_params"] as? ThirdAdParams)!!
                nativeAdLoadListener.setVideoListener(requestParams, nativeAd)
                // Called before success is reported, so mediationName is already filled in when
                // the callback sees the ad.
                logAdLoadSuccess(channelReqContext, ad, ad.responseInfo, nativeAd)
                // Invoked directly to reuse the base class logic: it records cost time, sets the
                // obtain time and calls onSuccess.
                nativeAdLoadListener.onAdLoaded()
            }
            .withAdListener(nativeAdLoadListener)
            .withNativeAdOptions(adOptions)
            .build()
        adLoader.loadAd(adRequest)
    }

    private fun loadInterstitialAD(
        context: Context,
        channelReqContext: ChannelReqContext,
        adRequest: AdRequest,
        adRequestCallback: AdRequestCallback
    ) {
        // The closure object receives the SDK's load result together with the request context and
        // the callback. The reward and app-open loaders below follow the same pattern.
        InterstitialAd.load(
            context,
            channelReqContext.channelInfo.placementId!!,
            adRequest,
            AdMobChannelLoaderLoadInterstitialADClosure(channelReqContext, adRequestCallback)
        )
    }

    private fun loadRewardAD(
        context: Context,
        channelReqContext: ChannelReqContext,
        adRequest: AdRequest,
        adRequestCallback: AdRequestCallback
    ) {
        RewardedAd.load(
            context,
            channelReqContext.channelInfo.placementId!!,
            adRequest,
            AdMobChannelLoaderLoadRewardADClosure(channelReqContext, adRequestCallback)
        )
    }

    private fun loadOpenAD(
        context: Context,
        channelReqContext: ChannelReqContext,
        adRequest: AdRequest,
        adRequestCallback: AdRequestCallback
    ) {
        AppOpenAd.load(
            context,
            channelReqContext.channelInfo.placementId!!,
            adRequest,
            AdMobChannelLoaderLoadOpenADClosure(channelReqContext, adRequestCallback)
        )
    }

    /**
     * The banner size comes from the container width and the banner aspect-ratio width in the
     * request params. The AdView is wrapped as a GoogleBannerAd before loading, so the listener
     * holds the ad from the start.
     */
    private fun loadBannerAD(
        context: Context,
        channelReqContext: ChannelReqContext,
        adRequest: AdRequest,
        adRequestCallback: AdRequestCallback
    ) {
        val adParams = (channelReqContext.ext["third_params"] as? ThirdAdParams)!!
        val info = channelReqContext.channelInfo
        val adView = AdView(context)
        val adSize =
            ThirdAdUtils.getGlBannerAdSize(
                context,
                info,
                adParams.adContainerWidth,
                adParams.bannerAspectRatioWidth
            )
        adView.setAdSize(adSize)
        val nativeAd = GoogleBannerAd(adView, info.posType, info.posStyle)

        val requestParams = (channelReqContext.ext["third_params"] as? ThirdAdParams)!!
        //填充基础数据
        fillInfoIntoAd(channelReqContext, requestParams, nativeAd)
        //广告请求监听器, 这里直接绑定在view上
        adView.adListener = BannerAdListener(channelReqContext, adView, nativeAd, adRequestCallback)

        // adUnitId is set after the listener and before loadAd, as the SDK requires a unit id to
        // load.
        adView.adUnitId = info.placementId!!

        adView.loadAd(adRequest)
    }

    /**
     * Failure details are always handed to the deferred async logger, unlike success logging,
     * which first checks whether ad logging is open.
     */
    internal fun logAdLoadFail(channelReqContext: ChannelReqContext, opErr: LoadAdError) {
        val runnable = AdMobChannelLoaderLogAdLoadFailClosure(channelReqContext, opErr)
        AdLogUtils.delayAsyncLog(runnable)
    }

    internal fun logAdLoadSuccess(
        channelReqContext: ChannelReqContext,
        ad: Any,
        responseInfo: ResponseInfo?,
        nativeAd: BaseMultipleAd?
    ) {
        // mediationName is set whether or not logging is open. It becomes an empty string when the
        // SDK supplies no response info.
        val mediationAdapterClassName = responseInfo?.mediationAdapterClassName ?: ""
        nativeAd?.mediationName = mediationAdapterClassName

        if (AdLogUtils.isAdLogOpen()) {
            val runnable = AdMobChannelLoaderLogAdLoadSuccessClosure(
                channelReqContext,
                ad,
                mediationAdapterClassName,
                responseInfo
            )
            AdLogUtils.delayAsyncLog(runnable)
        }
    }

    /**
     * Base info is filled only while reqId is null or empty. A second call for the same ad
     * therefore leaves earlier values in place, and a null ad still goes to super.
     */
    override fun fillInfoIntoAd(
        channelReqContext: ChannelReqContext,
        request: ThirdAdParams,
        ad: BaseMultipleAd?
    ) {
        if (TextUtils.isEmpty(ad?.reqId)) {
            super.fillInfoIntoAd(channelReqContext, request, ad)
        }
    }

    /**
     * common AdmobAdListener
     */
    open class AdmobAdListener(
        private val channelReqContext: ChannelReqContext,
        var ad: BaseMultipleAd?,
        private val adRequestCallback: AdRequestCallback,
        val startTime: Long = System.currentTimeMillis()
    ) : AdListener() {
        /**
         * Copied from the request context at construction and used only to tag log lines.
         */
        var posId: String = channelReqContext.posIdInfoData.adPosId

        /**
         * Each step is skipped when no ad is attached yet. Otherwise the click is logged,
         * reported, and forwarded to the ad's own listener.
         */
        override fun onAdClicked() {
            super.onAdClicked()
            //上报点击
            ad?.let { it.logOnAdClicked() }
            ad?.let { EventReportUtils.reportClick(it) }
            ad?.adListener?.onAdClick()
        }

        override fun onAdClosed() {
            super.onAdClosed()
            //消失
            ad?.let { it.logOnAdDismissed() }
            ad?.adListener?.onAdDismissed()
        }

        /**
         * Logs the SDK error, hands it to the deferred logger, and reports ADMOB_ERROR carrying
         * the SDK's error code and message.
         */
        override fun onAdFailedToLoad(err: LoadAdError) {
            super.onAdFailedToLoad(err)
            OverseasAdLoaderLogger.w(tag, "onAdFailedToLoad:$err", posId)
            logAdLoadFail(channelReqContext, err)
            adRequestCallback.onFailed(
                ChannelException(
                    ResponseErr.Show.AdMob.L2.ADMOB_ERROR,
                    err.code, err.message
                )
            )
        }

        /**
         * when an impression is recorded for an ad.
         */
        override fun onAdImpression() {
            // Runs on every impression callback: it logs exposure, starts the impression closure,
            // records the exposure time and notifies the ad's listener.
            super.onAdImpression()
            ad?.let {
                it.logOnAdShowedExposed()
            }
            ad?.let { adMediaInfo ->
                val runnable = AdMobChannelLoaderAdmobAdListenerOnAdImpressionClosure(adMediaInfo)
                // The closure runs on the IO dispatcher in a fresh scope, so the steps below do
                // not wait for it.
                CoroutineScope(Dispatchers.IO).launch(block = runnable)

                // The exposure time is recorded per placement id of the ad, for
                // AdFrequencyDelegate's frequency bookkeeping.
                AdFrequencyDelegate.recordAdExpTime(
                    ContextHelper.getAppContext()!!,
                    adMediaInfo.posId
                )
                adMediaInfo.adListener.onAdExpose()
            }
        }

        override fun onAdLoaded() {
            super.onAdLoaded()
            OverseasAdLoaderLogger.i(tag, "onAdLoaded:${ad?.adId}", posId)
            ad?.let {
                val loadedTime = System.currentTimeMillis()
                // startTime defaults to when this listener was built. For example, a listener
                // built at 1000 ms and loaded at 1350 ms gets a cost time of 350 ms.
                it.setCostTime(loadedTime - startTime)
                it.adObtainTime = loadedTime
                // Success is reported only when an ad is attached. With a null ad, a load produces
                // no callback at all.
                adRequestCallback.onSuccess(it)
            }
        }

        override fun onAdOpened() {
            super.onAdOpened()
            OverseasAdLoaderLogger.d(tag, "onAdOpened:${ad?.adId}", posId)
        }
    }

    /**
     * Used for native ads, whose ad object is supplied after loading through setAd rather than at
     * construction.
     */
    class NativeAdListener(
        private val channelReqContext: ChannelReqContext,
        adRequestCallback: AdRequestCallback
    ) : AdmobAdListener(channelReqContext, null, adRequestCallback) {
        val videoLifecycleListener: IVideoLifecycleListener = IVideoLifecycleListener.NONE

        fun setAd(ad: GoogleNativeAd) {
            this.ad = ad
        }

        /**
         * A video callback is installed only when the raw data is a NativeAd whose media content
         * holds video. The callback gets the request params, the placement id and this listener.
         */
        fun setVideoListener(
            thirdAdParams: ThirdAdParams,
            nativeAd: GoogleNativeAd
        ) {
            val posId = thirdAdParams.posId
            val rawData = nativeAd.rawData
            if (rawData is NativeAd) {
                rawData.mediaContent?.let {
                    if (it.videoController.hasVideoContent()) {
                        OverseasAdLoaderLogger.d(tag, "need setVideoListener")
                        it.videoController.videoLifecycleCallbacks =
                            AdMobChannelLoaderNativeAdListenerSetVideoListenerVideoLifecycleCallbacksClosure(
                                thirdAdParams, posId, this
                            )
                    }
                }
            }
        }
    }

    class BannerAdListener(
        private val channelReqContext: ChannelReqContext,
        private val adView: AdView,
        ad: BaseMultipleAd,
        adRequestCallback: AdRequestCallback
    ) : AdmobAdListener(channelReqContext, ad, adRequestCallback) {

        /**
         * The view is destroyed only if it was never attached to a parent. The base class then
         * logs and reports the failure.
         */
        override fun onAdFailedToLoad(err: LoadAdError) {
            if (adView.parent == null) {
                adView.destroy()
            }
            super.onAdFailedToLoad(err)
        }

        override fun onAdLoaded() {
            // The success log runs before super, so mediationName is filled in before onSuccess
            // delivers the banner.
            logAdLoadSuccess(channelReqContext, adView, adView.responseInfo, ad)
            super.onAdLoaded()
        }
    }
}
