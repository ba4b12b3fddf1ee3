/*
 * Relays Yandex rewarded-ad show events to the request callback and to the ad wrapper held in the
 * shared AtomicReference. A failed show is reported as a ChannelException with code 0 and then
 * handled as a dismissal, so the dismissal cleanup runs in both cases. Clicks and impressions are
 * reported and passed to the wrapper's listener, and an impression also records the exposure time
 * for the ad's position. The reward flag is set on the rewardedAd given to the constructor, while
 * dismissal dispatches the reward through the ad read from the reference.
 */
package com.ixtavio.overseas.ad.third.api.pro

import android.content.Context
import com.ixtavio.overseas.ad.api.pro.exception.ChannelException
import com.ixtavio.overseas.ad.api.pro.response.ResponseErr
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.api.utils.EventReportUtils
import com.ixtavio.overseas.ad.api.utils.OverseasAdLoaderLogger
import com.ixtavio.overseas.ad.cmn.base.delegate.AdFrequencyDelegate
import com.ixtavio.overseas.ad.third.interapi.BaseMultipleAd
import com.ixtavio.overseas.ad.third.interapi.rewarded.YandexRewardedAd
import com.yandex.mobile.ads.common.AdError
import com.yandex.mobile.ads.common.ImpressionData
import com.yandex.mobile.ads.rewarded.Reward
import com.yandex.mobile.ads.rewarded.RewardedAdEventListener
import java.util.concurrent.atomic.AtomicReference

class YandexRewardedAdEventListener(
    private val adRequestCallback: ThirdBaseChannelLoader.AdRequestCallback,
    private val innerBaseAd: AtomicReference<BaseMultipleAd?>,
    private val rewardedAd: YandexRewardedAd,
    private val context: Context
) : RewardedAdEventListener {
    override fun onAdShown() {
        AdLogUtils.d(YandexChannelLoader.tag, "Rewarded ad shown");
    }

    override fun onAdFailedToShow(adError: AdError) {
        // Called when ad failed to show.
        AdLogUtils.w(YandexChannelLoader.tag, "Rewarded ad show error: $adError");
        adRequestCallback.onFailed(
            ChannelException(
                ResponseErr.Show.Yandex.L2.YANDEX_FAILED_SHOW,
                0,
                adError.description
            )
        )
        // This reuses the dismissal path, so the reward is dispatched and the ad destroyed even
        // when showing failed.
        onAdDismissed()
    }

    override fun onAdDismissed() {
        // Called when ad is dismissed.
        // Clean resources after Ad dismissed
        OverseasAdLoaderLogger.i(YandexChannelLoader.tag, "yandex rewardedAd onDismiss... ")
        // The reward is dispatched only when the stored ad is a YandexRewardedAd. Dispatch happens
        // before the listener hears of the dismissal and before the ad is destroyed.
        val yandexRewardedAd = innerBaseAd.get() as? YandexRewardedAd
        yandexRewardedAd?.dispatchReward()
        innerBaseAd.get()?.adListener?.onAdDismissed()
        innerBaseAd.get()?.destroy()
    }

    override fun onAdClicked() {
        // Called when a click is recorded for an ad.
        if (AdLogUtils.isAdLogOpen()) {
            OverseasAdLoaderLogger.i(YandexChannelLoader.tag, "yandex rewardedad onclick")
        }
        EventReportUtils.reportClick(innerBaseAd.get())
        innerBaseAd.get()?.adListener?.onAdClick()
    }

    override fun onAdImpression(impressionData: ImpressionData?) {
        OverseasAdLoaderLogger.i(YandexChannelLoader.tag, "yandex rewardedAd onAdImpression...")
        EventReportUtils.recordAdExpEvent(innerBaseAd.get())
        // When the reference holds null, the frequency time and onAdExpose are skipped, but the
        // exposure report above has still been given that null.
        innerBaseAd.get()?.also {
            AdFrequencyDelegate.recordAdExpTime(context, it.posId)
            it.adListener.onAdExpose()
        }
    }

    override fun onRewarded(reward: Reward) {
        // Called when user is awarded with the reward.
        rewardedAd.setEarnedReward(true)
        AdLogUtils.d(YandexChannelLoader.tag, "Reward: ${reward.amount} of ${reward.type}")
        if (AdLogUtils.isAdLogOpen()) {
            OverseasAdLoaderLogger.i(YandexChannelLoader.tag, "yandex onRewarded ")
        }
    }
}
