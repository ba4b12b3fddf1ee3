/*
 * Connects the Vungle SDK to the ad loader framework: channelInit checks prerequisites and starts
 * SDK initialization, and doRequest picks banner, native, interstitial or rewarded loading from
 * the placement's style. Each request gets one VungleAdListener. It records load timing, wraps the
 * loaded SDK ad in the matching BaseMultipleAd type and reports success or failure to the
 * AdRequestCallback. After a load it keeps the wrapped ad in mInnerBaseAd and turns later SDK
 * events (impression, click, end, play failure) into event reports and calls on that ad's
 * adListener. Banner and rewarded ads need their own SDK listener interfaces, so small adapter
 * classes forward those callbacks to the shared listener.
 */
package com.ixtavio.overseas.ad.third.api.pro

import android.content.Context

import com.ixtavio.ad.overseas.base.utils.ContextHelper
import com.ixtavio.ad.overseas.base.utils.ExceptionUtil
import com.ixtavio.overseas.ad.api.IRewardCallback
import com.ixtavio.overseas.ad.api.pro.context.ChannelReqContext
import com.ixtavio.overseas.ad.api.pro.exception.ChannelException
import com.ixtavio.overseas.ad.api.pro.response.ResponseErr
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.api.utils.EventReportUtils
import com.ixtavio.overseas.ad.api.utils.OvAdInitLogger
import com.ixtavio.overseas.ad.api.utils.OvAdStyleUtil
import com.ixtavio.overseas.ad.api.utils.OverseasAdLoaderLogger as OL
import com.ixtavio.overseas.ad.biz.strategy.proto.Channel
import com.ixtavio.overseas.ad.biz.strategy.proto.ChannelPlacement
import com.ixtavio.overseas.ad.cmn.base.ErrorResult
import com.ixtavio.overseas.ad.strategy.api.response.ChannelAppInfoData
import com.ixtavio.overseas.ad.strategy.api.response.ChannelPosInfoData
import com.ixtavio.overseas.ad.third.api.ThirdAdParams
import com.ixtavio.overseas.ad.third.api.ext.logOnAdClicked
import com.ixtavio.overseas.ad.third.api.ext.logOnAdDismissed
import com.ixtavio.overseas.ad.third.api.ext.logOnAdShowedExposed
import com.ixtavio.overseas.ad.third.interapi.BaseMultipleAd
import com.ixtavio.overseas.ad.third.interapi.ChannelRegistry
import com.ixtavio.overseas.ad.third.interapi.OkHttpVersionChecker
import com.ixtavio.overseas.ad.third.interapi.banner.VungleBannerAd
import com.ixtavio.overseas.ad.third.interapi.interstitial.VungleInterstitialAd
import com.ixtavio.overseas.ad.third.interapi.nt.VungleNativeAd
import com.ixtavio.overseas.ad.third.interapi.rewarded.VungleRewardedAd
import com.vungle.ads.BannerAdListener
import com.vungle.ads.BaseAd
import com.vungle.ads.BaseAdListener
import com.vungle.ads.InitializationListener
import com.vungle.ads.InterstitialAd
import com.vungle.ads.NativeAd
import com.vungle.ads.RewardedAd
import com.vungle.ads.RewardedAdListener
import com.vungle.ads.VungleAdSize
import com.vungle.ads.VungleAds
import com.vungle.ads.VungleBannerView
import com.vungle.ads.VungleError

/**
 * A single object serves every Vungle request, so the channelAppId it stores during init is shared
 * by all loads and read by their log output.
 */
object VungleChannelLoader : ThirdBaseChannelLoader(Channel.VUNGLE.value) {

    override val tag = "VungleChannelLoader"

    @Throws(ChannelException::class)
    override fun channelInit(
        initType: ChannelRegistry.InitType,
        channelAppInfo: ChannelAppInfoData?,
        channelReqContext: ChannelReqContext?,
        callback: ChannelInitCallback
    ) {
        // verifyGDPR() runs before the OkHttp and already-initialized checks, so it is reached on
        // every init attempt, including repeats.
        verifyGDPR()

        // Init is refused unless OkHttp 4 is present. The failure is both sent as an SDK init
        // error event and passed to the callback with VUNGLE_OKHTTP_VERSION_ERR, and the SDK is
        // never started.
        if(!OkHttpVersionChecker.isOkHttp4()){
            val error = ResponseErr.Show.Vungle.L2.VUNGLE_OKHTTP_VERSION_ERR
            EventReportUtils.reportThirdSdkInitError("vungle", error.value.toString() + "", "okhttp version not supported,disable init")
            callback.onInitFailed(ChannelException(error,"okhttp version not supported,disable init"))
            return
        }

        // A repeated init call succeeds at once without calling VungleAds.init again or touching
        // channelAppId.
        if (VungleAds.isInitialized) {
            OvAdInitLogger.w(tag, "channelInit.alreadyInitialized.")
            callback.onInitSuccess()
            return
        }

        // The cost times logged below are measured from the request context's start time when one
        // exists, otherwise from now. For example, a start of 1000 ms and onSuccess at 1800 ms
        // logs costTime 800.
        val startInitTime = channelReqContext?.startTime ?: System.currentTimeMillis()
        val info = getChannelAppInfo(channelAppInfo)
        val channelAppId = info.appId
        // The stored id falls back to an empty string, but the init call below still requires a
        // non-null app id.
        this.channelAppId = channelAppId ?: ""
        VungleAds.init(
            ContextHelper.getAppContext()!!,
            channelAppId!!,
            object : InitializationListener {
                override fun onSuccess() {
                    OvAdInitLogger.w(tag, "channelInit.onSuccess costTime: " + (System.currentTimeMillis() - startInitTime))
                    callback.onInitSuccess()
                }

                // The SDK error code is passed into the ChannelException next to the fixed
                // VUNGLE_CALLBACK_FAIL code, so callers can tell SDK reasons apart.
                override fun onError(vungleError: VungleError) {
                    OvAdInitLogger.w(
                        tag,
                        "channelInit.onError costTime: " + (System.currentTimeMillis() - startInitTime) +
                                " err:" + vungleError.localizedMessage
                    )
                    callback.onInitFailed(
                        ChannelException(
                            ResponseErr.Show.Vungle.L2.VUNGLE_CALLBACK_FAIL,
                            vungleError.code,
                            "exceptionCode: ${vungleError.code} err:${vungleError.localizedMessage}"
                        )
                    )
                }
            }
        )
    }

    /**
     * Starts one asynchronous load. The result comes back later through adRequestCallback from the
     * listener, except for unsupported styles, which fail synchronously here.
     */
    override fun doRequest(
        context: Context,
        channelReqContext: ChannelReqContext,
        requestParams: ThirdAdParams,
        adRequestCallback: AdRequestCallback
    ) {
        // A missing placement id becomes an empty string and is still passed to the SDK
        // constructors.
        val placementId = channelReqContext.channelInfo.placementId ?: ""
        val requestStartTime = System.currentTimeMillis()
        // One listener per request keeps this request's start time, params and callback, so
        // results and timings from parallel requests don't mix.
        val vungleAdListener = VungleAdListener(
            channelReqContext,
            placementId,
            requestParams,
            channelReqContext.channelInfo,
            requestStartTime,
            adRequestCallback
        )
        // Styles are tested in the order banner, native, interstitial, reward, and the first match
        // wins. onAdLoaded repeats the same order when it picks the wrapper type.
        if (OvAdStyleUtil.isBannerAd(channelReqContext.channelInfo)) {
            loadBannerAD(context, channelReqContext, placementId, vungleAdListener)
        } else if (OvAdStyleUtil.isNativeAd(channelReqContext.channelInfo)) {
            loadNativeAD(context, placementId, vungleAdListener)
        } else if (OvAdStyleUtil.isInterstitialAd(channelReqContext.channelInfo)) {
            loadInterstitialAD(context, placementId, vungleAdListener)
        } else if (OvAdStyleUtil.isRewardAd(channelReqContext.channelInfo)) {
            loadRewardAD(context, placementId, vungleAdListener)
        } else {
            // No SDK ad object is created for an unsupported style.
            adRequestCallback.onFailed(ChannelException(ResponseErr.Show.Vungle.L2.VUNGLE_UN_SUPPORT_AD_TYPE))
        }
    }


    /**
     * Only a small banner style maps to BANNER; every other banner style, including one the helper
     * doesn't recognize, gets MREC.
     */
    private fun getVungleBannerSize(channelPosInfoData: ChannelPosInfoData): VungleAdSize {
        return if (OvAdStyleUtil.isSmallBannerAd(channelPosInfoData)) VungleAdSize.BANNER else VungleAdSize.MREC
    }

    private fun loadBannerAD(
        context: Context,
        channelReqContext: ChannelReqContext,
        placementId: String,
        vgAdListener: VungleAdListener
    ) {
        val adSize = getVungleBannerSize(channelReqContext.channelInfo)
        val vungleBannerView = VungleBannerView(context, placementId, adSize)
        // VungleBannerView needs a BannerAdListener, so the shared listener is wrapped in an
        // adapter that forwards every callback to it.
        vungleBannerView.setAdListener(VungleBannerAdListener(vgAdListener))
        vungleBannerView.load()
        // The view is stored on the listener only after load() has been called. onAdLoaded takes
        // the banner branch only when this field is set, and onAdFailedToLoad uses it to finish
        // the view.
        vgAdListener.vungleBannerView = vungleBannerView
    }

    // load a vungle interstitial ad
    private fun loadInterstitialAD(
        context: Context,
        placementId: String,
        vgAdListener: VungleAdListener
    ) {
        val interstitialAd = InterstitialAd(context, placementId)
        interstitialAd.setAdListener(vgAdListener)
        interstitialAd.load()
    }

    // load a vungle native ad
    private fun loadNativeAD(context: Context, placementId: String, vgAdListener: VungleAdListener) {
        val nativeAd = NativeAd(context, placementId)
        nativeAd.setAdListener(vgAdListener)
        nativeAd.load()
    }

    //load a vungle rewarded ad
    private fun loadRewardAD(context: Context, placementId: String, vgAdListener: VungleAdListener) {
        val rewardAd = RewardedAd(context, placementId)
        // Rewarded ads take a RewardedAdListener, so the adapter adds the onAdRewarded hook on top
        // of the shared listener.
        rewardAd.setAdListener(RewardAdListener(vgAdListener))
        rewardAd.load()
    }

    /**
     * Called from the listener's click handling. A null wrapped ad is only logged with its posId
     * and no click event is reported.
     */
    fun onThirdAdClicked(innerBaseAd: BaseMultipleAd?, posId: String?) {
        if (innerBaseAd == null) {
            OL.w(tag, "onThirdAdClicked param err!! ", posId)
            return
        }
        EventReportUtils.reportClick(innerBaseAd)
    }

    /**
     * Implements the SDK's BaseAdListener directly for native and interstitial ads. Banner and
     * rewarded ads reach it through adapters, so every format shares one place for state and
     * reporting.
     */
    class VungleAdListener(
        private val channelReqContext: ChannelReqContext,
        private val mPlacementId: String,
        private val thirdAdParams: ThirdAdParams,
        private val channelPosInfoData: ChannelPosInfoData,
        private val requestStartTime: Long,
        private val adRequestCallback: AdRequestCallback
    ) : BaseAdListener {

        private val listenerTag = "VungleAdListener "
        /**
         * Stays -1 until a load succeeds or fails, then holds that moment in milliseconds. Cost
         * times computed before then come out negative.
         */
        var mLoadEndTime = -1L
        private val adLoadEndTime: Long
            get() = mLoadEndTime
        var mInnerBaseAd: BaseMultipleAd? = null
        var vungleBannerView: VungleBannerView? = null
        /**
         * Used only as the posId argument of log calls; an absent posId in the params gives an
         * empty string.
         */
        var posId: String = thirdAdParams.posId ?: ""
        var loadError: ErrorResult? = null
        var playError: ErrorResult? = null

        /**
         * Builds the error record for a failed play. It copies the chain, pos and placement ids
         * and sets costTime to load end minus request start. For example, a request at 5000 ms
         * that loaded at 5400 ms gives costTime 400.
         */
        private fun getErrorResult(errCode: Int, msg: String): ErrorResult {
            val errResult = ErrorResult(errCode, "Vungle ad failed to load: $msg")
            errResult.chainId = thirdAdParams.chainId
            errResult.channel = Channel.VUNGLE.value
            errResult.posId = thirdAdParams.posId
            errResult.placementId = channelPosInfoData.placementId
            errResult.setChannelPosInfoData(channelPosInfoData)
            errResult.costTime = adLoadEndTime - requestStartTime
            return errResult
        }

        /**
         * Marks the load end time first, so getErrorResult and getBaseAdInfo see the real load
         * duration.
         */
        override fun onAdLoaded(baseAd: BaseAd) {
            mLoadEndTime = System.currentTimeMillis()
            val posType = channelPosInfoData.posType
            val posStyle = channelPosInfoData.posStyle

            // Each style branch also checks the SDK ad's runtime class before wrapping it. A
            // mismatch fails the request through onAdLoadTypeErr instead of building the wrong
            // wrapper.
            if (OvAdStyleUtil.isBannerAd(channelPosInfoData) && vungleBannerView != null) {
                val innerBaseAd =
                    VungleBannerAd(baseAd, vungleBannerView!!, thirdAdParams, posType, posStyle)
                mInnerBaseAd = innerBaseAd
                onVungleAdSuccess(innerBaseAd)
            } else if (OvAdStyleUtil.isNativeAd(channelPosInfoData)) {
                if (baseAd is NativeAd) {
                    val innerNtAd = VungleNativeAd(baseAd, thirdAdParams, posType, posStyle)
                    mInnerBaseAd = innerNtAd
                    onVungleAdSuccess(innerNtAd)
                } else {
                    onAdLoadTypeErr(baseAd)
                }
            } else if (OvAdStyleUtil.isInterstitialAd(channelPosInfoData)) {
                if (baseAd is InterstitialAd) {
                    val innerItAd = VungleInterstitialAd(baseAd, thirdAdParams, posType, posStyle)
                    mInnerBaseAd = innerItAd
                    onVungleAdSuccess(innerItAd)
                } else {
                    onAdLoadTypeErr(baseAd)
                }
            } else if (OvAdStyleUtil.isRewardAd(channelPosInfoData)) {
                if (baseAd is RewardedAd) {
                    val innerRwAd = VungleRewardedAd(baseAd, thirdAdParams, posType, posStyle)
                    mInnerBaseAd = innerRwAd
                    onVungleAdSuccess(innerRwAd)
                } else {
                    onAdLoadTypeErr(baseAd)
                }
            } else {
                // A style that matches no branch is also reported as a wrong format.
                onAdLoadTypeErr(baseAd)
            }
            // Detailed logging is deferred through delayAsyncLog, so building the long message
            // stays out of the SDK callback. Its costTime is measured from the request context's
            // start time, not from requestStartTime.
            AdLogUtils.delayAsyncLog {
                val posId = channelReqContext.posIdInfoData.adPosId
                val reqId =
                    channelReqContext.requestAdParams.reqId
                val chainId =
                    channelReqContext.requestAdParams.chainId
                OL.i(
                    tag, "[LOAD AD END] onAdLoaded:\n" +
                            "     costTime: ${System.currentTimeMillis() - channelReqContext.startTime} \n" +
                            "     posType: ${ChannelPlacement.PosType.fromValue(channelReqContext.channelInfo.posType)} \n" +
                            "     posStyle:${ChannelPlacement.PosStyle.fromValue(channelReqContext.channelInfo.posStyle)} \n" +
                            "     channel app id:$channelAppId\n" +
                            "     placementId:" + channelReqContext.channelInfo.placementId + "\n" +
                            "     reqId:$reqId chaiId:$chainId\n" +
                            "     adRequestType:" + channelReqContext.requestAdParams.adRequestType + "\n" +
                            "     ad type  :" + baseAd.javaClass.name + "\n     ad:" +
                            baseAd, posId
                )
            }
        }

        /**
         * Fails the request with VUNGLE_LOAD_AD_FORMAT_WRONG and logs the ad details; mInnerBaseAd
         * is left unchanged.
         */
        private fun onAdLoadTypeErr(baseAd: BaseAd?) {
            val channelException =
                ChannelException(ResponseErr.Show.Vungle.L2.VUNGLE_LOAD_AD_FORMAT_WRONG)
            adRequestCallback.onFailed(channelException)
            OL.e(
                tag,
                listenerTag + " onAdLoaded onAdLoadTypeErr!! >> baseAd:" + getBaseAdInfo(baseAd)
                        + "  \n" + channelException, posId
            )
        }

        /**
         * The callback is notified before mInnerBaseAd is set here. Every caller in onAdLoaded has
         * already set it, so both orders leave the same value.
         */
        private fun onVungleAdSuccess(innerBaseAd: BaseMultipleAd) {
            OL.d(tag, listenerTag + " onVungleAdSuccess >>", posId)
            adRequestCallback.onSuccess(innerBaseAd)
            mInnerBaseAd = innerBaseAd
        }

        /**
         * The load end time is set here too, so later cost times describe the failed attempt.
         */
        override fun onAdFailedToLoad(baseAd: BaseAd, adError: VungleError) {
            mLoadEndTime = System.currentTimeMillis()

            val exceptionCode = adError.code
            val exceptionMsg = "exceptionCode: $exceptionCode err:${adError.localizedMessage}"
            // The SDK code goes into the exception both as a separate value and inside the message
            // text.
            val channelException = ChannelException(ResponseErr.Show.Vungle.L2.VUNGLE_CALLBACK_FAIL, exceptionCode, exceptionMsg)
            adRequestCallback.onFailed(channelException)
            //banner 加载失败 finishAd
            vungleBannerView?.finishAd()
            AdLogUtils.delayAsyncLog {
                val posId = channelReqContext.posIdInfoData.adPosId
                val reqId =
                    channelReqContext.requestAdParams.reqId
                val chainId =
                    channelReqContext.requestAdParams.chainId
                OL.w(
                    tag, "[LOAD AD END] onAdFailed:\n" +
                            "     costTime: ${System.currentTimeMillis() - channelReqContext.startTime} \n" +
                            "     posType: ${ChannelPlacement.PosType.fromValue(channelReqContext.channelInfo.posType)} \n" +
                            "     posStyle:${ChannelPlacement.PosStyle.fromValue(channelReqContext.channelInfo.posStyle)} \n" +
                            "     channel app id:$channelAppId\n" +
                            "     placementId:" + channelReqContext.channelInfo.placementId + "\n" +
                            "     reqId:$reqId chaiId:$chainId\n" +
                            "     adRequestType:" + channelReqContext.requestAdParams.adRequestType + "\n" +
                            "     msg:" + ExceptionUtil.stackTraceToString(adError) + "\n     errCode:" +
                            exceptionCode, posId
                )
            }
        }

        /**
         * The dismiss log runs even when no ad was wrapped. If one was, onAdClose then
         * onAdDismissed are called inside a try, so a throwing listener is only logged and
         * destroy() still runs.
         */
        override fun onAdEnd(baseAd: BaseAd) {
            this.mInnerBaseAd.logOnAdDismissed()
            mInnerBaseAd?.apply {
                try {
                    adListener.onAdClose()
                    adListener.onAdDismissed()
                } catch (e: Exception) {
                    AdLogUtils.e(tag, e)
                }
                destroy()
            }
        }

        /**
         * Exposure is logged, recorded as an event, and then passed to the wrapped ad's listener.
         * Nothing happens for an impression that arrives before a successful load.
         */
        override fun onAdImpression(baseAd: BaseAd) {
            mInnerBaseAd?.apply {
                this.logOnAdShowedExposed()
            }
            mInnerBaseAd?.apply {
                EventReportUtils.recordAdExpEvent(this)
                try {
                    this.adListener.onAdExpose()
                } catch (e: Exception) {
                    AdLogUtils.e(tag, e)
                }
            }
        }

        /**
         * The click is reported through the loader's onThirdAdClicked before the app's onAdClick
         * runs, so the event is recorded even if that listener throws.
         */
        override fun onAdClicked(baseAd: BaseAd) {
            this.mInnerBaseAd.logOnAdClicked()
            mInnerBaseAd?.apply {
                onThirdAdClicked(this, this.posId)
                try {
                    this.adListener.onAdClick()
                } catch (e: Exception) {
                    AdLogUtils.e(tag, e)
                }
            }
        }

        override fun onAdLeftApplication(baseAd: BaseAd) {
            OL.d(tag, listenerTag + " onAdLeftApplication >>" + getBaseAdInfo(baseAd), posId)
        }

        override fun onAdStart(baseAd: BaseAd) {
            OL.d(tag, listenerTag + " onAdStart >>" + getBaseAdInfo(baseAd), posId)
        }

        /**
         * Only stores the play error and logs it; the request callback isn't told, because the
         * load already completed. The rewarded adapter reads playError right after this call.
         */
        override fun onAdFailedToPlay(baseAd: BaseAd, adError: VungleError) {
            val exceptionCode = adError.code
            playError = getErrorResult(
                exceptionCode,
                "exceptionCode: $exceptionCode  err:${adError.localizedMessage}"
            )
            OL.d(
                tag,
                listenerTag + " onAdFailedToPlay >>" + getBaseAdInfo(baseAd),
                posId
            )
        }

        /**
         * Builds a multi-line diagnostic string for logs. Its costTime uses mLoadEndTime directly,
         * so before any load result it is negative, and creativeId and eventId print as null when
         * baseAd is null.
         */
        fun getBaseAdInfo(baseAd: BaseAd?): String {
            val posId = thirdAdParams.posId
            return "adPosId: " + posId + " \n" +
                    "posType and posStyle:" + OvAdStyleUtil.getPosTypeAndStyleName(channelPosInfoData) + " \n" +
                    "placementId:" + mPlacementId + " \n" +
                    "costTime:" + (mLoadEndTime - requestStartTime) + "\n" +
                    "baseAd:" + baseAd + " \n" +
                    "baseAd: creativeId=" + baseAd?.getCreativeId() + "   eventId=" + baseAd?.getEventId()
        }
    }

    /**
     * A pure forwarder: each banner callback goes unchanged to the shared listener, so banner
     * state such as mInnerBaseAd lives in one place.
     */
    class VungleBannerAdListener(private val vungleAdListenerImpl: VungleAdListener) :
        BannerAdListener {
        override fun onAdLoaded(baseAd: BaseAd) {
            vungleAdListenerImpl.onAdLoaded(baseAd)
        }

        override fun onAdFailedToLoad(baseAd: BaseAd, adError: VungleError) {
            vungleAdListenerImpl.onAdFailedToLoad(baseAd, adError)
        }

        override fun onAdImpression(baseAd: BaseAd) {
            vungleAdListenerImpl.onAdImpression(baseAd)
        }

        override fun onAdClicked(baseAd: BaseAd) {
            vungleAdListenerImpl.onAdClicked(baseAd)
        }

        override fun onAdLeftApplication(baseAd: BaseAd) {
            vungleAdListenerImpl.onAdLeftApplication(baseAd)
        }

        override fun onAdFailedToPlay(baseAd: BaseAd, adError: VungleError) {
            vungleAdListenerImpl.onAdFailedToPlay(baseAd, adError)
        }

        override fun onAdStart(baseAd: BaseAd) {
            vungleAdListenerImpl.onAdStart(baseAd)
        }

        override fun onAdEnd(baseAd: BaseAd) {
            vungleAdListenerImpl.onAdEnd(baseAd)
        }
    }

    /**
     * Forwards the shared callbacks to the shared listener and adds reward reporting to an
     * optional callback.
     */
    class RewardAdListener(private val vungleAdListenerImpl: VungleAdListener) :
        RewardedAdListener {

        /**
         * Set from outside after creation. While it is null, rewards and play failures are only
         * logged or stored, with no reward callback.
         */
        var iRewardCallback: IRewardCallback? = null

        override fun onAdLoaded(baseAd: BaseAd) {
            vungleAdListenerImpl.onAdLoaded(baseAd)
        }

        override fun onAdFailedToLoad(baseAd: BaseAd, adError: VungleError) {
            vungleAdListenerImpl.onAdFailedToLoad(baseAd, adError)
        }

        override fun onAdImpression(baseAd: BaseAd) {
            vungleAdListenerImpl.onAdImpression(baseAd)
        }

        override fun onAdClicked(baseAd: BaseAd) {
            vungleAdListenerImpl.onAdClicked(baseAd)
        }

        override fun onAdLeftApplication(baseAd: BaseAd) {
            vungleAdListenerImpl.onAdLeftApplication(baseAd)
        }

        /**
         * The shared listener must run first, because it sets playError for this failure. The
         * message then comes from playError, falling back to loadError and then to an empty
         * string.
         */
        override fun onAdFailedToPlay(baseAd: BaseAd, adError: VungleError) {
            vungleAdListenerImpl.onAdFailedToPlay(baseAd, adError)
            val errorResult = vungleAdListenerImpl.playError ?: vungleAdListenerImpl.loadError
            val errMsg = errorResult?.errMsg ?: ""
            iRewardCallback?.onFailed(errMsg)
        }

        override fun onAdStart(baseAd: BaseAd) {
            vungleAdListenerImpl.onAdStart(baseAd)
        }

        override fun onAdEnd(baseAd: BaseAd) {
            vungleAdListenerImpl.onAdEnd(baseAd)
        }

        /**
         * The reward is passed on before logging; without an iRewardCallback only the log line
         * remains.
         */
        override fun onAdRewarded(baseAd: BaseAd) {
            iRewardCallback?.onReward()
            OL.d(tag,"RewardAdListener onAdRewarded >> "+vungleAdListenerImpl.getBaseAdInfo(baseAd))
        }
    }
}
