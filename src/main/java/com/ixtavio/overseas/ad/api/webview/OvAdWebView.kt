/*
 * Wraps a WebView for ad pages. On construction it installs one OvAdWebClient, enables JavaScript
 * and DOM storage, and accepts third-party cookies. Each call to the two-argument loadUrl attaches
 * a new OfflineResViewClientDelegateImpl to that client before loading. The delegate carries the
 * start URL, the offline zip URL and the jump settings, so every request and navigation of that
 * load goes through them. destroy tears down the view and clears OfflineResourceManager's mapping.
 */
package com.ixtavio.overseas.ad.api.webview

import android.content.Context
import android.util.AttributeSet
import android.webkit.CookieManager
import android.webkit.WebView

import com.ixtavio.overseas.ad.api.IAdData
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.api.webview.impl.OfflineResViewClientDelegateImpl
import com.ixtavio.overseas.ad.api.webview.jsbridge.OvAdJavaInterface
import com.ixtavio.overseas.ad.api.webview.offline.OfflineResourceManager

import java.io.File

/**
 * 广告内置浏览器封装类
 */
class OvAdWebView : WebView {
    private val tag = "OVERSEAS_AD:H5:OFFLINE:OvAdWebView"

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int,
        defStyleRes: Int
    ) : super(context, attrs, defStyleAttr, defStyleRes)

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int,
        privateBrowsing: Boolean
    ) : super(context, attrs, defStyleAttr, privateBrowsing)

    /**
     * This must stay above init, because property initializers and init blocks run in declaration
     * order and init assigns this client.
     */
    private var offlineWebViewClient = OvAdWebClient()

    init {
        webViewClient = offlineWebViewClient
        settings.apply {
            javaScriptEnabled = true
            domStorageEnabled = true
            allowContentAccess = false
            useWideViewPort = true
            loadWithOverviewMode = true
            setSupportZoom(false)
            builtInZoomControls = false
            displayZoomControls = false
        }
        CookieManager.getInstance().setAcceptThirdPartyCookies(
                this,
                true
        )
    }

    /**
     * Only used in the destroy log.
     */
    private var startUrl = ""

    private var offlineZipUrl = ""

    private var offlinePackage: File? = null

    fun addJavascriptInterface(
        adData: IAdData,
        callback: OvAdJavaInterface.IAdSenseAdCallback? = null
    ) {
        // The object is exposed to page scripts as window.OverseasAd. WebView makes injected
        // objects visible only from the next page load, so call this before loadUrl.
        addJavascriptInterface(OvAdJavaInterface(adData, callback), "OverseasAd")
    }

    override fun destroy() {
        super.destroy()
        // The clear is called on OfflineResourceManager itself, not on anything held by this view.
        OfflineResourceManager.clearMapping()
        AdLogUtils.d(tag, "destroy loadUrl:$startUrl ")
    }

    /**
     * 推荐的 loadUrl 方法[OvAdWebView]
     *
     * @param url          加载页面URL
     * @param offlineZipUrl 在线URL，HTML离线包
     */
    fun loadUrl(
        url: String, offlineZipUrl: String,
        jumpToBrowser: Boolean = true, jumpCallback: WebJumpCallback? = null
    ) {
        offlineWebViewClient.clientDelegate = OfflineResViewClientDelegateImpl(
            url, offlineZipUrl, jumpToBrowser, jumpCallback
        )
        this.startUrl = url
        this.offlineZipUrl = offlineZipUrl
        loadUrl(url)
        AdLogUtils.d(
                tag,
                "loadUrl:$url \n" +
                        "offlineZipUrl:$offlineZipUrl \n" +
                        "jumpToBrowser:$jumpToBrowser\n"
        )
    }

    /**
     * beforeJump runs on the thread that delivered the navigation callback. afterJump runs later
     * from an IO coroutine, so implementations must not assume they are on the main thread.
     */
    interface WebJumpCallback {
        fun beforeJump(jumpUrl: String)

        fun afterJump(jumpUrl: String)
    }
}
