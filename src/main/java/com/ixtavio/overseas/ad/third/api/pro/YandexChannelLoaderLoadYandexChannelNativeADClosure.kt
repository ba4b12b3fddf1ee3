/*
 * Turns the Yandex native-ad load result into a call on the request callback. A failure becomes a
 * ChannelException that carries the SDK's own error code and description. A success wraps the ad
 * in a YandexNativeAd, keeps it in the shared AtomicReference and passes it on. The event listener
 * attached afterwards receives that same reference.
 */
package com.ixtavio.overseas.ad.third.api.pro

import com.ixtavio.overseas.ad.api.pro.context.ChannelReqContext
import com.ixtavio.overseas.ad.api.pro.exception.ChannelException
import com.ixtavio.overseas.ad.api.pro.response.ResponseErr
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.third.api.ThirdAdParams
import com.ixtavio.overseas.ad.third.interapi.NativeThirdAd
import com.ixtavio.overseas.ad.third.interapi.nt.YandexNativeAd
import com.yandex.mobile.ads.common.AdRequestError
import com.yandex.mobile.ads.nativeads.NativeAd
import com.yandex.mobile.ads.nativeads.NativeAdLoadListener
import java.util.concurrent.atomic.AtomicReference

class YandexChannelLoaderLoadYandexChannelNativeADClosure(private val adRequestCallback: ThirdBaseChannelLoader.AdRequestCallback, private val innerNativeAd: AtomicReference<NativeThirdAd?>, private val requestParams: ThirdAdParams, private val channelReqContext: ChannelReqContext) : NativeAdLoadListener {

    override fun onAdFailedToLoad(error: AdRequestError) {
        AdLogUtils.d(YandexChannelLoader.tag, "nativeAdLoader　　onAdFailedToLoad　　" + error.code + ": " + error.description)
        adRequestCallback.onFailed(ChannelException(ResponseErr.Show.Yandex.L2.YANDEX_CALLBACK_FAIL, error.code, error.description))
    }

    override fun onAdLoaded(nativeAd: NativeAd) {
        // The wrapper is stored before onSuccess, so the non-null read on the next line and any
        // later reader of the shared reference find it. Position type and style come from the
        // request context's channel info.
        innerNativeAd.set(YandexNativeAd(nativeAd, requestParams, channelReqContext.channelInfo.posType, channelReqContext.channelInfo.posStyle))
        adRequestCallback.onSuccess(innerNativeAd.get()!!)
        AdLogUtils.d(YandexChannelLoader.tag, "nativeAdLoader　　onAdLoaded ${nativeAd.adAssets.media}")
        nativeAd.setNativeAdEventListener(YandexChannelLoaderLoadYandexChannelNativeADOnAdLoadedClosure(innerNativeAd))
    }
}
