/*
 * Handles the outcome of a Yandex rewarded ad load. A failure becomes a ChannelException that
 * carries the SDK's error code and description under the Yandex callback-failure reason. A success
 * wraps the ad in YandexRewardedAd and publishes it through innerBaseAd and the request callback.
 * It then attaches a YandexRewardedAdEventListener that shares the same callback, reference,
 * wrapper and context.
 */
package com.ixtavio.overseas.ad.third.api.pro

import android.content.Context
import com.ixtavio.overseas.ad.api.pro.exception.ChannelException
import com.ixtavio.overseas.ad.api.pro.response.ResponseErr
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.api.utils.OverseasAdLoaderLogger
import com.ixtavio.overseas.ad.third.interapi.BaseMultipleAd
import com.ixtavio.overseas.ad.third.interapi.rewarded.YandexRewardedAd
import com.yandex.mobile.ads.common.AdRequestError
import com.yandex.mobile.ads.rewarded.RewardedAd
import com.yandex.mobile.ads.rewarded.RewardedAdLoadListener
import java.util.concurrent.atomic.AtomicReference

class YandexChannelLoaderLoadYandexChannelRewardADRewardedAdLoaderClosure(private val adRequestCallback: ThirdBaseChannelLoader.AdRequestCallback,
                                   private val innerBaseAd: AtomicReference<BaseMultipleAd?>, private val context: Context) : RewardedAdLoadListener {
    override fun onAdFailedToLoad(adError: AdRequestError) {
        OverseasAdLoaderLogger.e(YandexChannelLoader.tag, "yandex rewardedAd onNoAd...$adError")
        adRequestCallback.onFailed(ChannelException(ResponseErr.Show.Yandex.L2.YANDEX_CALLBACK_FAIL,adError.code,adError.description))
    }

    override fun onAdLoaded(rewardedAd: RewardedAd) {
        AdLogUtils.d(YandexChannelLoader.tag, "Rewarded onAdLoaded")
        val yandexRewardedAd = YandexRewardedAd(rewardedAd)
        // The wrapper is stored before onSuccess, so anything the callback does that reads
        // innerBaseAd already finds this ad.
        innerBaseAd.set(yandexRewardedAd)
        adRequestCallback.onSuccess(yandexRewardedAd)
        rewardedAd.setAdEventListener(
            YandexRewardedAdEventListener(
                adRequestCallback,
                innerBaseAd,
                yandexRewardedAd,
                context
            )
        )
    }
}
