/*
 * Loads interstitial, rewarded and app-open ads through InterstitialAdLoader, RewardedAdLoader and
 * AppOpenAdLoader, then shows each from a host activity. awaitLoad returns either the ad or an
 * IErrorResult, and printing it in the assertion message shows which. The interstitial and
 * app-open tests check that the right page starts. The rewarded test also builds MixVastAdActivity
 * from the intent, plays its video to the end by hand and leaves with back, which must produce
 * exactly one reward.
 */
package com.ixtavio.overseas.ad.entry.api

import android.app.Activity
import android.media.MediaPlayer
import com.ixtavio.overseas.ad.api.IAppOpenAd
import com.ixtavio.overseas.ad.api.IAppOpenAdListener
import com.ixtavio.overseas.ad.api.IErrorResult
import com.ixtavio.overseas.ad.api.IInterstitialAd
import com.ixtavio.overseas.ad.api.IInterstitialAdListener
import com.ixtavio.overseas.ad.api.IRewardCallback
import com.ixtavio.overseas.ad.api.IRewardedAd
import com.ixtavio.overseas.ad.api.IRewardedAdListener
import com.ixtavio.overseas.ad.biz.mix.R
import com.ixtavio.overseas.ad.biz.mix.api.MixAppOpenAdActivity
import com.ixtavio.overseas.ad.biz.mix.api.MixInterstitialAdActivity
import com.ixtavio.overseas.ad.biz.mix.api.MixVastAdActivity
import com.ixtavio.overseas.ad.biz.mix.interapi.vast.player.VastVideoPlayer
import example.StandIn
import example.awaitLoad
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource

/** The SDK's own full-screen ads, loaded from the stand-in gateway and shown. */
@RunWith(RobolectricTestRunner::class)
class OwnFullScreenAdsTest {
    /**
     * Each test instance gets its own host activity, already set up, to show ads from.
     */
    private val host: Activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    @Test
    fun interstitialLoadsAndShowsItsPage() {
        val ad = awaitLoad { done ->
            InterstitialAdLoader(StandIn.context(), "standin_interstitial", object : IInterstitialAdListener {
                override fun onInterstitialAdLoaded(interstitialAd: IInterstitialAd) = done(interstitialAd)
                override fun onError(errorResult: IErrorResult) = done(errorResult)
            }).loadAd(null)
        }
        // The ad goes into the failure message, so a load error reports its contents.
        assertTrue("$ad", ad is IInterstitialAd && ad.isLoaded)
        (ad as IInterstitialAd).show(host)
        // show starts the ad's page, which the host's shadow captures.
        val page = shadowOf(host).nextStartedActivity
        assertEquals(MixInterstitialAdActivity::class.java.name, page.component?.className)
    }

    @Test
    fun rewardedVideoPlaysToItsEndAndRewards() {
        val ad = awaitLoad { done ->
            RewardedAdLoader(StandIn.context(), "standin_rewarded", object : IRewardedAdListener {
                override fun onRewardedAdLoaded(rewardedAd: IRewardedAd) = done(rewardedAd)
                override fun onError(errorResult: IErrorResult) = done(errorResult)
            }).loadAd(null)
        }
        assertTrue("$ad", ad is IRewardedAd)
        val reward = mutableListOf<String>()
        (ad as IRewardedAd).show(host, object : IRewardCallback {
            override fun onFailed(info: String?) { reward += "failed:$info" }
            override fun onReward() { reward += "reward" }
        })
        val intent = shadowOf(host).nextStartedActivity
        assertEquals(MixVastAdActivity::class.java.name, intent.component?.className)
        val page = Robolectric.buildActivity(MixVastAdActivity::class.java, intent).setup().get()
        // The video player is found in the page's layout by its id, and its shadow exposes the
        // media URI and listeners.
        val player = shadowOf(page.findViewById<VastVideoPlayer>(R.id.videoPlayer))
        val media = player.videoURIString
        // Media info is registered for the URI the page chose, so the shadow MediaPlayer can
        // prepare it with a 15000 ms duration.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(media), ShadowMediaPlayer.MediaInfo(15000, 0))
        // The prepared and completion listeners are called by hand to play the video to its end.
        player.onPreparedListener.onPrepared(MediaPlayer().apply { setDataSource(media); prepare() })
        player.onCompletionListener.onCompletion(null)
        // Leaving with back after completion must grant exactly one reward and no failure.
        page.onBackPressed()
        assertEquals(listOf("reward"), reward)
    }

    @Test
    fun appOpenLoadsAndShowsItsPage() {
        val ad = awaitLoad { done ->
            AppOpenAdLoader(StandIn.context(), "standin_app_open", object : IAppOpenAdListener {
                override fun onAppOpenAdLoaded(appOpenAd: IAppOpenAd) = done(appOpenAd)
                override fun onError(errorResult: IErrorResult) = done(errorResult)
            }).loadAd(null)
        }
        // isLoaded is called as a method on IAppOpenAd, unlike the isLoaded property read on the
        // interstitial.
        assertTrue("$ad", ad is IAppOpenAd && ad.isLoaded())
        (ad as IAppOpenAd).show(host)
        assertEquals(MixAppOpenAdActivity::class.java.name, shadowOf(host).nextStartedActivity.component?.className)
    }
}
