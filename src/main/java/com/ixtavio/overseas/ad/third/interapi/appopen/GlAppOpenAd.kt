/*
 * Wraps an AdMob AppOpenAd as a bidding-capable ad. The constructor registers a paid-event
 * listener that stores the value in micros, flags its receipt and releases a one-shot latch. The
 * eCPM getters read that stored value and treat the default as "not received". doShow attaches an
 * AppOpenContentCallback before showing, and that callback forwards clicks, dismissals, errors and
 * impressions to adListener and the event reporter. On impression, the exposure event is recorded
 * on an IO coroutine only after isEcpmAvailable returns, so it carries the paid value whenever
 * that value arrived in time.
 */
package com.ixtavio.overseas.ad.third.interapi.appopen

import android.app.Activity

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.appopen.AppOpenAd
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.api.utils.EventReportUtils
import com.ixtavio.overseas.ad.biz.strategy.proto.Channel
import com.ixtavio.overseas.ad.biz.strategy.proto.ChannelPlacement
import com.ixtavio.overseas.ad.third.api.AdMobAppOpenAdStatus
import com.ixtavio.overseas.ad.third.api.ext.logOnAdClicked
import com.ixtavio.overseas.ad.third.api.ext.logOnAdDismissed
import com.ixtavio.overseas.ad.third.api.ext.logOnAdShowedExposed
import com.ixtavio.overseas.ad.third.interapi.BaseAppOpenAd
import com.ixtavio.overseas.ad.third.interapi.PriceAwareAd

import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * AdMob app-open ad; waits for the paid event to report the shown eCPM.
 */
class GlAppOpenAd(appOpenAd: AppOpenAd?) : BaseAppOpenAd(
    ChannelPlacement.PosType.APP_OPEN.value,
    ChannelPlacement.PosStyle.FULL.value,
    appOpenAd
), PriceAwareAd {

    /**
     * destroy sets this to null, which makes isLoaded false, so doShow only logs an error
     * afterwards.
     */
    private var appOpenAd: AppOpenAd? = appOpenAd
    private val tag: String = "GlAppOpenAd"
    /**
     * This is the sentinel start value: both eCPM getters compare against it, so a paid value
     * equal to it is read as missing.
     */
    private val defaultEcpmMicros: Long = PriceAwareAd.EcpmUtil.getInvalidValue()
    private var showEcpmMicros = AtomicLong(defaultEcpmMicros)
    private var adValueReceived = AtomicBoolean(false)
    /**
     * The count of one means the first paid event releases every waiter, and later events only
     * overwrite the stored value.
     */
    private var adValueLatch = CountDownLatch(1)

    /**
     * Registering in init attaches the listener as soon as the wrapper exists, before any show.
     */
    init {
        registerPaidEventListener()
    }

    /**
     * Notifies the listener of dismissal and close, then releases the ad and drops the AppOpenAd
     * reference. Listener exceptions are logged so that super.destroy still runs.
     */
    override fun destroy() {
        try {
            adListener.onAdDismissed()
            adListener.onAdClose()
        } catch (e: Exception) {
            AdLogUtils.e(tag, "", e)
        }
        super.destroy()
        appOpenAd = null
        AdLogUtils.d(tag, "destroy AppOpenAd !!! >>")
    }

    fun registerPaidEventListener() {
        appOpenAd?.setOnPaidEventListener { paidEvent ->
            AdLogUtils.d(tag, "thread = ${Thread.currentThread().name}")
            showEcpmMicros.set(paidEvent.valueMicros)
            adValueReceived.set(true)
            adValueLatch.countDown()
            AdLogUtils.d(tag, "mShowEcpmInDollarMicros = ${showEcpmMicros.get()}")
        }
    }

    override fun getLogTag(): String = tag

    override fun getAdId(): String = getReqId()

    override fun getAdSource(): String = "google"

    /**
     * With no paid event this returns 0. A paid event of 1500000 micros instead returns
     * microsToEcpm(1500000).
     */
    override fun getShowEcpm(): Float =
        if (showEcpmMicros.get() == defaultEcpmMicros) 0.0f else PriceAwareAd.EcpmUtil.microsToEcpm(showEcpmMicros.get())

    override fun getShowEcpmForReport(): String =
        if (showEcpmMicros.get() == defaultEcpmMicros) PriceAwareAd.EcpmUtil.getEcpmNullValue()
        else PriceAwareAd.EcpmUtil.microsToEcpm(showEcpmMicros.get()).toString()

    override fun getWinEcpm(): Int = 0

    override fun getWinEcpmForReport(): String = ""

    override fun getShowAdn(): String = ""

    override fun getWinAdn(): String = ""

    // An app-open ad stays valid for four hours after loading.
    override fun isAdValid(): Boolean = System.currentTimeMillis() - adObtainTime < 14400000L

    override fun isLoaded(): Boolean = appOpenAd != null && isAdValid()

    /**
     * Returns true at once if the value has already arrived; otherwise it blocks the calling
     * thread for up to getRetryIntervalMs milliseconds. It also returns true after a timeout or an
     * error, so callers cannot tell whether the value arrived.
     */
    override fun isEcpmAvailable(): Boolean {
        if (adValueReceived.get()) {
            return true
        }
        try {
            adValueLatch.await(PriceAwareAd.EcpmUtil.getRetryIntervalMs(), TimeUnit.MILLISECONDS)
        } catch (e: Exception) {
            AdLogUtils.d(tag, "waitAdValueBack error = ${e.message}")
        }
        return true
    }

    /**
     * The ad shows only while it is loaded, still inside its validity window, and the activity is
     * not finishing. The callback is set before show so that show-time events reach it, and the
     * show time is stored only after show returns without throwing.
     */
    override fun doShow(activity: Activity) {
        try {
            if (isLoaded() && !activity.isFinishing) {
                appOpenAd?.fullScreenContentCallback = AppOpenContentCallback(this)
                appOpenAd?.show(activity)
                AdMobAppOpenAdStatus.appOpenAdShowTime = System.currentTimeMillis()
                AdLogUtils.i(tag, "show AppOpenAd success!")
            } else {
                AdLogUtils.e(tag, "show AppOpenAd error!")
            }
        } catch (e: Exception) {
            AdLogUtils.e(tag, "", e)
        }
    }

    override fun getChannel(): Int = Channel.GOOGLE.value

    override fun isVideo(): Boolean = false

    /**
     * A new instance is created on each doShow and set as the ad's fullScreenContentCallback.
     */
    inner class AppOpenContentCallback(private val glAppOpenAd: GlAppOpenAd) : FullScreenContentCallback() {

        override fun onAdClicked() {
            super.onAdClicked()
            EventReportUtils.reportClick(glAppOpenAd)
            glAppOpenAd.adListener?.onAdClick()
            glAppOpenAd.logOnAdClicked()
        }

        override fun onAdDismissedFullScreenContent() {
            super.onAdDismissedFullScreenContent()
            // destroy runs first and nulls appOpenAd, so isLoaded is already false by the time the
            // listener hears of the dismissal.
            glAppOpenAd.destroy()
            glAppOpenAd.adListener?.onAdDismissed()
            glAppOpenAd.adListener?.onAdClose()
            glAppOpenAd.logOnAdDismissed()
        }

        override fun onAdFailedToShowFullScreenContent(adError: AdError) {
            super.onAdFailedToShowFullScreenContent(adError)
            // Only the listener and the log hear of this failure; the ad is not destroyed here, so
            // isLoaded can still be true.
            glAppOpenAd.adListener?.onAdError(adError.code, adError.message)
            AdLogUtils.i(tag, "onAdFailedToShowFullScreenContent...code=${adError.code}, msg=${adError.message}")
        }

        override fun onAdImpression() {
            super.onAdImpression()
            // The exposure is recorded once the paid event has arrived or the wait timed out.
            CoroutineScope(Dispatchers.IO).launch {
                val startTime = System.currentTimeMillis()
                AdLogUtils.d(tag, "startTime = $startTime")
                // The latch wait blocks only this IO coroutine, never the callback thread.
                isEcpmAvailable()
                AdLogUtils.d(tag, "cost Time = ${System.currentTimeMillis() - startTime}")
                EventReportUtils.recordAdExpEvent(glAppOpenAd)
            }
            // The listener and the log are told of the exposure at once on the callback thread,
            // while the exposure report waits in the background.
            glAppOpenAd.adListener?.onAdExpose()
            glAppOpenAd.logOnAdShowedExposed()
        }

        override fun onAdShowedFullScreenContent() {
            super.onAdShowedFullScreenContent()
            AdLogUtils.i(tag, "onAdShowedFullScreenContent...")
        }
    }
}
