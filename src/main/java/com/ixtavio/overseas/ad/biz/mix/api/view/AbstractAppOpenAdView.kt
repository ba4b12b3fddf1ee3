/*
 * Builds and runs the on-screen part of an app-open ad as a RelativeLayout: a media container that
 * is either full screen or 640dp tall, a countdown skip button, a top or bottom logo, and views
 * supplied by a subclass. Construction drives everything: the init block calls init(), which
 * computes the countdown, lays out the fixed views, asks the subclass for its media and extra
 * views, and then starts the show. H5 ads are the exception, and for them a subclass must call
 * startShow() itself. startShow() opens a ViewMonitor whose onExpose callback reports exposure,
 * and it posts a once-a-second runnable on a main-thread handler that updates the skip label and
 * ends the show at zero. Skip taps, the end of the countdown and init failures all lead to
 * destroy(), and nulling countDownHandler there keeps the dismiss and close dispatches from firing
 * twice.
 */
package com.ixtavio.overseas.ad.biz.mix.api.view

import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import android.view.WindowInsets
import android.view.accessibility.AccessibilityManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.ixtavio.acs.base.ad.api.utils.Utils
import com.ixtavio.ad.overseas.base.utils.ColorOsUtil
import com.ixtavio.ad.overseas.base.cmn.syssvc.WinMgrTool
import com.ixtavio.overseas.ad.api.IViewMonitorListener
import com.ixtavio.overseas.ad.api.utils.ADLogoParams
import com.ixtavio.overseas.ad.api.utils.ADLogoTvHelper
import com.ixtavio.overseas.ad.api.utils.AdImageUtils
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.api.utils.MixReportUtils
import com.ixtavio.overseas.ad.api.utils.OvAdStyleUtil
import com.ixtavio.overseas.ad.biz.mix.R
import com.ixtavio.overseas.ad.biz.mix.interapi.ad.MixAdListenerDispatcher
import com.ixtavio.overseas.ad.biz.mix.interapi.entity.AdData
import com.ixtavio.overseas.ad.biz.strategy.proto.ChannelPlacement
import com.ixtavio.overseas.ad.cmn.base.AppManager
import com.ixtavio.overseas.ad.cmn.base.delegate.AdFrequencyDelegate
import com.ixtavio.overseas.ad.cmn.base.delegate.AdStrategyDelegate
import com.ixtavio.overseas.ad.cmn.base.manager.HandlerThreadManager
import com.ixtavio.overseas.ad.cmn.base.widget.ViewMonitor
import com.ixtavio.overseas.ad.strategy.api.OverseasAdError

abstract class AbstractAppOpenAdView(context: Context, val adData: AdData) :
    RelativeLayout(context), IViewMonitorListener {

    /**
     * Set to true by endShow(); this class never resets it.
     */
    protected var endShow = false
    protected var skipTextView: TextView? = null
    protected var topLogoView: ImageView? = null
    private var topLogoResId: Int
    private var bottomLogoResId: Int
    private var skipFormat = ""
    private var countDown = 0
    private var viewMonitor: ViewMonitor? = null

    /**
     * Turns false only when init() throws, after the error has been dispatched and the view
     * destroyed.
     */
    var isValid = true
    /**
     * Taken when the view is constructed; startShow() logs the time elapsed since then.
     */
    var initViewTime = System.currentTimeMillis()

    /**
     * Guards startShow() so that the monitor and the countdown are started at most once per view.
     */
    @Volatile
    private var showStarted = false
    /**
     * Makes the cutout adjustment run on the first inset pass only, even when that pass carries no
     * cutout.
     */
    private var cutoutHandled = false

    private var mediaContainer: FrameLayout? = null

    /**
     * Posts to the main looper, so countdown ticks and endShow() run on the UI thread that owns
     * the skip view.
     */
    @Suppress("HandlerLeak")
    protected var countDownHandler: Handler? = Handler(Looper.getMainLooper())

    private val tag = "OVERSEAS_AD:RENDER_VIEW:AbstractAppOpenAdView"

    /**
     * Each tick shows the current value and then decrements it. With countDown = 3, the label
     * reads 3, 2 and 1 at 0s, 1s and 2s, and the run at 3s sees 0 and ends the show. A video ad
     * waits one more second and ends at 4s. The label never shows 0.
     */
    private var countDownRunnable: Runnable? = object : Runnable {
        override fun run() {
            try {
                if (countDown > 0) {
                    AdLogUtils.d(getTAG(), "countDown:$countDown")
                    skipTextView?.text = String.format(skipFormat, countDown)
                    countDown--
                    countDownHandler?.postDelayed(this, 1000L)
                } else {
                    // For a video ad, the grace second is posted on the same handler, so a
                    // destroy() in between cancels it.
                    if (Utils.isVideoAd(adData.picUrl)) {
                        countDownHandler?.postDelayed({ endShow() }, 1000L)
                    } else {
                        endShow()
                    }
                }
            } catch (e: Throwable) {
                AdLogUtils.e(getTAG(), e)
            }
        }
    }

    /**
     * Kotlin runs property initializers and init blocks in textual order, so init() sees the
     * fields declared above already set. A field with an initializer declared later in this class,
     * or in a subclass, is still unset while init() and the abstract add/create methods run.
     */
    init {
        // A missing logo becomes 0, which the isDrawableResource checks in the add-logo methods
        // are expected to reject.
        topLogoResId = AppManager.getInstance().leftTopLogo ?: 0
        bottomLogoResId = AppManager.getInstance().bottomLogo ?: 0
        init()
    }

    protected open fun init() {
        AdLogUtils.delayAsyncLog {
            AdLogUtils.i(
                getTAG(),
                "init...adData = $adData, \ntopLogo = $topLogoResId, \nbottomLogo = $bottomLogoResId"
            )
        }
        // The order matters. The countdown must exist before addSkipView formats it.
        // mediaContainer must exist before the subclass adds the ad-text or call-to-action views,
        // which align to its bottom. The skip view is added before the content views.
        try {
            initCountDown()
            setupMediaContainer()
            addSkipView()
            addContent()
            addExtraViews()
            // An H5 ad leaves the skip view idle and the countdown unposted until a subclass calls
            // startShow().
            if (!OvAdStyleUtil.isH5Ad(adData)) {
                startShow()
            }
        } catch (e: Exception) {
            // Any exception marks the view invalid, reports the init error to listeners and tears
            // down the handler. A later endShow() therefore dispatches nothing.
            AdLogUtils.e(getTAG(), "init app open ad view err!", e)
            isValid = false
            MixAdListenerDispatcher.dispatchAdError(1, OverseasAdError.MixAdError.ERR_CODE_APP_OPEN_AD_VIEW_INIT_EXCEPTION, "init app open ad view err!")
            destroy()
        }
    }

    /**
     * adData.countDown is divided by 1000 and clamped to at least 1. For example, 3500 gives 3,
     * 400 gives 1, and 0 or a negative value gives the default of 5.
     */
    private fun initCountDown() {
        countDown = adData.countDown
        if (countDown > 0) {
            countDown /= 1000
            if (countDown < 1) {
                countDown = 1
            }
        } else {
            countDown = 5
        }
        AdLogUtils.i(getTAG(), "app open ad show time : $countDown")
    }

    /**
     * Full-screen placement uses the full screen height and puts the logo at the top. Any other
     * style gets a 640dp container with a logo band filling the rest of the screen below it.
     */
    private fun setupMediaContainer() {
        mediaContainer = FrameLayout(context).apply {
            // Ad-text and call-to-action views use this id as their ALIGN_BOTTOM anchor, so it
            // must be set before they are added.
            id = R.id.mix_open_ad_media_container
        }
        val posStyle = adData.posStyle
        val isFullScreen = posStyle == ChannelPlacement.PosStyle.FULL.value
        val screenWidth = WinMgrTool.getScreenWidth(context)
        val screenHeight = if (isFullScreen) {
            WinMgrTool.getScreenHeight(context)
        } else {
            WinMgrTool.dip2px(context, 640F)
        }
        addView(
            mediaContainer, LayoutParams(
                LayoutParams.MATCH_PARENT,
                screenHeight
            )
        )
        if (isFullScreen) {
            mediaContainer?.addView(
                createFullScreenView(screenWidth, screenHeight), LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT
                )
            )

            addTopLogoView()
        } else {
            mediaContainer?.addView(
                createCompactView(screenWidth, screenHeight), LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT
                )
            )
            addBottomLogoView()
        }
    }

    /**
     * Called from init() during construction, after the media container and skip view are in
     * place.
     */
    protected abstract fun addContent()
    protected abstract fun addExtraViews()
    /**
     * Receives the screen width and the container height chosen in setupMediaContainer; the
     * returned view fills mediaContainer.
     */
    protected abstract fun createFullScreenView(width: Int, height: Int): View
    protected abstract fun createCompactView(width: Int, height: Int): View


    /**
     * Also called during construction, so an override should not depend on subclass fields that
     * have initializers.
     */
    open fun getTAG(): String = tag

    private fun addSkipView() {
        try {
            AdLogUtils.i(getTAG(), "addSkipView, skipText=${adData.skipText}")
            skipTextView = TextView(context)
            skipTextView?.gravity = android.view.Gravity.CENTER
            skipTextView?.accessibilityDelegate = object : View.AccessibilityDelegate() {}
            val accessibilityManager =
                context.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager
            // The listener returns true, so it consumes every touch. A finger tap therefore skips
            // on ACTION_UP, and the click listener below is reached only through performClick,
            // such as an accessibility action.
            skipTextView?.setOnTouchListener { _, event ->
                if (event.action == MotionEvent.ACTION_DOWN) {
                    // When accessibility is on, touch-down makes the view non-clickable.
                    if (accessibilityManager.isEnabled) {
                        skipTextView?.isClickable = false
                    }
                } else if (event.action == MotionEvent.ACTION_UP) {
                    AdLogUtils.i(getTAG(), "onTouch skip")
                    onSkipClick()
                }
                true
            }
            // A null or empty skipText falls back to "Skip".
            skipFormat = adData.skipText ?: ""
            if (skipFormat.isEmpty()) {
                skipFormat = "Skip"
            }
            // The text is escaped and prefixed with the number. For example, "Skip" becomes "%1$d
            // Skip" and shows "5 Skip", while "50%" becomes "%1$d 50%%" and shows "5 50%".
            skipFormat = "%1\$d ${skipFormat.replace("%", "%%")}"
            AdLogUtils.i(getTAG(), "final skipText=$skipFormat")
            skipTextView?.text = String.format(skipFormat, countDown)
            skipTextView?.setTextColor(resources.getColor(R.color.mix_open_ad_skip_text_view_text_color))
            skipTextView?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14F)
            skipTextView?.setBackgroundResource(R.drawable.mix_open_ad_skip_text_view_bg)
            skipTextView?.setOnClickListener {
                AdLogUtils.i(getTAG(), "onClick skip")
                onSkipClick()
            }

            // The skip view is 28dp tall, pinned to the top-right corner with 24dp right and 32dp
            // top margins; applyDisplayCutout later reads these margins.
            val params = LayoutParams(
                LayoutParams.WRAP_CONTENT,
                WinMgrTool.dip2px(context, 28F)
            )
            params.addRule(ALIGN_PARENT_RIGHT, TRUE)
            params.addRule(ALIGN_PARENT_TOP, TRUE)
            params.rightMargin = WinMgrTool.dip2px(context, 24F)
            params.topMargin = WinMgrTool.dip2px(context, 32F)
            skipTextView?.setPadding(
                WinMgrTool.dip2px(context, 12F),
                0,
                WinMgrTool.dip2px(context, 12F),
                0
            )
            addView(skipTextView, params)
        } catch (e: Exception) {
            AdLogUtils.e(getTAG(), "", e)
        }
    }

    private fun addBottomLogoView() {
        try {
            AdLogUtils.i(
                getTAG(),
                "addBottomLogoView, bottomLogo id=$bottomLogoResId"
            )
            // The band takes the height that the 640dp compact container leaves. For example, a
            // 2400px screen at density 3 gives 2400 - 1920 = 480px.
            val screenHeight = WinMgrTool.getScreenHeight(context)
            val compactViewHeight = WinMgrTool.dip2px(context, 640F)
            val bottomLayoutHeight = screenHeight - compactViewHeight

            val bottomLayout = RelativeLayout(context)
            bottomLayout.gravity = android.view.Gravity.CENTER
            val bottomLayoutParams = LayoutParams(
                LayoutParams.MATCH_PARENT,
                bottomLayoutHeight
            )
            // Pinned to the parent bottom, so it sits directly under the compact container when
            // the heights add up to the screen.
            bottomLayoutParams.addRule(ALIGN_PARENT_BOTTOM, TRUE)

            // When the resource is not a drawable, the band is still added, with its background
            // color and no logo.
            if (AdImageUtils.isDrawableResource(context, bottomLogoResId)) {
                try {
                    val bottomLogoView = ImageView(context)
                    val bottomLogoDrawable = context.resources.getDrawable(bottomLogoResId)
                    bottomLogoDrawable?.let {
                        Utils.setBackgroundOfVersion(bottomLogoView, it)
                    } ?: {
                        AdLogUtils.e(
                            getTAG(),
                            "addBottomLogoView, bottomLogo is null!"
                        )
                    }
                    bottomLayout.addView(bottomLogoView)
                } catch (e: Exception) {
                    AdLogUtils.e(getTAG(), "", e)
                }
            }
            bottomLayout.setBackgroundResource(R.color.mix_open_ad_bottom_logo_layout_bg_color)
            AdLogUtils.d(
                getTAG(),
                "addBottomLogoView==>bottomLayoutHeight=$bottomLayoutHeight, bottomLayout=${bottomLayout.height}"
            )
            addView(bottomLayout, bottomLayoutParams)
        } catch (e: Exception) {
            AdLogUtils.e(getTAG(), "", e)
        }
    }

    private fun addTopLogoView() {
        try {
            // Returns without creating a view when ColorOsUtil.needCompatColorOS15() is true or
            // the id is not a drawable. topLogoView then stays null, and startShow and the cutout
            // logic skip it.
            if (ColorOsUtil.needCompatColorOS15()) return
            AdLogUtils.i(
                getTAG(),
                "addTopLogoView, topLogo id=$topLogoResId"
            )
            if (!AdImageUtils.isDrawableResource(context, topLogoResId)) return
            topLogoView = ImageView(context)
            val topLayoutParams = LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
            )
            topLayoutParams.addRule(ALIGN_PARENT_TOP, TRUE)
            topLayoutParams.addRule(ALIGN_PARENT_LEFT, TRUE)
            // These margins (24dp left, 26dp top) are the values applyDisplayCutout uses as the
            // logo's position.
            topLayoutParams.leftMargin = WinMgrTool.dip2px(context, 24F)
            topLayoutParams.topMargin = WinMgrTool.dip2px(context, 26F)
            val topLogoDrawable = context.resources.getDrawable(topLogoResId)
            if (topLogoDrawable != null) {
                Utils.setBackgroundOfVersion(topLogoView, topLogoDrawable)
            } else {
                AdLogUtils.e(getTAG(), "addTopLogoView, topLogo is null!")
            }
            // An empty click listener makes the logo clickable, so it consumes taps rather than
            // passing them to the views beneath it.
            topLogoView?.setOnClickListener { }
            addView(topLogoView, topLayoutParams)
        } catch (e: Exception) {
            AdLogUtils.e(getTAG(), "", e)
        }
    }

    /**
     * Meant for subclasses to call from addContent or addExtraViews, after mediaContainer exists.
     */
    protected fun addAdTextView() {
        try {
            AdLogUtils.i(getTAG(), "addAdTextView, adText=${adData.adText}")
            val adTextView = TextView(context)
            adTextView.setBackgroundResource(R.drawable.mix_open_ad_ad_logo_text_view_bg)
            adTextView.setTextColor(
                resources.getColor(
                    R.color.mix_open_ad_ad_logo_text_view_text_color
                )
            )
            adTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10F)
            val dip3 = WinMgrTool.dip2px(context, 3F)
            adTextView.setPadding(
                dip3,
                0,
                dip3,
                0
            )
            val adTextViewLayoutParams =
                LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT
                )
            // Right-aligned and 32dp above the bottom edge of the media container.
            adTextViewLayoutParams.addRule(ALIGN_PARENT_RIGHT, TRUE)
            mediaContainer?.let {
                adTextViewLayoutParams.addRule(ALIGN_BOTTOM, it.id)
            } ?: {
                adTextViewLayoutParams.addRule(CENTER_VERTICAL, TRUE)
            }
            adTextViewLayoutParams.rightMargin = WinMgrTool.dip2px(context, 24F)
            adTextViewLayoutParams.bottomMargin = WinMgrTool.dip2px(context, 32F)
            // ADLogoTvHelper fills in the text and behavior of the label from the ad text and the
            // compliance fields, which may be null.
            ADLogoTvHelper.setAdLogoTvInfo(
                adTextView,
                ADLogoParams.Builder()
                    .setContent(adData.adText)
                    .setType(ADLogoTvHelper.TYPE_APP_OPEN)
                    .setOnlyShowInRussia(false)
                    .setErId(adData.complianceInfo?.erid)
                    .setUrl(adData.complianceInfo?.advertiserInfoUrl)
                    .setDialogLocationTag(1)
                    .build()
            )
            addView(adTextView, adTextViewLayoutParams)
        } catch (e: Exception) {
            AdLogUtils.e(getTAG(), "", e)
        }
    }

    protected fun addCallToActionView() {
        try {
            AdLogUtils.i(getTAG(), "addCallToActionViewImpl, btnText=${adData.btnText}")
            // No call-to-action view is added when btnText is null or empty.
            if (adData.btnText.isNullOrEmpty()) return
            val callToActionTextView = TextView(context)
            callToActionTextView.text = adData.btnText
            callToActionTextView.setTextColor(resources.getColor(R.color.mix_open_ad_cta_view_text_color))

            val gd = GradientDrawable()
            gd.setStroke(
                WinMgrTool.dip2px(context, 3F),
                resources.getColor(R.color.mix_open_ad_cta_view_stroke_color)
            )
            gd.cornerRadius = WinMgrTool.dip2px(context, 30F).toFloat()
            gd.setColor(resources.getColor(R.color.mix_open_ad_cta_view_bg_color))

            callToActionTextView.background = gd
            callToActionTextView.gravity = android.view.Gravity.CENTER
            callToActionTextView.setLines(1)
            // An alpha of 89 out of 255 leaves the stroke and fill roughly 35% opaque; it is
            // applied to the drawable after it is attached.
            callToActionTextView.background.alpha = 89
            callToActionTextView.ellipsize = TextUtils.TruncateAt.END
            callToActionTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18F)

            // The button is 60dp tall and spans the width minus 24dp on each side, with its bottom
            // 96dp above the media container's bottom.
            val callToActionTextViewLayoutParams = LayoutParams(
                LayoutParams.MATCH_PARENT,
                WinMgrTool.dip2px(context, 60F)
            )
            mediaContainer?.let {
                callToActionTextViewLayoutParams.addRule(ALIGN_BOTTOM, it.id)
            } ?: {
                callToActionTextViewLayoutParams.addRule(CENTER_VERTICAL, TRUE)
            }
            callToActionTextViewLayoutParams.setMargins(
                WinMgrTool.dip2px(context, 24F),
                0,
                WinMgrTool.dip2px(context, 24F),
                WinMgrTool.dip2px(context, 96F)
            )
            callToActionTextView.setPadding(
                WinMgrTool.dip2px(context, 24F),
                0,
                WinMgrTool.dip2px(context, 24F),
                0
            )
            addView(callToActionTextView, callToActionTextViewLayoutParams)
        } catch (e: Exception) {
            AdLogUtils.e(getTAG(), "", e)
        }
    }

    /**
     * Can be reached both from init() and from a subclass, for H5 ads. Calls after the first
     * return at once.
     */
    protected fun startShow() {
        if (showStarted) return
        // Makes the skip view and top logo visible, in case a subclass hid them before the show
        // started.
        skipTextView?.visibility = View.VISIBLE
        topLogoView?.visibility = View.VISIBLE
        AdLogUtils.w(getTAG(), "startShow  delay time:${System.currentTimeMillis() - initViewTime}")
        openViewMonitor()
        // After destroy() both the runnable and the handler are null, so a late startShow() opens
        // the monitor but runs no countdown.
        countDownRunnable?.let {
            countDownHandler?.post(it)
        }
        showStarted = true
    }

    /**
     * Ends the show first, so dismiss and close are dispatched before the click report is
     * recorded.
     */
    private fun onSkipClick() {
        AdLogUtils.i(getTAG(), "onSkipClick")
        endShow()
        val posIdInfo = AdStrategyDelegate.getPosIdInfoData(adData.posId)
        MixReportUtils.recordAdClickEvent(
            context.applicationContext, "6",
            "5", "1",
            adData, "1", posIdInfo
        )
    }

    /**
     * Only the first call with a live handler dispatches dismiss and close. destroy() then nulls
     * countDownHandler, so the countdown end, a later skip, or a call after a failed init only set
     * the flag.
     */
    protected fun endShow() {
        try {
            AdLogUtils.i(getTAG(), "endShow endShow = $endShow")
            endShow = true
            if (countDownHandler != null) {
                MixAdListenerDispatcher.dispatchAdDismissed(1)
                MixAdListenerDispatcher.dispatchAdClose(1)
                destroy()
            }
        } catch (e: Exception) {
            AdLogUtils.e(getTAG(), e)
        }
    }

    override fun isViewCover(isCover: Boolean) {
        AdLogUtils.i(getTAG(), "isViewCover..." + isCover)
    }

    /**
     * Invoked by the ViewMonitor opened in startShow(). It records the exposure and its time,
     * destroys the monitor, and then notifies listeners.
     */
    override fun onExpose() {
        AdLogUtils.i(getTAG(), "onExpose...")
        try {
            MixReportUtils.recordAdExpEvent(context.applicationContext, adData)
            AdFrequencyDelegate.recordAdExpTime(context, adData.posId)
            closeViewMonitor()
            MixAdListenerDispatcher.dispatchAdExpose(1)
        } catch (e: Exception) {
            AdLogUtils.e(getTAG(), "onExpose error!", e)
        }
    }

    /**
     * When posId is null no monitor is created, so onExpose is never triggered through this path.
     */
    private fun openViewMonitor() {
        viewMonitor = adData.posId?.let {
            ViewMonitor(it, false, HandlerThreadManager.getInstance().handler, this)
        }

        viewMonitor?.onAttach(this)
        AdLogUtils.i(getTAG(), "openViewMonitor...posId = ${adData.posId}")
    }

    private fun closeViewMonitor() {
        try {
            viewMonitor?.onDestroy()
            viewMonitor = null
            AdLogUtils.i(getTAG(), "closeViewMonitor...posId = ${adData.posId}")
        } catch (e: Exception) {
            AdLogUtils.e(getTAG(), e)
        }
    }

    /**
     * The base result is always returned unchanged; the cutout handling only schedules work.
     * displayCutout's boundingRectTop requires API 29, hence the Q check.
     */
    override fun onApplyWindowInsets(insets: WindowInsets?): WindowInsets {
        val result = super.onApplyWindowInsets(insets)
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                if (!cutoutHandled) {
                    // Marked handled before the cutout is examined, so later inset dispatches are
                    // ignored even when the first one had no cutout.
                    cutoutHandled = true
                    insets?.displayCutout?.let {
                        val cutoutTop = it.boundingRectTop
                        val safeInsetTop = it.safeInsetTop
                        // Posted so that it runs after the current pass, when the logo and skip
                        // views are more likely to have measured sizes.
                        post {
                            try {
                                applyDisplayCutout(cutoutTop, safeInsetTop)
                            } catch (e: Throwable) {
                                AdLogUtils.e(getTAG(), "", e)
                            }
                        }
                    }
                }
            }
        } catch (e: Throwable) {
            AdLogUtils.e(getTAG(), "", e)
        }
        return result
    }

    // Moves the top logo and skip button below the cutout when either of them overlaps it.
    private fun applyDisplayCutout(cutoutTop: Rect?, safeInsetTop: Int) {
        AdLogUtils.i(getTAG(), "applyDisplayCutout:cutoutTop = $cutoutTop, safeInsetTop = $safeInsetTop")
        // Nothing is moved when there is no top cutout, when there is no top inset, or when the
        // inset exceeds a third of the screen height.
        if (cutoutTop == null || cutoutTop.isEmpty || safeInsetTop == 0 || safeInsetTop > WinMgrTool.getScreenHeight(context) / 3) {
            return
        }
        var intersects = false
        var currentMinTopMargin = Int.MAX_VALUE
        // Positions are taken from layout margins and measured sizes as if this view starts at the
        // screen origin; translations are not included.
        topLogoView?.layoutParams?.let { lp ->
            if (lp is LayoutParams) {
                val w = topLogoView?.measuredWidth ?: 0
                val h = topLogoView?.measuredHeight ?: 0
                val left = lp.leftMargin
                val top = lp.topMargin
                val rect = Rect(left, top, left + w, top + h)
                if (rect.top < currentMinTopMargin) {
                    currentMinTopMargin = rect.top
                }
                if (Rect.intersects(cutoutTop, rect)) {
                    intersects = true
                }
            }
        }
        skipTextView?.layoutParams?.let { lp ->
            if (lp is LayoutParams) {
                val screenWidth = WinMgrTool.getScreenWidth(context)
                val w = skipTextView?.measuredWidth ?: 0
                val h = skipTextView?.measuredHeight ?: 0
                val right = lp.rightMargin
                val top = lp.topMargin
                // The skip view is right-aligned, so its left edge is screenWidth - width -
                // rightMargin. For example, width 1080, view 200 and margin 72 give a rect from
                // 808 to 1008.
                val rect = Rect(screenWidth - w - right, top, screenWidth - right, top + h)
                if (rect.top < currentMinTopMargin) {
                    currentMinTopMargin = rect.top
                }
                if (Rect.intersects(cutoutTop, rect)) {
                    intersects = true
                }
            }
        }
        AdLogUtils.i(getTAG(), "applyDisplayCutout: intersects = $intersects, currentMinTopMargin = $currentMinTopMargin")
        // Both views shift by the same amount, so the higher one lands at the inset line. For
        // example, margins of 78 and 96 with an inset of 120 move both down by 42px.
        if (intersects && currentMinTopMargin < safeInsetTop) {
            val translationY = safeInsetTop - currentMinTopMargin
            topLogoView?.translationY = translationY.toFloat()
            skipTextView?.translationY = translationY.toFloat()
        }
    }

    /**
     * Open so subclasses can add their own teardown. It can run more than once, because each step
     * tolerates already-null fields.
     */
    open fun destroy() {
        try {
            AdLogUtils.i(getTAG(), "destroy...")
            closeViewMonitor()
            // Removes pending ticks and the video grace-second post before the handler is dropped.
            countDownHandler?.removeCallbacksAndMessages(null)
            countDownHandler = null
            countDownRunnable = null
        } catch (e: Exception) {
            AdLogUtils.e(getTAG(), e)
        }
    }

    companion object
}
