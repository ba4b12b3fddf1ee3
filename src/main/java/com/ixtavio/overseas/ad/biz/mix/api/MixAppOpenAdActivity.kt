/*
 * Full-screen page that shows one app-open ad. onCreate reads the "adPos" extra and looks the ad
 * data up in the dispatcher's shared map. It then installs the inner listener and builds an H5 or
 * a native ad view. Each inner event is forwarded to the dispatcher with type 0. onDestroy frees
 * the view, removes the map entry and tears the dispatcher down. After that, the same adPos finds
 * no data until an entry is put again.
 */
package com.ixtavio.overseas.ad.biz.mix.api

import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import com.ixtavio.overseas.ad.api.IAdListener
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.api.utils.OvAdStyleUtil
import com.ixtavio.overseas.ad.biz.mix.api.view.AbstractAppOpenAdView
import com.ixtavio.overseas.ad.biz.mix.api.view.H5AppOpenAdView
import com.ixtavio.overseas.ad.biz.mix.api.view.MixAppOpenAdView
import com.ixtavio.overseas.ad.biz.mix.interapi.ad.MixAdListenerDispatcher
import com.ixtavio.overseas.ad.strategy.api.OverseasAdError

/**
 * Shows the SDK's own app-open ad that MixAppOpenAd put into [MixAdListenerDispatcher.adDataMap] under the
 * intent's "adPos". The views report to the inner listener (type 1); this page passes each event on to the
 * outer listener (type 0) of the ad and closes itself when the ad is dismissed or fails.
 */
class MixAppOpenAdActivity : AppCompatActivity() {
    private val tag = "MixAppOpenAdActivity"
    private var adView: AbstractAppOpenAdView? = null
    private var adPos: String? = null

    /**
     * Each event is forwarded with type 0. Dismissal and error also finish the page, while expose,
     * click and close leave it open.
     */
    private val innerAdListener = object : IAdListener {
        override fun onAdExpose() {
            MixAdListenerDispatcher.dispatchAdExpose(0)
        }

        override fun onAdClick() {
            MixAdListenerDispatcher.dispatchAdClick(0)
        }

        override fun onAdClose() {
            MixAdListenerDispatcher.dispatchAdClose(0)
        }

        override fun onAdDismissed() {
            MixAdListenerDispatcher.dispatchAdDismissed(0)
            finish()
        }

        override fun onAdError(errorCode: Int, errorMsg: String?) {
            MixAdListenerDispatcher.dispatchAdError(0, errorCode, errorMsg)
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before setContentView, because requestWindowFeature is refused once content has
        // been added to the window.
        setupWindow()
        adPos = intent.getStringExtra("adPos")
        val adData = adPos?.let { MixAdListenerDispatcher.adDataMap[it] }
        AdLogUtils.d(tag, "onCreate adPos=$adPos, adData=$adData")
        // A missing extra and a missing map entry both end here. Error 1401 goes to the outer
        // listener and the page closes without showing anything.
        if (adData == null) {
            MixAdListenerDispatcher.dispatchAdError(0, 1401, "app open ad data is null!")
            finish()
            return
        }
        try {
            // Any exception from installing the listener or building the view reports the
            // view-init error code and closes the page.
            MixAdListenerDispatcher.setInnerAdListener(innerAdListener)
            // isH5Ad picks the view class. Both views share AbstractAppOpenAdView, so onDestroy
            // can free either one through adView.
            val view = if (OvAdStyleUtil.isH5Ad(adData)) H5AppOpenAdView(this, adData) else MixAppOpenAdView(this, adData)
            adView = view
            if (view.isValid) {
                setContentView(view)
            } else {
                finish()
            }
        } catch (e: Exception) {
            AdLogUtils.e(tag, "show app open ad err!", e)
            MixAdListenerDispatcher.dispatchAdError(0, OverseasAdError.MixAdError.ERR_CODE_APP_OPEN_AD_VIEW_INIT_EXCEPTION, "show app open ad err!")
            finish()
        }
    }

    private fun setupWindow() {
        // The short-edges cutout mode exists only from API 28, hence the version check. It lets
        // the ad draw into the display cutout area.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val lp = window.attributes
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            window.attributes = lp
        }
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        // Hides the status and navigation bars in sticky immersive mode, so a swipe shows them
        // only briefly over the ad.
        window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_FULLSCREEN
                or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
    }

    override fun onDestroy() {
        super.onDestroy()
        // A failure while freeing the view or tearing down the dispatcher is only logged. The map
        // entry is removed after the view is freed.
        try {
            adView?.destroy()
            adView = null
            adPos?.let { MixAdListenerDispatcher.adDataMap.remove(it) }
            MixAdListenerDispatcher.destroy()
        } catch (e: Exception) {
            AdLogUtils.e(tag, e)
        }
    }
}
