/*
 * Loads ads from the MyTarget SDK for the overseas ad layer. channelInit starts the SDK and
 * reports success. doRequest applies test and debug settings, then sends the request by the
 * position's style to a banner, native, rewarded or interstitial loader, or fails it for any other
 * style. Each loader builds the SDK object from the numeric placement id, attaches a listener and
 * calls load. The listener wraps the loaded object in a BaseMultipleAd subclass for the
 * AdRequestCallback, or turns onNoAd into a ChannelException. Later click, show and dismiss
 * callbacks reach that wrapper through a captured local variable that stays null until onLoad.
 */
package com.ixtavio.overseas.ad.third.api.pro

import android.content.Context
import com.my.target.ads.InterstitialAd
import com.my.target.ads.MyTargetView
import com.my.target.ads.Reward
import com.my.target.ads.RewardedAd
import com.my.target.common.MyTargetConfig
import com.my.target.common.MyTargetManager
import com.my.target.common.models.IAdLoadingError
import com.my.target.nativeads.NativeAd
import com.my.target.nativeads.banners.NativePromoBanner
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
import com.ixtavio.overseas.ad.cmn.base.AppManager
import com.ixtavio.overseas.ad.cmn.base.delegate.AdFrequencyDelegate
import com.ixtavio.overseas.ad.strategy.api.response.ChannelAppInfoData
import com.ixtavio.overseas.ad.strategy.api.response.ChannelPosInfoData
import com.ixtavio.overseas.ad.third.api.ThirdAdParams
import com.ixtavio.overseas.ad.third.api.ext.logOnAdClicked
import com.ixtavio.overseas.ad.third.api.ext.logOnAdShowedExposed
import com.ixtavio.overseas.ad.third.interapi.BaseMultipleAd
import com.ixtavio.overseas.ad.third.interapi.ChannelRegistry
import com.ixtavio.overseas.ad.third.interapi.ThirdAdUtils
import com.ixtavio.overseas.ad.third.interapi.banner.MyTargetBannerAd
import com.ixtavio.overseas.ad.third.interapi.interstitial.MyTargetInterstitialAd
import com.ixtavio.overseas.ad.third.interapi.nt.MyTargetNativeAd
import com.ixtavio.overseas.ad.third.interapi.rewarded.MyTargetRewardedAd

/**
 * A single shared loader registered under the MyTarget channel value; it keeps no per-request
 * state, because each request holds its wrapper in local variables captured by its own listeners.
 */
object MyTargetChannelLoader : ThirdBaseChannelLoader(Channel.MYTARGET.value) {
    override val tag: String = "MyTargetChannelLoader"

    /**
     * Initializes the SDK synchronously and reports success to the callback; the init type and
     * channel app info are not read here.
     */
    override fun channelInit(
        initType: ChannelRegistry.InitType,
        channelAppInfo: ChannelAppInfoData?,
        channelReqContext: ChannelReqContext?,
        callback: ChannelInitCallback
    ) {
        // Runs the inherited GDPR step before the SDK is started.
        verifyGDPR()

        // Without a request context the start time is now, so the logged cost covers only initSdk;
        // with one, it also includes the time spent before this call.
        val startTime = channelReqContext?.startTime ?: System.currentTimeMillis()
        val context = ContextHelper.getAppContext()

        // The !! throws if ContextHelper has no app context yet; passing applicationContext gives
        // the SDK a context not tied to any Activity.
        MyTargetManager.initSdk(context!!.applicationContext)

        if (AdLogUtils.isAdLogOpen()) {
            OvAdInitLogger.i(tag, "channelInit ==> SDK INIT SUCCESS !!, cost time: ${System.currentTimeMillis() - startTime}")
        }

        // Success is reported as soon as initSdk returns; nothing here waits for or checks any
        // completion signal from the SDK.
        callback.onInitSuccess()
    }

    override fun doRequest(
        context: Context, channelReqContext: ChannelReqContext,
        requestParams: ThirdAdParams, adRequestCallback: AdRequestCallback
    ) {
        // Test devices and debug mode are set before any ad object is created, so they apply to
        // this load.
        setupTestConfig(requestParams)

        // The checks run in order and the first match wins, so a style matching several predicates
        // goes to the earliest branch: banner, then native, rewarded, interstitial.
        when {
            OvAdStyleUtil.isBannerAd(channelReqContext.channelInfo) -> {
                loadMyTargetChannelBannerAD(context, channelReqContext, requestParams, adRequestCallback)
            }

            OvAdStyleUtil.isNativeAd(channelReqContext.channelInfo) -> {
                loadMyTargetChannelNativeAD(context, channelReqContext, requestParams, adRequestCallback)
            }

            OvAdStyleUtil.isRewardAd(channelReqContext.channelInfo) -> {
                loadMyTargetChannelRewardAD(context, channelReqContext, requestParams, adRequestCallback)
            }

            OvAdStyleUtil.isInterstitialAd(channelReqContext.channelInfo) -> {
                loadMyTargetChannelInterstitialAD(context, channelReqContext, requestParams, adRequestCallback)
            }

            else -> {
                // Any style none of the four predicates accepts ends here with an immediate
                // failure and no SDK call.
                handleMyTargetUnknownCreativeType(requestParams, channelReqContext, adRequestCallback)
            }
        }
    }

    /**
     * Builds a multi-line description of the request for debug logs; every caller invokes it only
     * when ad logging is open, so the string is not built otherwise.
     */
    private fun getLoadAdInfo(thirdAdParams: ThirdAdParams, channelPosInfoData: ChannelPosInfoData): String {
        return "adPosId: ${thirdAdParams.posId} \n" +
                "posType and posStyle:" + OvAdStyleUtil.getPosTypeAndStyleName(channelPosInfoData) + " \n" +
                "thirdAdParams:$thirdAdParams \n" +
                "channelPosInfoData:$channelPosInfoData"
    }

    private fun handleMyTargetUnknownCreativeType(
        requestParams: ThirdAdParams,
        channelReqContext: ChannelReqContext,
        adRequestCallback: AdRequestCallback
    ) {
        // Logs the request and chain ids so an unsupported style can be traced back to its
        // request.
        if (AdLogUtils.isAdLogOpen()) {
            OverseasAdLoaderLogger.i(tag, "handleMyTargetUnknownCreativeType:${requestParams.reqId},${requestParams.chainId}")
        }
        // The exception carries only the unsupported-type code, with no SDK code or message,
        // because no SDK request was made.
        ChannelException(
            ResponseErr.Show.MyTarget.L2.MY_TARGET_UN_SUPPORT_AD_TYPE
        ).also {
            adRequestCallback.onFailed(it)
        }
    }

    private fun loadMyTargetChannelBannerAD(
        context: Context,
        channelReqContext: ChannelReqContext,
        requestParams: ThirdAdParams,
        adRequestCallback: AdRequestCallback
    ) {
        // This start log is written whether or not ad logging is open.
        OverseasAdLoaderLogger.i(tag, "load mytarget bannerAd ...")

        val placementId = channelReqContext.channelInfo.placementId
        val adView = MyTargetView(context)
        // A null placement id throws at the !!, and a non-numeric one throws from toInt; both
        // happen synchronously inside doRequest rather than reaching onFailed.
        adView.slotId = placementId!!.toInt()
        // The banner size is derived from the same channel info the style check used.
        adView.adSize = ThirdAdUtils.getMyTargetAdSize(channelReqContext.channelInfo)

        // Set only in onLoad; onClick and onShow read it, so a callback arriving before a
        // successful load sees null.
        var adOuter: BaseMultipleAd? = null
        adView.listener = object : MyTargetView.MyTargetViewListener {

            override fun onLoad(myTargetView: MyTargetView) {
                // Wraps the same adView configured above, so the view the caller shows is the one
                // whose listener fires these events.
                adOuter = MyTargetBannerAd(
                        adView,
                        channelReqContext.channelInfo.posType,
                        channelReqContext.channelInfo.posStyle
                    )
                // The !! cannot fail here because adOuter was assigned on the previous line.
                adRequestCallback.onSuccess(adOuter!!)
            }

            // Passes the SDK's own error code and message through, under the generic MyTarget
            // error code.
            override fun onNoAd(iAdLoadingError: IAdLoadingError, myTargetView: MyTargetView) {
                val exception = ChannelException(
                        ResponseErr.Show.MyTarget.L2.MY_TARGET_ERROR,
                        iAdLoadingError.code,
                        iAdLoadingError.message
                    )
                adRequestCallback.onFailed(exception)
            }

            override fun onClick(myTargetView: MyTargetView) {
                // Logs first, then reports the click, then notifies the caller's listener, which
                // is skipped when adOuter or its listener is null.
                adOuter.logOnAdClicked()
                EventReportUtils.reportClick(adOuter)
                adOuter?.adListener?.onAdClick()
            }

            override fun onShow(myTargetView: MyTargetView) {
                adOuter.logOnAdShowedExposed()
                EventReportUtils.recordAdExpEvent(adOuter)
                adOuter?.let {
                    // Records this position's exposure time before the caller's listener hears of
                    // the exposure.
                    AdFrequencyDelegate.recordAdExpTime(context, it.getPosId())
                    it.adListener.onAdExpose()
                }
            }
        }
        // load runs after the listener is attached, so no load result can arrive without a
        // handler.
        adView.load()
    }

    private fun loadMyTargetChannelInterstitialAD(
        context: Context,
        channelReqContext: ChannelReqContext,
        thirdAdParams: ThirdAdParams,
        adRequestCallback: AdRequestCallback
    ) {
        OverseasAdLoaderLogger.i(tag, "load mytarget interstitial ...")

        val placementId = channelReqContext.channelInfo.placementId
        // Same null and numeric rules for the placement id as the banner path.
        val myTargetAd = InterstitialAd(placementId!!.toInt(), context)

        var adOuter: BaseMultipleAd? = null
        myTargetAd.listener = object : InterstitialAd.InterstitialAdListener {

            override fun onLoad(interstitialAd: InterstitialAd) {
                // Unlike the banner wrapper, this one also receives the request parameters.
                adOuter = MyTargetInterstitialAd(
                    interstitialAd,
                    thirdAdParams,
                    channelReqContext.channelInfo.posType,
                    channelReqContext.channelInfo.posStyle
                )
                // The caller is told of success before the debug log is written.
                adRequestCallback.onSuccess(adOuter!!)
                if (AdLogUtils.isAdLogOpen()) {
                    OverseasAdLoaderLogger.i(tag, "mytarget interstitial onLoad..." + getLoadAdInfo(thirdAdParams, channelReqContext.channelInfo))
                }
            }

            override fun onNoAd(iAdLoadingError: IAdLoadingError, interstitialAd: InterstitialAd) {
                // This error log is written even when ad logging is closed, and it includes the
                // placement id.
                OverseasAdLoaderLogger.e(tag, "mytarget interstitial onNoAd..." + iAdLoadingError + "  placementId $placementId")
                adRequestCallback.onFailed(
                    ChannelException(
                        ResponseErr.Show.MyTarget.L2.MY_TARGET_ERROR,
                        iAdLoadingError.code,
                        iAdLoadingError.message
                    )
                )
            }

            // Unlike the banner path, a click here gets no logOnAdClicked call.
            override fun onClick(interstitial: InterstitialAd) {
                if (AdLogUtils.isAdLogOpen()) {
                    OverseasAdLoaderLogger.i(tag, "mytarget interstitial onClick,interstitial=$interstitial")
                }
                EventReportUtils.reportClick(adOuter)
                adOuter?.adListener?.onAdClick()
            }

            // The caller's listener is told of dismissal before the wrapper is destroyed, so the
            // listener can still read it.
            override fun onDismiss(interstitial: InterstitialAd) {
                OverseasAdLoaderLogger.i(tag, "mytarget interstitial onDismiss...")
                adOuter?.adListener?.onAdDismissed()
                adOuter?.destroy()
            }

            // Video completion is only logged and does not reach the wrapper or the caller.
            override fun onVideoCompleted(interstitialAd: InterstitialAd) {
                OverseasAdLoaderLogger.i(tag, "mytarget interstitial onVideoCompleted...")
            }

            // Counts as the exposure, recorded the same way as a banner's onShow.
            override fun onDisplay(interstitialAd: InterstitialAd) {
                OverseasAdLoaderLogger.i(tag, "mytarget interstitial onDisplay...")
                EventReportUtils.recordAdExpEvent(adOuter)
                adOuter?.let {
                    AdFrequencyDelegate.recordAdExpTime(context, it.getPosId())
                    it.adListener.onAdExpose()
                }
            }

            // A failed show ends the ad like a dismissal, so the caller's flow closes and the
            // wrapper is destroyed.
            override fun onFailedToShow(interstitial: InterstitialAd) {
                if (AdLogUtils.isAdLogOpen()) {
                    OverseasAdLoaderLogger.e(tag, "mytarget interstitial onFailedToShow..." + interstitial)
                }
                adOuter?.adListener?.onAdDismissed()
                adOuter?.destroy()
            }
        }
        myTargetAd.load()
    }

    private fun loadMyTargetChannelNativeAD(
        context: Context,
        channelReqContext: ChannelReqContext,
        thirdAdParams: ThirdAdParams,
        adRequestCallback: AdRequestCallback
    ) {
        OverseasAdLoaderLogger.i(tag, "load mytarget nativeAd ...")

        val placementId = channelReqContext.channelInfo.placementId
        // Same null and numeric rules for the placement id as the other formats.
        val nativeAd = NativeAd(placementId!!.toInt(), context)

        var adOuter: BaseMultipleAd? = null

        // The media callbacks only log when logging is open; they do not touch the wrapper or the
        // request callback.
        nativeAd.setMediaListener(object : NativeAd.NativeAdMediaListener {
            override fun onImageLoad(nativeAd: NativeAd) {
                if (AdLogUtils.isAdLogOpen()) {
                    OverseasAdLoaderLogger.i(
                        tag,
                        "mytarget nativeAd onImageLoad..." + getLoadAdInfo(thirdAdParams, channelReqContext.channelInfo)
                    )
                }
            }

            override fun onIconLoad(nativeAd: NativeAd) {
                if (AdLogUtils.isAdLogOpen()) {
                    OverseasAdLoaderLogger.i(
                        tag,
                        "mytarget nativeAd onIconLoad..." + getLoadAdInfo(thirdAdParams, channelReqContext.channelInfo)
                    )
                }
            }
        })

        nativeAd.listener = object : NativeAd.NativeAdListener {

            override fun onLoad(nativePromoBanner: NativePromoBanner, nativeAd: NativeAd) {
                // The wrapper holds both the loaded promo banner data and the NativeAd object that
                // produced it.
                adOuter = MyTargetNativeAd(
                    nativePromoBanner,
                    nativeAd,
                    channelReqContext.channelInfo.posType,
                    channelReqContext.channelInfo.posStyle
                )
                adRequestCallback.onSuccess(adOuter!!)
            }

            override fun onNoAd(iAdLoadingError: IAdLoadingError, nativeAd: NativeAd) {
                adRequestCallback.onFailed(
                    ChannelException(
                        ResponseErr.Show.MyTarget.L2.MY_TARGET_ERROR,
                        iAdLoadingError.code,
                        iAdLoadingError.message
                    )
                )
            }

            // A click is reported and forwarded, with no logOnAdClicked call, unlike the banner
            // path.
            override fun onClick(nativeAd: NativeAd) {
                EventReportUtils.reportClick(adOuter)
                adOuter?.adListener?.onAdClick()
            }

            // Exposure is recorded the same way as for banners and interstitials.
            override fun onShow(nativeAd: NativeAd) {
                EventReportUtils.recordAdExpEvent(adOuter)
                adOuter?.let {
                    AdFrequencyDelegate.recordAdExpTime(context, it.getPosId())
                    it.adListener.onAdExpose()
                }
            }

            // Video play, pause and completion are not forwarded anywhere.
            override fun onVideoPlay(nativeAd: NativeAd) {
            }

            override fun onVideoPause(nativeAd: NativeAd) {
            }

            override fun onVideoComplete(nativeAd: NativeAd) {
            }
        }

        nativeAd.load()
    }

    private fun loadMyTargetChannelRewardAD(
        context: Context,
        channelReqContext: ChannelReqContext,
        thirdAdParams: ThirdAdParams,
        adRequestCallback: AdRequestCallback
    ) {
        OverseasAdLoaderLogger.i(tag, "load mytarget rewardedAd ...")

        val placementId = channelReqContext.channelInfo.placementId
        // Same null and numeric rules for the placement id as the other formats.
        val rewardedAd = RewardedAd(placementId!!.toInt(), context)

        var adOuter: BaseMultipleAd? = null
        rewardedAd.listener = object : RewardedAd.RewardedAdListener {

            override fun onLoad(ad: RewardedAd) {
                // Wraps the captured rewardedAd, the same object the SDK passes as ad, with no
                // position type or style.
                adOuter = MyTargetRewardedAd(rewardedAd)
                adRequestCallback.onSuccess(adOuter!!)
                if (AdLogUtils.isAdLogOpen()) {
                    OverseasAdLoaderLogger.i(tag, "mytarget rewardedAd onLoad..." + getLoadAdInfo(thirdAdParams, channelReqContext.channelInfo))
                }
            }

            override fun onNoAd(iAdLoadingError: IAdLoadingError, ad: RewardedAd) {
                adRequestCallback.onFailed(
                    ChannelException(
                        ResponseErr.Show.MyTarget.L2.MY_TARGET_ERROR,
                        iAdLoadingError.code,
                        iAdLoadingError.message
                    )
                )
            }

            override fun onClick(rewardedAd: RewardedAd) {
                if (AdLogUtils.isAdLogOpen()) {
                    OverseasAdLoaderLogger.i(tag, "mytarget rewardedAd onClick,rewardedAd=$rewardedAd")
                }
                EventReportUtils.reportClick(adOuter)
                adOuter?.adListener?.onAdClick()
            }

            // The reward is dispatched before the caller hears of dismissal and before destroy, so
            // the result goes out while the wrapper is still alive.
            override fun onDismiss(ad: RewardedAd) {
                (adOuter as? MyTargetRewardedAd)?.dispatchReward()
                adOuter?.adListener?.onAdDismissed()
                adOuter?.destroy()
            }

            // This only sets the earned flag; the reward goes out later from onDismiss or
            // onFailedToShow.
            override fun onReward(reward: Reward, ad: RewardedAd) {
                OverseasAdLoaderLogger.i(tag, "mytarget rewardedAd onReward...")
                (adOuter as? MyTargetRewardedAd)?.setEarnedReward(true)
            }

            // Exposure is recorded the same way as for the other formats.
            override fun onDisplay(ad: RewardedAd) {
                EventReportUtils.recordAdExpEvent(adOuter)
                adOuter?.let {
                    AdFrequencyDelegate.recordAdExpTime(context, it.getPosId())
                    it.adListener.onAdExpose()
                }
            }

            // A failed show also dispatches the reward, using whatever earned flag onReward has
            // set so far, then ends the ad like a dismissal.
            override fun onFailedToShow(ad: RewardedAd) {
                if (AdLogUtils.isAdLogOpen()) {
                    OverseasAdLoaderLogger.e(tag, "mytarget rewardedAd onFailedToShow..." + ad)
                }
                (adOuter as? MyTargetRewardedAd)?.dispatchReward()
                adOuter?.adListener?.onAdDismissed()
                adOuter?.destroy()
            }
        }
        rewardedAd.load()
    }

    /**
     * With a null or empty test device list the SDK config is left unchanged. Otherwise a new
     * config is set that holds only these devices; for example, a list of two ids is passed as two
     * varargs to withTestDevices.
     */
    private fun setupTestConfig(requestParams: ThirdAdParams) {
        requestParams.testDeviceList?.let {
            val deviceArray = it.takeIf { it.isNotEmpty() }?.toTypedArray()
            deviceArray?.let {
                val sdkConfig = MyTargetConfig.Builder()
                    .withTestDevices(*deviceArray)
                    .build()
                MyTargetManager.setSdkConfig(sdkConfig)
            }
        }

        // Non-release builds run the SDK in debug mode
        if (!(AppManager.getInstance().isRelease())) {
            // Debug mode is only ever switched on here and never switched off, so in a release
            // build it keeps whatever state the SDK already has.
            MyTargetManager.setDebugMode(true)
        }
    }

}
