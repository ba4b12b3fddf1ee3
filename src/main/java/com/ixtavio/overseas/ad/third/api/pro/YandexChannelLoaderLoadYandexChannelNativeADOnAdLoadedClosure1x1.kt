package com.ixtavio.overseas.ad.third.api.pro

import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.api.utils.EventReportUtils
import com.ixtavio.overseas.ad.third.api.ext.logOnAdClicked
import com.ixtavio.overseas.ad.third.api.ext.logOnAdShowedExposed
import com.ixtavio.overseas.ad.third.interapi.NativeThirdAd
import com.yandex.mobile.ads.common.ImpressionData
import com.yandex.mobile.ads.nativeads.NativeAdEventListener
import java.util.concurrent.atomic.AtomicReference

class YandexChannelLoaderLoadYandexChannelNativeADOnAdLoadedClosure1x1(
    private val innerNativeAd: AtomicReference<NativeThirdAd?>
) : NativeAdEventListener {
    override fun onImpression(impressionData: ImpressionData?) {
        AdLogUtils.d(YandexChannelLoader.getTag(), "NativeAdEventListener　　onImpression")
        logOnAdShowedExposed(innerNativeAd.get());
        EventReportUtils.recordAdExpEvent(innerNativeAd.get())
        innerNativeAd.get()?.getAdListener()?.onAdExpose()
    }

    override fun onLeftApplication() {
        AdLogUtils.d(YandexChannelLoader.getTag(), "NativeAdEventListener　　onLeftApplication")
    }

    override fun onReturnedToApplication() {
        AdLogUtils.d(YandexChannelLoader.getTag(), "NativeAdEventListener　　onReturnedToApplication")
    }

    override fun onAdClicked() {
        AdLogUtils.d(YandexChannelLoader.getTag(), "NativeAdEventListener　　onAdClicked")
        logOnAdClicked(innerNativeAd.get())
        EventReportUtils.reportClick(innerNativeAd.get())
        innerNativeAd.get()?.getAdListener()?.onAdClick()
    }

}
