/*
 * Tests VAST parsing and playback. VastAd.parse reads XML that GatewayEndpoint.vast builds from a
 * small JSON entry, resolves the media and tracking URLs under base, and turns a skip offset into
 * milliseconds. VastPlayerController takes a response, drives a VastVideoPlayer held in a
 * VideoPlayerWithAdPlayback and reports each step to GlobalVastAdListener. The tests drive the
 * player's prepared and completion listeners by hand. GlobalVastAdListener is static, so tearDown
 * clears it after each test, and events is this instance's record.
 */
package com.ixtavio.overseas.ad.biz.mix.interapi.vast

import android.app.Activity
import android.media.MediaPlayer
import com.google.gson.JsonParser
import com.ixtavio.overseas.ad.api.IVastAdListener
import com.ixtavio.overseas.ad.biz.mix.interapi.ad.GlobalVastAdListener
import com.ixtavio.overseas.ad.biz.mix.interapi.vast.player.VastVideoPlayer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import standin.GatewayEndpoint

@RunWith(RobolectricTestRunner::class)
class VastPlayerControllerTest {
    /**
     * The same base goes into the generated XML and the expected URLs.
     */
    private val base = "http://127.0.0.1:1/gateway"
    private val events = mutableListOf<String>()

    /**
     * Every response uses ad id ad-1 and the same click-through URL; only the JSON entry differs.
     */
    private fun vast(entry: String) = GatewayEndpoint.vast("ad-1", JsonParser.parseString(entry).asJsonObject, "https://example.com/click", base)

    @After
    fun tearDown() = GlobalVastAdListener.clear()

    @Test
    fun parsesTheGatewayVast() {
        val ad = VastAd.parse(vast("""{"media": "a.mp4", "skipOffset": "00:00:05.5"}"""))
        assertEquals("$base/media/a.mp4", ad.mediaUrl)
        assertEquals("https://example.com/click", ad.clickThrough)
        // The clock offset 00:00:05.5 becomes 5500 ms; the 15000 ms duration does not enter an
        // absolute offset.
        assertEquals(5500L, ad.skipOffsetMs(15000))
        assertEquals(listOf("$base/track?id=ad-1&e=impression"), ad.impressions)
        assertEquals(listOf("$base/track?id=ad-1&e=complete"), ad.tracking("complete"))
        // Without a skipOffset the result is -1.
        assertEquals(-1L, VastAd.parse(vast("""{"media": "a.mp4"}""")).skipOffsetMs(15000))
        // A percentage is taken from the duration: 20% of 15000 ms is 3000 ms.
        assertEquals(3000L, VastAd.parse(vast("""{"media": "a.mp4", "skipOffset": "20%"}""")).skipOffsetMs(15000))
    }

    @Test(expected = IllegalArgumentException::class)
    fun rejectsAResponseWithoutMedia() {
        // The XML has an Ad with InLine but no media, which parse rejects with
        // IllegalArgumentException.
        VastAd.parse("<VAST version=\"3.0\"><Ad><InLine></InLine></Ad></VAST>")
    }

    @Test
    fun playsTheAdAndReportsItsSteps() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val playback = VideoPlayerWithAdPlayback(activity)
        val player = VastVideoPlayer(activity)
        // The player is placed in the playback view before the controller is built, since the
        // controller receives only the playback view.
        playback.addView(player)
        GlobalVastAdListener.addListener(object : IVastAdListener {
            override fun onAdLoaded() { events += "loaded" }
            override fun onAdStart() { events += "start" }
            override fun onAdComplete() { events += "complete" }
            override fun onAdSkip() { events += "skip" }
            override fun onAdPause() { events += "pause" }
            override fun onAdResume() { events += "resume" }
            override fun onAdClick() { events += "click" }
            override fun onExit() { events += "exit" }
            override fun onClose() { events += "close" }
            override fun onAdError(errCode: Int, errMsg: String?) { events += "error:$errCode" }
        })
        val controller = VastPlayerController(activity, playback, "en")
        controller.setVastResponse(vast("""{"media": "a.mp4"}"""))
        controller.playAd()
        // The URI the controller set on the player is read from its shadow.
        val shadow = shadowOf(player)
        assertEquals("$base/media/a.mp4", shadow.videoURIString)
        val media = "$base/media/a.mp4"
        // Registering media info with a 15000 ms duration and no preparation delay lets the shadow
        // MediaPlayer prepare this data source.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(media), ShadowMediaPlayer.MediaInfo(15000, 0))
        // The player's prepared listener is called by hand with a prepared MediaPlayer, which
        // starts playback and reports loaded and start.
        shadow.onPreparedListener.onPrepared(MediaPlayer().apply { setDataSource(media); prepare() })
        controller.pause()
        controller.resume()
        // Completion is signalled with a null player.
        shadow.onCompletionListener.onCompletion(null)
        // The expected order shows pause and resume were reported between start and complete.
        assertEquals(listOf("loaded", "start", "pause", "resume", "complete"), events)
    }

    @Test
    fun aBrokenResponseIsAnErrorAndClosesThePage() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val playback = VideoPlayerWithAdPlayback(activity)
        playback.addView(VastVideoPlayer(activity))
        GlobalVastAdListener.addListener(object : IVastAdListener {
            override fun onAdLoaded() {}
            override fun onAdStart() {}
            override fun onAdComplete() {}
            override fun onAdSkip() {}
            override fun onAdPause() {}
            override fun onAdResume() {}
            override fun onAdClick() {}
            override fun onExit() {}
            override fun onClose() {}
            override fun onAdError(errCode: Int, errMsg: String?) { events += "error:$errCode" }
        })
        val controller = VastPlayerController(activity, playback, "en")
        // The response is not XML, so playAd must fail with error 100 rather than throw.
        controller.setVastResponse("not xml")
        controller.playAd()
        assertEquals(listOf("error:100"), events)
        // After the error the controller finishes the activity it was given.
        assertTrue(activity.isFinishing)
    }
}
