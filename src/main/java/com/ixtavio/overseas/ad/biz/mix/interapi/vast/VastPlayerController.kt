/*
 * Plays one VAST ad on a VideoView. playAd parses the stored response and wires the prepared,
 * completion and error callbacks. It also adds the learn-more button and starts loading the media
 * URI. Each step becomes a synthetic IMA AdEvent through dispatch, which onAdEvent maps onto
 * GlobalVastAdListener calls; fire sends the matching tracking addresses through
 * MonitorReportUtils. The callbacks, pause, resume and the buttons share the flags started,
 * paused, completed and released, which keep each tracking event from firing twice or after
 * release. setVastResponse must be called before playAd.
 */
package com.ixtavio.overseas.ad.biz.mix.interapi.vast

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView
import com.google.ads.interactivemedia.v3.api.Ad
import com.google.ads.interactivemedia.v3.api.AdEvent
import com.ixtavio.ad.overseas.base.cmn.syssvc.WinMgrTool
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.biz.mix.R
import com.ixtavio.overseas.ad.biz.mix.interapi.ad.GlobalVastAdListener
import com.ixtavio.overseas.ad.cmn.interapi.tracklink.MonitorReportUtils

/**
 * Plays one inline VAST ad on the [VideoPlayerWithAdPlayback]: parses the response, plays its media file, fires
 * its tracking addresses and turns each step into an ad event for [GlobalVastAdListener]. A "learn more" button
 * opens the click-through address; a skippable ad gets a skip button after its offset, and a finished ad a close
 * button. [language] is the language of the player's own texts.
 */
class VastPlayerController(
    private val context: Context,
    private val playback: VideoPlayerWithAdPlayback,
    private val language: String
) {
    private val logTag = "VastPlayerController"
    /**
     * Main-looper handler: the skip button is posted on it, and release clears every pending post.
     */
    private val handler = Handler(Looper.getMainLooper())
    private var adTagUrl: String? = null
    private var vastResponse: String? = null
    private var vastAd: VastAd? = null
    private var started = false
    private var paused = false
    private var completed = false
    private var released = false

    /**
     * getAdEventListener hands out this same instance, so events passed into it from outside also
     * reach onAdEvent.
     */
    private val adEventListener = AdEvent.AdEventListener { event -> onAdEvent(event) }

    fun setAdTagUrl(url: String?) {
        adTagUrl = url
    }

    fun setVastResponse(response: String?) {
        vastResponse = response
    }

    fun getAdEventListener(): AdEvent.AdEventListener? = adEventListener

    fun playAd() {
        // vastAd is set only after parsing succeeds, so a failed parse fires none of this
        // response's error addresses. It is still reported as error 100 and closes the page.
        val ad = try {
            VastAd.parse(vastResponse)
        } catch (e: Exception) {
            AdLogUtils.e(logTag, "parse VAST err, adTagUrl=$adTagUrl", e)
            onError(VAST_ERROR_XML_PARSE, "VAST parse error: ${e.message}")
            return
        }
        vastAd = ad
        val player = playback.videoPlayer
        player.setOnPreparedListener { mp ->
            if (released) return@setOnPreparedListener
            // After a pause, a later prepare does not restart playback. Only resume starts it
            // again.
            if (paused) return@setOnPreparedListener
            player.start()
            // The started flag limits impression, creativeView and start tracking to the first
            // prepare, even if the player prepares again.
            if (!started) {
                started = true
                fire(ad.impressions)
                fire(ad.tracking("creativeView"))
                fire(ad.tracking("start"))
                dispatch(AdEvent.AdEventType.STARTED)
                // The skip time is either a fixed offset or a share of the duration. For example,
                // 25% of a 20000 ms video gives the skip button after 5000 ms. A value of -1 means
                // the ad gets no skip button.
                val skipAt = ad.skipOffsetMs(mp.duration)
                if (skipAt >= 0) {
                    handler.postDelayed({ addSkipButton(ad) }, skipAt)
                }
            }
        }
        player.setOnCompletionListener {
            // completed is shared with the skip button, so a skipped ad fires no complete tracking
            // and a finished ad can't be skipped.
            if (completed || released) return@setOnCompletionListener
            completed = true
            fire(ad.tracking("complete"))
            dispatch(AdEvent.AdEventType.COMPLETED)
            // Completion does not close the page. The user closes it with this button, placed in
            // the top-end corner like the skip button.
            addButton(R.string.mix_vast_close, Gravity.TOP or Gravity.END) { finish() }
        }
        player.setOnErrorListener { _, what, extra ->
            onError(VAST_ERROR_MEDIA_DISPLAY, "media play error what=$what extra=$extra")
            true
        }
        ad.clickThrough?.let { url ->
            addButton(R.string.mix_vast_learn_more, Gravity.BOTTOM or Gravity.END) { openClickThrough(url) }
        }
        // LOADED is dispatched before the media URI is set, so it reports a parsed ad, not a
        // prepared media file.
        dispatch(AdEvent.AdEventType.LOADED)
        player.setVideoURI(Uri.parse(ad.mediaUrl))
    }

    fun pause() {
        // Pause is ignored before start, after completion or release, and when already paused, so
        // pause tracking fires only once for each real pause.
        if (!started || completed || paused || released) return
        paused = true
        playback.videoPlayer.pause()
        fire(vastAd?.tracking("pause"))
        dispatch(AdEvent.AdEventType.PAUSED)
    }

    fun resume() {
        // Mirrors pause: resume acts only on a started, unfinished, paused and unreleased ad, so
        // resume tracking pairs with one pause.
        if (!started || completed || !paused || released) return
        paused = false
        playback.videoPlayer.start()
        fire(vastAd?.tracking("resume"))
        dispatch(AdEvent.AdEventType.RESUMED)
    }

    fun release() {
        // released is set first, so prepared and completion callbacks that still arrive do
        // nothing. Removing the handler's posts cancels a pending skip button.
        released = true
        handler.removeCallbacksAndMessages(null)
        try {
            playback.videoPlayer.stopPlayback()
        } catch (e: Exception) {
            AdLogUtils.e(logTag, e)
        }
    }

    private fun onAdEvent(event: AdEvent) {
        AdLogUtils.d(logTag, "onAdEvent ===> ${event.type}")
        // Each dispatched type maps to one GlobalVastAdListener call. ALL_ADS_COMPLETED, null and
        // any other type are dropped.
        when (event.type) {
            AdEvent.AdEventType.LOADED -> GlobalVastAdListener.onAdLoaded()
            AdEvent.AdEventType.STARTED -> GlobalVastAdListener.onAdStart()
            AdEvent.AdEventType.PAUSED -> GlobalVastAdListener.onAdPause()
            AdEvent.AdEventType.RESUMED -> GlobalVastAdListener.onAdResume()
            AdEvent.AdEventType.CLICKED -> {
                // Click tracking fires here on CLICKED, not in openClickThrough, so a CLICKED
                // event fed in from outside fires it too.
                fire(vastAd?.clickTrackings)
                GlobalVastAdListener.onAdClick()
            }
            AdEvent.AdEventType.SKIPPED -> GlobalVastAdListener.onAdSkip()
            AdEvent.AdEventType.COMPLETED -> GlobalVastAdListener.onAdComplete()
            AdEvent.AdEventType.ALL_ADS_COMPLETED, null -> Unit
            else -> Unit
        }
    }

    private fun dispatch(type: AdEvent.AdEventType) {
        // The synthetic event has no Ad and an empty data map, so listeners can rely only on its
        // type.
        adEventListener.onAdEvent(object : AdEvent {
            override fun getAd(): Ad? = null
            override fun getAdData(): Map<String, String> = emptyMap()
            override fun getType(): AdEvent.AdEventType = type
        })
    }

    private fun openClickThrough(url: String) {
        try {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        } catch (e: Exception) {
            AdLogUtils.e(logTag, "open click through err: $url", e)
        }
        // CLICKED is dispatched even when no app could open the address, so click tracking and
        // onAdClick still run.
        dispatch(AdEvent.AdEventType.CLICKED)
    }

    private fun addSkipButton(ad: VastAd) {
        // The delayed post can arrive after the ad has ended or been released. In that case no
        // skip button is added.
        if (completed || released) return
        addButton(R.string.mix_vast_skip, Gravity.TOP or Gravity.END) {
            if (completed) return@addButton
            completed = true
            playback.videoPlayer.stopPlayback()
            fire(ad.tracking("skip"))
            dispatch(AdEvent.AdEventType.SKIPPED)
            finish()
        }
    }

    private fun addButton(textRes: Int, gravity: Int, onClick: () -> Unit) {
        val button = TextView(context)
        button.setText(textRes)
        button.setTextColor(Color.WHITE)
        // The alpha 0x99 is 153 of 255, so the background is about 60% opaque black behind the
        // white text.
        button.setBackgroundColor(0x99000000.toInt())
        val padding = WinMgrTool.dip2px(context, 10)
        button.setPadding(padding, padding / 2, padding, padding / 2)
        button.setOnClickListener { onClick() }
        val params = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, gravity
        )
        val margin = WinMgrTool.dip2px(context, 24)
        params.setMargins(margin, margin, margin, margin)
        // Buttons go on top of the playback frame's existing children. The skip and close buttons
        // share the top-end corner.
        playback.addView(button, params)
    }

    private fun onError(code: Int, msg: String) {
        // Each error address gets its [ERRORCODE] macro replaced by the code. For example, a media
        // play error sends 405.
        vastAd?.errors?.let { urls -> fire(urls.map { it.replace("[ERRORCODE]", code.toString()) }) }
        GlobalVastAdListener.onAdError(code, msg)
        finish()
    }

    private fun finish() {
        (context as? Activity)?.finish()
    }

    private fun fire(urls: List<String>?) {
        if (!urls.isNullOrEmpty()) {
            MonitorReportUtils.triggerMonitorLinkUrl(context, urls)
        }
    }

    private companion object {
        /** VAST error codes: XML parsing error, problem displaying the media file. */
        const val VAST_ERROR_XML_PARSE = 100
        const val VAST_ERROR_MEDIA_DISPLAY = 405
    }
}
