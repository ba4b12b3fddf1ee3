/*
 * Listens for events on a loaded Yandex native ad and forwards impressions and clicks to the
 * wrapper held in innerNativeAd. Each of those is logged, reported as an exposure or click event,
 * and then passed to the wrapper's adListener. Leaving and returning to the app are only logged.
 */
package com.ixtavio.overseas.ad.third.api.pro

import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.api.utils.EventReportUtils
import com.ixtavio.overseas.ad.third.api.ext.logOnAdClicked
import com.ixtavio.overseas.ad.third.api.ext.logOnAdShowedExposed
import com.ixtavio.overseas.ad.third.interapi.NativeThirdAd
import com.yandex.mobile.ads.common.ImpressionData
import com.yandex.mobile.ads.nativeads.NativeAdEventListener
import java.util.concurrent.atomic.AtomicReference

class YandexChannelLoaderLoadYandexChannelNativeADOnAdLoadedClosure(
    private val innerNativeAd: AtomicReference<NativeThirdAd?>
) : NativeAdEventListener {
    override fun onImpression(impressionData: ImpressionData?) {
        AdLogUtils.d(YandexChannelLoader.tag, "NativeAdEventListener　　onImpression")
        // Each get() reads the current wrapper. Only the adListener call skips a null wrapper; the
        // log and report calls receive a null wrapper as it is.
        innerNativeAd.get().logOnAdShowedExposed();
        EventReportUtils.recordAdExpEvent(innerNativeAd.get())
        innerNativeAd.get()?.adListener?.onAdExpose()
    }

    override fun onLeftApplication() {
        AdLogUtils.d(YandexChannelLoader.tag, "NativeAdEventListener　　onLeftApplication")
    }

    override fun onReturnedToApplication() {
        AdLogUtils.d(YandexChannelLoader.tag, "NativeAdEventListener　　onReturnedToApplication")
    }

    override fun onAdClicked() {
        AdLogUtils.d(YandexChannelLoader.tag, "NativeAdEventListener　　onAdClicked")
        // Same order as onImpression: log, report, then listener.
        innerNativeAd.get().logOnAdClicked()
        EventReportUtils.reportClick(innerNativeAd.get())
        innerNativeAd.get()?.adListener?.onAdClick()
    }

}
