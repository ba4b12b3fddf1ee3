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
import com.ixtavio.overseas.ad.third.interapi.InnerBaseAd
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

object YandexChannelLoader : ThirdBaseChannelLoader(channel = Channel.YANDEX.value) {

    private val TAG = "YandexChannelLoader"

    override fun getTag(): String {
        return TAG
    }

    override fun doRequest(
        context: Context,
        channelReqContext: ChannelReqContext,
        requestParams: ThirdAdParams,
        adRequestCallback: AdRequestCallback
    ) {
        when {
            OvAdStyleUtil.isBannerAd(channelReqContext.getChannelInfo()) -> {
                loadYandexChannelBannerAD(
                    context,
                    channelReqContext,
                    requestParams,
                    adRequestCallback
                )
            }

            OvAdStyleUtil.isNativeAd(channelReqContext.getChannelInfo()) -> {
                loadYandexChannelNativeAD(
                    context,
                    channelReqContext,
                    requestParams,
                    adRequestCallback
                )
            }

            OvAdStyleUtil.isRewardAd(channelReqContext.getChannelInfo()) -> {
                loadYandexChannelRewardAD(
                    context,
                    channelReqContext,
                    requestParams,
                    adRequestCallback
                )
            }

            OvAdStyleUtil.isInterstitialAd(channelReqContext.getChannelInfo()) -> {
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

    override fun channelInit(
        initType: ChannelRegistry.InitType,
        channelAppInfo: ChannelAppInfoData?,
        channelReqContext: ChannelReqContext?,
        callback: ChannelInitCallback
    ) {
        verifyGDPR()
        val startTime = channelReqContext?.startTime ?: System.currentTimeMillis()
        if (AdLogUtils.isAdLogOpen()) {
            MobileAds.enableLogging(true)
        }
        MobileAds.initialize(ContextHelper.getAppContext()!!) {
            if (AdLogUtils.isAdLogOpen()) {
                OvAdInitLogger.i(
                    getTag(),
                    "channelInit ==> SDK INIT SUCCESS !!, cost time: ${
                        System.currentTimeMillis() - startTime
                    }"
                )
            }

            callback.onInitSuccess()
        }

    }

    private fun loadYandexChannelNativeAD(
        context: Context,
        channelReqContext: ChannelReqContext,
        requestParams: ThirdAdParams,
        adRequestCallback: AdRequestCallback
    ) {
        val posId = channelReqContext.getChannelInfo().placementId!!
        val nativeAdLoader = NativeAdLoader(context)

        val nativeAdRequestConfiguration =
            NativeAdRequestConfiguration.Builder(posId)
                .setShouldLoadImagesAutomatically(true).build()
        nativeAdLoader.loadAd(nativeAdRequestConfiguration)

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

    private fun loadYandexChannelBannerAD(
        context: Context,
        channelReqContext: ChannelReqContext,
        requestParams: ThirdAdParams,
        adRequestCallback: AdRequestCallback
    ) {

        val posId = channelReqContext.getChannelInfo().placementId!!
        val anotherBannerAdView = BannerAdView(context)
        anotherBannerAdView.setAdUnitId(posId)
        val size: BannerAdSize = ThirdAdUtils.getYandexBannerSizeByCreative(channelReqContext.getChannelInfo())
        anotherBannerAdView.setAdSize(size)
        val layoutParams = ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.MATCH_PARENT,
            ConstraintLayout.LayoutParams.WRAP_CONTENT
        )
        layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID

        var innerBaseAd: InnerBaseAd? = null
        anotherBannerAdView.setBannerAdEventListener(object : BannerAdEventListener {
            override fun onAdLoaded() {
                AdLogUtils.d(getTag(), "BannerAdEventLogger\u3000\u3000onAdLoaded")
                innerBaseAd = YandexBannerAd(
                    anotherBannerAdView, channelReqContext.getChannelInfo().posType,
                    channelReqContext.getChannelInfo().posStyle
                )
                adRequestCallback.onSuccess(innerBaseAd!!);
            }

            override fun onAdFailedToLoad(error: AdRequestError) {
                AdLogUtils.d(
                    getTag(),
                    "BannerAdEventLogger\u3000\u3000onAdFailedToLoad\u3000\u3000${error.code}: ${error.description}"
                )
                val channelException = ChannelException(
                    ResponseErr.Show.Yandex.L2.YANDEX_CALLBACK_FAIL,
                    error.code,
                    error.description
                )
                adRequestCallback.onFailed(channelException)
            }

            override fun onImpression(impressionData: ImpressionData?) {
                AdLogUtils.d(getTag(), "BannerAdEventLogger\u3000\u3000onImpression")
                logOnAdShowedExposed(innerBaseAd);
                EventReportUtils.recordAdExpEvent(innerBaseAd)
                innerBaseAd?.run {
                    AdFrequencyDelegate.recordAdExpTime(context, getPosId())
                    getAdListener().onAdExpose()
                }

            }

            override fun onLeftApplication() {
                AdLogUtils.d(getTag(), "BannerAdEventLogger\u3000\u3000onLeftApplication")
            }

            override fun onReturnedToApplication() {
                AdLogUtils.d(getTag(), "BannerAdEventLogger\u3000\u3000onReturnedToApplication")
            }

            override fun onAdClicked() {
                AdLogUtils.d(getTag(), "BannerAdEventLogger\u3000\u3000onAdClicked")
                logOnAdClicked(innerBaseAd);
                EventReportUtils.reportClick(innerBaseAd)
                innerBaseAd?.getAdListener()?.onAdClick()
            }

        })

        anotherBannerAdView.loadAd(AdRequest.Builder().setParameters(emptyMap()).build())
    }

    private fun loadYandexChannelInterstitialAD(
        context: Context,
        channelReqContext: ChannelReqContext,
        requestParams: ThirdAdParams,
        adRequestCallback: AdRequestCallback
    ) {
        OverseasAdLoaderLogger.i(getTag(), "load yandex interstitial ...")
        val posId = channelReqContext.getChannelInfo().placementId!!
        val ianterstitialAd = InterstitialAdLoader(context)
        var innerBaseAd: InnerBaseAd? = null
        ianterstitialAd.setAdLoadListener(object : InterstitialAdLoadListener {
            override fun onAdLoaded(interstitialAd: InterstitialAd) {
                AdLogUtils.d(getTag(), "interstitial  onAdLoaded")
                val yandexInterstitialAd = YandexInterstitialAd(
                    interstitialAd, channelReqContext.getChannelInfo().posType,
                    channelReqContext.getChannelInfo().posStyle
                )
                innerBaseAd = yandexInterstitialAd
                adRequestCallback.onSuccess(yandexInterstitialAd)
                interstitialAd.setAdEventListener(object : InterstitialAdEventListener {
                    override fun onAdShown() {
                        OverseasAdLoaderLogger.i(
                            getTag(),
                            "yandex interstitial onLoad...${channelReqContext.getChannelInfo()}"
                        )
                    }

                    override fun onAdFailedToShow(adError: AdError) {
                        OverseasAdLoaderLogger.e(
                            getTag(),
                            " interstitial onAdFailedToShow...$adError  placementId $posId"
                        )
                        val channelException = ChannelException(
                            ResponseErr.Show.Yandex.L2.YANDEX_FAILED_SHOW,
                            0,
                            adError.description
                        )
                        adRequestCallback.onFailed(channelException)
                    }

                    override fun onAdImpression(impressionData: ImpressionData?) {
                        OverseasAdLoaderLogger.i(getTag(), "index interstitial onDisplay...")
                        EventReportUtils.recordAdExpEvent(innerBaseAd)
                        innerBaseAd?.run {
                            AdFrequencyDelegate.recordAdExpTime(context, getPosId())
                            getAdListener().onAdExpose()
                        }
                    }

                    override fun onAdDismissed() {
                        OverseasAdLoaderLogger.i(getTag(), "index interstitial onDismiss...");
                        innerBaseAd?.destroy()
                        innerBaseAd?.getAdListener()?.onAdDismissed()
                    }

                    override fun onAdClicked() {
                        if (AdLogUtils.isAdLogOpen()) {
                            OverseasAdLoaderLogger.i(
                                getTag(), "index interstitial onClick"
                            )
                        }
                        EventReportUtils.reportClick(innerBaseAd)
                        innerBaseAd?.getAdListener()?.onAdClick()
                    }
                })

            }

            override fun onAdFailedToLoad(error: AdRequestError) {
                OverseasAdLoaderLogger.e(
                    getTag(),
                    "interstitial onNoAd...$error  placementId $posId"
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
        val adRequestConfiguration = AdRequestConfiguration.Builder(posId).build()
        ianterstitialAd.loadAd(adRequestConfiguration)

    }

    private fun loadYandexChannelRewardAD(
        context: Context,
        channelReqContext: ChannelReqContext,
        requestParams: ThirdAdParams,
        adRequestCallback: AdRequestCallback
    ) {
        OverseasAdLoaderLogger.i(getTag(), "load yandex rewardedAd ...")
        val posId = channelReqContext.getChannelInfo().placementId!!
        val innerBaseAd = AtomicReference<InnerBaseAd?>()
        val rewardAdLoader = RewardedAdLoader(context)
        rewardAdLoader.setAdLoadListener(
            YandexChannelLoaderLoadYandexChannelRewardADRewardedAdLoaderClosure1x1(
                adRequestCallback,
                innerBaseAd,
                context
            )
        )
        val adRequestConfiguration = AdRequestConfiguration.Builder(posId).build()
        rewardAdLoader.loadAd(adRequestConfiguration)

    }

}
