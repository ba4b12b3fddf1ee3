/*
 * Shows an app-open ad whose content is an H5 page in an OvAdWebView, with the skip and logo views
 * hidden. The compact and full-screen layouts build the same web view, which registers this view
 * as the JavaScript callback and then loads the ad's target URL. The show starts after the page
 * reports an expose or fetch callback, or after a four-second fallback. A jump out of the page
 * reports a click and ends the show, and destroy also releases the stored web view.
 */
package com.ixtavio.overseas.ad.biz.mix.api.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.webkit.WebView
import androidx.core.content.ContextCompat
import com.ixtavio.ad.overseas.base.utils.MonitorTrackEvent
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.api.utils.MixReportUtils
import com.ixtavio.overseas.ad.api.webview.OvAdWebView
import com.ixtavio.overseas.ad.api.webview.jsbridge.OvAdJavaInterface
import com.ixtavio.overseas.ad.biz.mix.R
import com.ixtavio.overseas.ad.biz.mix.api.utils.H5EngineType
import com.ixtavio.overseas.ad.biz.mix.interapi.ad.MixAdListenerDispatcher
import com.ixtavio.overseas.ad.biz.mix.interapi.entity.AdData

class H5AppOpenAdView(mContext: Context, mAdData: AdData) : AbstractAppOpenAdView(mContext, mAdData), OvAdJavaInterface.IAdSenseAdCallback {
    private val tag = "OVERSEAS_AD:RENDER_VIEW:H5AppOpenAdView"
    /**
     * Keeps the web view so destroy can release it. Each addWebView call replaces it.
     */
    var adView: View? = null


    override fun getTAG() = tag

    private fun addWebView(): View {
        AdLogUtils.i(tag, "addWebView...url = ${adData.targetUrl}")
        val webView = OvAdWebView(context)
        webView.setBackgroundColor(Color.TRANSPARENT)
        adView = webView

        try {
            // The bridge is registered before loadUrl, so the page's calls reach onH5Expose,
            // onH5Fetch and onH5Click.
            webView.addJavascriptInterface(adData, this)
            // A null target URL or picture URL becomes an empty string. The boolean argument is
            // true only when h5Engine is 1.
            webView.loadUrl(adData.targetUrl ?: "",
                adData.picUrl ?: "",
                adData.h5Engine == H5EngineType.OPEN_URL_BY_ANDROID_BROWSER.value,
                object: OvAdWebView.WebJumpCallback {
                    override fun beforeJump(jumpUrl: String) {
                        AdLogUtils.i(tag, "beforeJump-->jumpUrl:$jumpUrl")
                        // Any navigation out of the page counts as the ad click. It is reported
                        // with fixed area codes, and then the show ends.
                        onWebViewClick()
                        endShow()
                    }

                    override fun afterJump(jumpUrl: String) {
                        AdLogUtils.i(tag, "afterJump-->jumpUrl:$jumpUrl")
                    }
                }
            )

        } catch(e: Exception) {
            AdLogUtils.e(tag, "", e)
        }
        // After 4 s (4 * 1000 ms) a white drawable is set, and applyBackground then replaces it
        // with the ad background color and starts the show, even if the page never called back.
        // Errors here are swallowed.
        postDelayed({
            try {
                background = ColorDrawable(Color.WHITE)
                applyBackground()
            } catch(e: Exception) {
            }
        }, 4 * 1000L)
        return webView
    }

    private fun onWebViewClick() {
        AdLogUtils.i(tag, "onWebViewClick...")
        val trackEvent = MonitorTrackEvent.Builder()
            .setClickResultType("1")
            .setJumpRet("1")
            .build()
        MixReportUtils.reportClickArea(
            context.applicationContext, "11", "8",
            "1", trackEvent, adData, "")
        MixAdListenerDispatcher.dispatchAdClick(1)
    }

    private fun applyBackground() {
        // Setting the color and startShow share one try block, so if the color lookup throws,
        // startShow is skipped without a log.
        try {
            setBackgroundColor(ContextCompat.getColor(context, R.color.ad_background_color))
            startShow()

        } catch (e: Exception) {

        }
    }


    override fun createCompactView(width: Int, height: Int): View {
        return addWebView()

    }

    override fun createFullScreenView(width: Int, height: Int): View {
        return addWebView()
    }

    override fun init() {
        super.init()
        // INVISIBLE, unlike GONE, keeps the space these views take in the layout.
        skipTextView?.visibility = View.INVISIBLE
        topLogoView?.visibility = View.INVISIBLE
    }

    override fun addContent() {

    }

    override fun addExtraViews() {
    }

    override fun onH5Expose(errorCode: Int, jsonStr: String) {
        AdLogUtils.i(tag, "onH5Expose cost time after init = ${System.currentTimeMillis() - initViewTime} errorCode = $errorCode, jsonStr = $jsonStr")
        // Waits 100 ms after the page reports exposure before applying the background and starting
        // the show.
        postDelayed({
            applyBackground()
        }, 100)
    }

    override fun onH5Click(clickArea: String, jsonStr: String) {
        AdLogUtils.i(tag, "onH5Click  time after init = ${System.currentTimeMillis() - initViewTime}, clickArea = $clickArea, jsonStr ")
    }

    override fun onH5Fetch(errorCode: Int, adsenseAdSpec: String) {
        AdLogUtils.i(tag, "onH5Fetch cost time after init = ${System.currentTimeMillis() - initViewTime} errorCode = $errorCode, adsenseAdSpec = $adsenseAdSpec")
        // A fetch callback waits 500 ms before the same step.
        postDelayed({
            applyBackground()
        }, 500)
    }

    override fun destroy() {
        super.destroy()
        // The web view is destroyed only if addWebView created one.
        if (adView is WebView) {
            (adView as WebView).destroy()
        }
    }
}
