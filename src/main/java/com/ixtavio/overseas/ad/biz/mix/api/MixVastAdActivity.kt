/*
 * Shows a full-screen VAST video ad built from a VAST response passed in the launching intent.
 * onCreate runs initVast, which reads the extras, hides the system bars, inflates the layout,
 * wraps the ad playback view in a VastPlayerController, hands it the response, registers a
 * listener on the shared GlobalVastAdListener and starts playback. The listener callbacks then
 * drive the UI: a black screen and a click handler once the ad loads, a restyled loading overlay
 * and ad logo 300 ms later, and no overlay once the ad starts. The lifecycle overrides forward
 * pause, resume and release to the controller, and any setup failure is reported before the
 * activity finishes.
 */
package com.ixtavio.overseas.ad.biz.mix.api

import android.content.Intent
import android.graphics.Color
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import com.google.ads.interactivemedia.v3.api.Ad
import com.google.ads.interactivemedia.v3.api.AdEvent
import com.google.ads.interactivemedia.v3.impl.data.zzc
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.ixtavio.ad.overseas.base.cmn.syssvc.WinMgrTool
import com.ixtavio.ad.overseas.base.utils.ContextHelper
import com.ixtavio.ad.overseas.base.utils.MonitorTrackEvent
import com.ixtavio.overseas.ad.api.IVastAdListener
import com.ixtavio.overseas.ad.api.pro.response.ResponseErr
import com.ixtavio.overseas.ad.api.utils.ADLogoParams
import com.ixtavio.overseas.ad.api.utils.ADLogoTvHelper
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.api.utils.EventReportUtils
import com.ixtavio.overseas.ad.api.utils.MixReportUtils
import com.ixtavio.overseas.ad.biz.mix.R
import com.ixtavio.overseas.ad.biz.mix.api.utils.MixAdClickActionUtil
import com.ixtavio.overseas.ad.biz.mix.interapi.ad.GlobalVastAdListener
import com.ixtavio.overseas.ad.biz.mix.interapi.entity.RewardActionType
import com.ixtavio.overseas.ad.biz.mix.interapi.ext.logAdClick
import com.ixtavio.overseas.ad.biz.mix.interapi.vast.ADUIContainer
import com.ixtavio.overseas.ad.biz.mix.interapi.vast.VastPlayerController
import com.ixtavio.overseas.ad.biz.mix.interapi.vast.VideoPlayerWithAdPlayback
import com.ixtavio.overseas.ad.biz.mix.interapi.vast.player.VastVideoPlayer
import com.ixtavio.overseas.ad.strategy.api.response.ComplianceInfo

class MixVastAdActivity : AppCompatActivity() {
    /**
     * Intent extra keys read by parseParams: the VAST response string, a boolean for full-screen
     * click interception, and ComplianceInfo as JSON.
     */
    companion object {
        val VAST_DATA_KEY = "vast"
        val FULL_SCREEN_CLICK_KEY = "full_screen_click_flag"
        val AD_COMPLIANCE_KEY = "vast_compliance_info"
    }

    private lateinit var videoPlayerWithAdPlayback: VideoPlayerWithAdPlayback
    private lateinit var vastVideoPlayer: VastVideoPlayer
    private lateinit var playerController: VastPlayerController

    /**
     * Starts as "" but parseParams overwrites it with getStringExtra, which is null when the extra
     * is absent.
     */
    private var vastResponse :String?=""
    private var needIntercept = false
    private var complianceInfo : ComplianceInfo? = null

    private val logTag = "MixVastAdActivity"

    /**
     * Order matters here: the extras must be parsed before the views and controller use them,
     * setContentView must come before any findViewById, and the listener is registered before
     * startPlayback so no early ad event is missed.
     */
    private fun initVast() {
        parseParams()
        val controller: WindowInsetsControllerCompat? =
            WindowCompat.getInsetsController(window, window.decorView)
        controller?.hide(WindowInsetsCompat.Type.systemBars())
        setContentView(R.layout.activity_vast)
        videoPlayerWithAdPlayback = findViewById(R.id.videoPlayerWithAdPlayback)!!
        vastVideoPlayer = findViewById(R.id.videoPlayer)!!
        // The controller takes the playback view and the fixed "en" argument; vastVideoPlayer is a
        // separate view that receives only the mute listener below.
        playerController = VastPlayerController(
            this,
            videoPlayerWithAdPlayback,
            "en"
        )

        // The tag URL is emptied and the inline response is supplied, so the ad comes from the
        // intent data.
        playerController.setAdTagUrl("")
        playerController.setVastResponse(vastResponse)

        // Content video plays muted
        vastVideoPlayer.setOnPreparedListener { mp: MediaPlayer? ->
            mp?.setVolume(
                0.0f,
                0.0f
            )
        }
        // The listener is added to a shared singleton, so its callbacks can fire after this
        // activity is gone; onAdLoaded checks isDestroyed for that reason.
        GlobalVastAdListener.addListener(object : IVastAdListener {
            override fun onAdError(errCode: Int, errMsg: String?) {
                AdLogUtils.e(logTag, "onAdError ====>  $errCode:$errMsg")
            }

            override fun onAdLoaded() {
                if(this@MixVastAdActivity.isDestroyed) return
                AdLogUtils.d(logTag, "onAdLoaded ====>  ")
                val containerView = findViewById<ADUIContainer>(R.id.adUiContainer)

                containerView?.setBackgroundColor(Color.BLACK)
                window.decorView.setBackgroundColor(Color.BLACK)
                findViewById<View>(R.id.vast_root)?.setBackgroundColor(Color.BLACK)
                // controller is the local insets controller captured from initVast; this shows the
                // status bars again after initVast hid all system bars.
                controller?.show(WindowInsetsCompat.Type.statusBars())

                // Passes the FULL_SCREEN_CLICK_KEY flag to the container before the click listener
                // is set.
                containerView?.setNeedIntercept(needIntercept)
                // On a video click, the click is logged with "10", the reward check for clicks
                // runs, the deep link is opened, and the player's own listener then receives a
                // synthetic CLICKED event.
                containerView?.setVideoClickListener {
                    val globalListener = GlobalVastAdListener
                    val ad = globalListener.getCurrentAd()
                    ad?.logAdClick("10")
                    globalListener.checkReward(RewardActionType.RewardWhenAdClick)
                    openDeepLink()
                    // Forward a synthetic click event to the player
                    playerController.getAdEventListener()?.onAdEvent(object : AdEvent {
                        override fun getAd(): Ad {
                            return zzc()
                        }

                        override fun getAdData(): Map<String, String> {
                            return HashMap()
                        }

                        override fun getType(): AdEvent.AdEventType {
                            return AdEvent.AdEventType.CLICKED
                        }
                    })
                }

                // Runs 300 ms after load; the whole block sits in try/catch, so a missing view or
                // an unexpected layout params type is only logged.
                window.decorView?.postDelayed({
                    try {
                        containerView?.setBackgroundColor(Color.TRANSPARENT)
                        findViewById<View>(R.id.ll_loading)?.setBackgroundColor(Color.TRANSPARENT)
                        findViewById<ProgressBar>(R.id.pb_loading)?.visibility = View.GONE
                        findViewById<ProgressBar>(R.id.pb_loading2)?.visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tv_vast_loading)?.setTextColor(Color.WHITE)

                        findViewById<TextView>(R.id.ad_logo_text)?.apply {

                            ((layoutParams as ViewGroup.MarginLayoutParams).also {
                                // The left margin scales with the user's font size: a fontScale of
                                // 1.3 gives 60 × 1.3 = 78 dp, which dip2px turns into pixels.
                                it.leftMargin = WinMgrTool.dip2px(ContextHelper.getAppContext(),
                                    60 * this@MixVastAdActivity.resources.configuration.fontScale)
                                setLayoutParams(it)
                            }).let {

                                // The logo uses the erid and advertiser URL from ComplianceInfo,
                                // or null for both when parsing failed; it is type 4 and flagged
                                // to show only in Russia.
                                val adLogoParams: ADLogoParams = ADLogoParams.Builder()
                                    .setErId(complianceInfo?.erid)
                                    .setOnlyShowInRussia(true)
                                    .setType(4)
                                    .setUrl(complianceInfo?.advertiserInfoUrl)
                                    .build()
                                ADLogoTvHelper.setAdLogoTvInfo(this, adLogoParams)

                            }
                        }

                    } catch (e: Exception) {
                        AdLogUtils.e(logTag, e)
                    }
                }, 300)

            }

            override fun onAdPause() {
                AdLogUtils.d(logTag, "onAdPause ====>  ")
            }

            override fun onAdResume() {
                AdLogUtils.d(logTag, "onAdResume ====>  ")
            }

            override fun onAdStart() {
                AdLogUtils.d(logTag, "onAdStart ====>  ")
                // Hides the loading overlay once playback begins, so the progress and text changes
                // above matter only while the ad is still starting.
                findViewById<View>(R.id.ll_loading)?.visibility = View.GONE

            }

            override fun onClose() {
                AdLogUtils.d(logTag, "onClose ====>  ")
            }

            override fun onAdClick() {
                AdLogUtils.d(logTag, "onAdClick ====>  ")
            }

            override fun onAdSkip() {
                AdLogUtils.d(logTag, "onAdSkip ====>  ")
            }

            override fun onAdComplete() {
                AdLogUtils.d(logTag, "onAdComplete ====>  ")
            }

            override fun onExit() {
                AdLogUtils.d(logTag, "onExit ====>  ")
            }
        })
        startPlayback()

    }

    /**
     * If startActivity throws, for example when no activity handles the deep-link URI, the catch
     * sends the click through MixAdClickActionUtil with the same "10" code. reportClick runs only
     * when the deep link opened.
     */
    private fun openDeepLink() {
        try {
            val intent = Intent()
            // A missing ad or dplUrl gives an empty string, which still parses to a Uri and is
            // passed to startActivity.
            val dplUrl=GlobalVastAdListener.getCurrentAd()?.adData?.dplUrl ?: ""
            intent.setData(Uri.parse(dplUrl))
            intent.action = "android.intent.action.VIEW"
            startActivity(intent)
            reportClick()
        } catch (e: Exception) {
            MixAdClickActionUtil.onMixAdClick(
                this,
                "10",
                GlobalVastAdListener.getCurrentAd()?.adData,
                null,
                false
            )
            AdLogUtils.e(logTag, e.message)

        }
    }

    private fun parseParams() {
        vastResponse = intent.getStringExtra(VAST_DATA_KEY)
        val complianceInfoString = intent.getStringExtra(AD_COMPLIANCE_KEY)
        // Gson returns null for a null string and invalid JSON throws, which is caught here, so
        // complianceInfo is null in both cases.
        complianceInfo = try { Gson()
            .fromJson(complianceInfoString, object : TypeToken<ComplianceInfo?>() {}.type) } catch (e: Exception) { null }
        needIntercept = intent.getBooleanExtra(FULL_SCREEN_CLICK_KEY, false)
        AdLogUtils.d(logTag, "mVastResponse = $vastResponse")
        AdLogUtils.d(logTag, "mNeedIntercept = $needIntercept")
    }

    /**
     * Called on start and again on every resume, so the action bar stays hidden and the status bar
     * stays black after returning to the activity.
     */
    private fun hideActionBar() {
        supportActionBar?.hide()
        window.statusBarColor = Color.BLACK
    }

    private fun reportClick() {
        val monitorTrackEvent = MonitorTrackEvent.Builder()
            .setClickResultType("2")
            .setJumpRet("1")
            .build()
        // Reports a click with jump result "1", matching the successful deep-link path that calls
        // it.
        MixReportUtils.reportClickArea(
            ContextHelper.getAppContext(), "10", "2", "1", monitorTrackEvent,
            GlobalVastAdListener.getCurrentAd()?.adData, ""
        )
    }

    private fun startPlayback() {
        hideActionBar()
        playerController.playAd()
    }

    /**
     * Notifies the shared listener of the exit after the default back handling has run.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        GlobalVastAdListener.onExit()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Catches Throwable, not just Exception, so any setup failure is reported with the current
        // ad's posId, or "" when there is none, and the activity then closes.
        try {
            initVast()
        } catch (e: Throwable) {
            AdLogUtils.e(logTag, "display vast ad err!!!! ,finish activity", e)
            EventReportUtils.reportException(
                null, GlobalVastAdListener.getCurrentAd()?.getPosId() ?: "",
                ResponseErr.ExpFrom.FROM_MIX_INTERSTITIAL_VAST_AD_DISPLAY_EXCEPTION, e
            )
            finish()
        }
    }

    override fun onDestroy() {
        AdLogUtils.d(logTag, "onDestroy ====> ")
        try {
            // If initVast failed before playerController was assigned, this access throws, and the
            // catch logs it.
            playerController.release()
        } catch (e: Exception) {
            AdLogUtils.e(logTag, e)
        }
        // Kept in its own try so a failing release still lets the shared listener be cleared.
        try {
            GlobalVastAdListener.clear()
        } catch (e: Exception) {
            AdLogUtils.e(logTag, "GlobalVastAdListener.destroy()", e)
        }
        super.onDestroy()
    }

    /**
     * Only logs; extras from a new intent are not parsed, so the ad from the first launch keeps
     * playing.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        AdLogUtils.d(logTag, "onNewIntent")
    }

    override fun onPause() {
        AdLogUtils.d(logTag, "onPause ====> ")
        // super.onPause sits inside the try as well, so a failed pause only logs.
        try {
            super.onPause()
            playerController.pause()
        } catch (e: Exception) {
            AdLogUtils.e(logTag, e)
        }
    }

    override fun onResume() {
        AdLogUtils.d(logTag, "onResume ====> ")
        super.onResume()
        try {
            // Like onPause, this throws and is logged if setup never created the controller.
            playerController.resume()
            hideActionBar()
        } catch (e: Exception) {
            AdLogUtils.e(logTag, e)
        }
    }

}
