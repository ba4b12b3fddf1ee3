/*
 * Binds an IAdData to the views of a native template ad, choosing for each view between an H5 mode
 * and a regular mode with OvAdStyleUtil.isH5Ad. In H5 mode the text, CTA and more views are
 * hidden, and setMediaView fills the media container with an OvAdWebView that reports a click
 * before each jump. Otherwise the views show adData fields, carry string tags and share
 * clickListener, and the media is an image; for full-screen ads, colours taken from that image
 * tint two gradient mask views. The web view is kept in a field so destroy can release it, and the
 * close view opens a feedback dialog whose listener closes the ad and may destroy it.
 */
package com.ixtavio.overseas.ad.biz.mix.interapi.ad.template

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.graphics.ColorUtils
import androidx.core.view.ViewCompat
import androidx.palette.graphics.Palette
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.ixtavio.ad.overseas.base.utils.MonitorTrackEvent
import com.ixtavio.overseas.ad.api.IAdData
import com.ixtavio.overseas.ad.api.template.TemplateAdViewAttributes
import com.ixtavio.overseas.ad.api.utils.ADLogoParams
import com.ixtavio.overseas.ad.api.utils.ADLogoTvHelper
import com.ixtavio.overseas.ad.api.utils.AdFeedbackDialogInstance
import com.ixtavio.overseas.ad.api.utils.AdImageUtils
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.api.utils.MixReportUtils
import com.ixtavio.overseas.ad.api.utils.OvAdStyleUtil
import com.ixtavio.overseas.ad.api.utils.PaletteUtils
import com.ixtavio.overseas.ad.api.webview.OvAdWebView
import com.ixtavio.overseas.ad.api.widget.AdFeedbackDialog
import com.ixtavio.overseas.ad.biz.mix.api.utils.H5EngineType
import com.ixtavio.overseas.ad.biz.mix.interapi.ext.logAdClick
import com.ixtavio.overseas.ad.biz.mix.interapi.ext.logAdInfo
import com.ixtavio.overseas.ad.biz.strategy.proto.ChannelPlacement
import com.ixtavio.overseas.ad.cmn.base.R
import com.ixtavio.overseas.ad.cmn.base.utils.NoDoubleClickListener
import com.ixtavio.overseas.ad.cmn.base.widget.DownloadProgressButton

class MixTemplateNativeAd(
    context: Context?,
    adData: IAdData
) : AbstractMixTemplateNativeAd(context, adData) {

    /**
     * Set only in the H5 branch of setMediaView and stays null for image ads.
     */
    private var webView: View? = null

    companion object {

        /**
         * Runs inside a catch-all, so a failing button call is only logged. A download status of 2
         * puts the button into its resume look with state 2; any other status shows btnText with
         * state 0. In both cases the progress is then set from getProgressPercent.
         */
        private fun configureCtaButton(button: DownloadProgressButton, owner: MixTemplateNativeAd) {
            try {
                button.setIsNormal(false)
                AdLogUtils.d("MixTemplateNativeAd", "setCallToActionView...${owner.adData?.btnText}, currentStatus=${owner.getDownloadStatus()}")
                button.tag = "3"
                button.setOnClickListener(owner.clickListener)
                if (owner.getDownloadStatus() == 2) {
                    button.setCurrentResume()
                    button.setState(2)
                } else {
                    button.setCurrentText(owner.adData?.btnText)
                    button.setState(0)
                }
                button.setProgress(owner.getProgressPercent())
            } catch (e: Throwable) {
                AdLogUtils.e("MixTemplateNativeAd", e)
            }
        }
    }

    /**
     * The base cleanup runs first. The web view is destroyed afterwards, and only when one was
     * created as an OvAdWebView.
     */
    override fun destroy() {
        super.destroy()
        (webView as? OvAdWebView)?.destroy()
    }

    override fun setAdChoicesView(adChoicesView: ViewGroup?) {
        // INVISIBLE, unlike GONE, keeps the view's layout space.
        adChoicesView?.visibility = View.INVISIBLE
    }

    override fun setAdDescView(adDescView: TextView?) {
        if (adDescView != null) {
            // H5 ads hide the description. A null or empty adDesc also hides it. Otherwise the
            // description gets its text, tag "8" and the shared clickListener.
            if (OvAdStyleUtil.isH5Ad(adData)) {
                adDescView.visibility = View.GONE
            } else {
                val adDesc = adData?.adDesc
                if (TextUtils.isEmpty(adDesc)) {
                    adDescView.visibility = View.GONE
                } else {
                    adDescView.text = adDesc
                    adDescView.tag = "8"
                    adDescView.setOnClickListener(clickListener)
                }
            }
        }
    }

    override fun setAdRootView(adRootView: ViewGroup?) {
        if (adRootView != null) {
            // The root view is wired through bindAreaClick with the OTHER area instead of the
            // shared clickListener.
            super.bindAreaClick(adRootView, ChannelPlacement.AdNotClickableArea.OTHER)
        }
    }

    override fun setAdTextView(adTextView: TextView?) {
        if (adTextView != null) {
            if (OvAdStyleUtil.isH5Ad(adData)) {
                adTextView.visibility = View.GONE
            } else {
                // When complianceInfo is null, both erid and the advertiser info URL reach the
                // builder as null.
                val complianceInfo = adData?.complianceInfo
                ADLogoTvHelper.setAdLogoTvInfo(
                    adTextView,
                    ADLogoParams.Builder()
                        .setType(ADLogoTvHelper.TYPE_NATIVE)
                        .setOnlyShowInRussia(false)
                        .setContent(adData?.adText)
                        .setErId(complianceInfo?.erid)
                        .setUrl(complianceInfo?.advertiserInfoUrl)
                        .build()
                )
            }
        }
    }

    override fun setAdvertiserView(advertiserView: TextView?) {
        if (advertiserView != null) {
            if (OvAdStyleUtil.isH5Ad(adData)) {
                advertiserView.visibility = View.GONE
            } else {
                advertiserView.text = adData?.advertiser
                // The advertiser view goes through bindAreaClick with the ADVERTISER area rather
                // than clickListener.
                super.bindAreaClick(advertiserView, ChannelPlacement.AdNotClickableArea.ADVERTISER)
            }
        }
    }

    override fun setCallToActionView(ctaView: DownloadProgressButton?, templateAdViewAttributes: TemplateAdViewAttributes?) {
        if (OvAdStyleUtil.isH5Ad(adData)) {
            ctaView?.visibility = View.GONE
        } else if (ctaView != null) {
            // Posting defers setup until the view's message queue runs it. The download status and
            // progress are therefore read at that later time, not when this method is called.
            ctaView.post {
                configureCtaButton(ctaView, this@MixTemplateNativeAd)
            }
        }
    }

    override fun setCloseView(closeView: ImageView?, templateAdViewAttributes: TemplateAdViewAttributes?) {
        // Repeated fast taps are filtered out. The listener receives the attributes so that
        // closing can decide whether to destroy the ad.
        closeView?.setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View) {
                AdFeedbackDialogInstance.showAdFeedbackDialog(
                    mContext,
                    FeedbackCloseListener(this@MixTemplateNativeAd, templateAdViewAttributes),
                    templateAdViewAttributes
                )
            }
        })
    }

    override fun setDomainView(domainView: TextView?) {
    }

    override fun setHeadlineView(headlineView: TextView?) {
        if (headlineView != null) {
            if (OvAdStyleUtil.isH5Ad(adData)) {
                headlineView.visibility = View.GONE
            } else {
                headlineView.text = adData?.title
                // Long titles are cut at the end with an ellipsis.
                headlineView.ellipsize = TextUtils.TruncateAt.END
                headlineView.tag = "1"
                headlineView.setOnClickListener(clickListener)
            }
        }
    }

    override fun setMediaView(mediaView: ViewGroup?) {
        if (mediaView != null) {
            if (OvAdStyleUtil.isH5Ad(adData)) {
                // Stored in webView before loading so destroy can reach it even if adData is null
                // and nothing gets loaded.
                val newWebView = OvAdWebView(mContext)
                webView = newWebView

                adData?.let { adData ->
                    newWebView.addJavascriptInterface(adData)
                    // The arguments are the target URL, the picture URL (null becomes empty) and a
                    // flag that is true only when h5Engine equals OPEN_URL_BY_ANDROID_BROWSER's
                    // value.
                    newWebView.loadUrl(
                        adData.targetUrl ?: "",
                        adData.picUrl ?: "",
                        adData.h5Engine == H5EngineType.OPEN_URL_BY_ANDROID_BROWSER.value,
                        object : OvAdWebView.WebJumpCallback {
                            override fun afterJump(jumpUrl: String) {
                                AdLogUtils.d("MixTemplateNativeAd", "afterJump-->jumpUrl:$jumpUrl")
                            }

                            // Every jump is reported as a click before it happens; afterJump only
                            // logs.
                            override fun beforeJump(jumpUrl: String) {
                                AdLogUtils.d("MixTemplateNativeAd", "beforeJump-->jumpUrl:$jumpUrl")
                                reportClick()
                            }
                        }
                    )
                }

                val layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
                // The web view is added even when adData was null, in which case it stays
                // unloaded.
                mediaView.addView(newWebView, layoutParams)
            } else {
                // FIT_XY stretches the picture to the view bounds, and tag "2" marks the image
                // among the clickable views.
                val imageView = ImageView(mediaView.context).apply {
                    adjustViewBounds = true
                    scaleType = ImageView.ScaleType.FIT_XY
                    tag = "2"
                }
                val layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
                mediaView.addView(imageView, layoutParams)
                imageView.setOnClickListener(clickListener)

                // A null picUrl becomes empty, and the media-fail drawable is handed to the loader
                // along with the URL.
                val mediaUrl = adData?.picUrl ?: ""
                AdImageUtils.loadImageIntoView(
                    mediaView.context,
                    mediaUrl,
                    imageView,
                    mediaView.context.getDrawable(R.drawable.ad_native_bg_media_fail)
                )

                val posType = adData?.posType
                val posStyle = adData?.posStyle
                // Only full-screen ads get the tinted masks. Glide makes a second bitmap load,
                // capped at 320 by 640, just for colour extraction.
                if (OvAdStyleUtil.isFullScreenAd(posType, posStyle)) {
                    Glide.with(mediaView.context)
                        .asBitmap()
                        .override(320, 640)
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                        .load(mediaUrl)
                        .into(object : SimpleTarget<Bitmap>() {
                            override fun onResourceReady(bitmap: Bitmap, transition: Transition<in Bitmap>?) {
                                // The default is opaque black. It stays in use when no swatch is
                                // found or the palette setup throws.
                                val colors = intArrayOf(ViewCompat.MEASURED_STATE_MASK)
                                try {
                                    // Derive a dark, fully saturated tint from the image for the mask layers
                                    Palette
                                        .from(bitmap)
                                        .maximumColorCount(2)
                                        .clearFilters()
                                        .generate { palette ->
                                            val swatchColor = PaletteUtils.getBestColor(palette)
                                            AdLogUtils.d("MixTemplateNativeAd", "swatch:$swatchColor")
                                            swatchColor?.let { swatch ->
                                                val hslColor = swatch.hsl
                                                // Hue is kept while saturation and lightness are
                                                // forced. For example, HSL (200, 0.4, 0.6) becomes
                                                // (200, 1.0, 0.1), a very dark blue.
                                                hslColor[1] = 1.0f
                                                hslColor[2] = 0.1f
                                                colors[0] = ColorUtils.HSLToColor(hslColor)
                                            }
                                            // The masks are applied whether or not a swatch was
                                            // found.
                                            applyGradientMasks(colors[0])
                                        }
                                } catch (e: Exception) {
                                    AdLogUtils.e("MixTemplateNativeAd", "", e)
                                    applyGradientMasks(colors[0])
                                }
                            }
                        })
                }
                AdLogUtils.d("MixTemplateNativeAd", "setMediaView url >> $mediaUrl")
            }
        }
        // Runs on every path, including when mediaView is null.
        startViewMonitor()
    }

    override fun setMoreBtnView(moreBtnView: TextView?) {
        if (moreBtnView != null) {
            if (OvAdStyleUtil.isH5Ad(adData)) {
                moreBtnView.visibility = View.GONE
            } else {
                moreBtnView.text = adData?.moreBtnText
                moreBtnView.tag = "9"
                // The more button gets tag "9" and the shared clickListener.
                moreBtnView.setOnClickListener(clickListener)
            }
        }
    }

    override fun setSponsoredView(sponsoredView: TextView?) {
    }

    /**
     * The same area value "11" goes to both logAdClick and reportClickArea. The track event marks
     * both the click result and the jump result as "1".
     */
    private fun reportClick() {
        logAdClick("11")
        MixReportUtils.reportClickArea(
            mContext.applicationContext,
            "11",
            "8",
            "1",
            MonitorTrackEvent.Builder()
                .setClickResultType("1")
                .setJumpRet("1")
                .build(),
            adData,
            ""
        )
    }

    private fun applyGradientMasks(swatchColor: Int) {
        try {
            // Integer arithmetic gives 20 * 255 / 100 = 51. With TOP_BOTTOM, the top edge starts
            // at alpha 51 and fades to fully transparent below.
            val topColorCenter = ColorUtils.setAlphaComponent(swatchColor, 20 * 255 / 100)
            val topColorEdge = ColorUtils.setAlphaComponent(swatchColor, 0 * 255 / 100)
            val topDrawable = GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM,
                intArrayOf(topColorCenter, topColorEdge)
            ).apply {
                gradientType = GradientDrawable.LINEAR_GRADIENT
                shape = GradientDrawable.RECTANGLE
                setDither(true)
            }

            // 80 * 255 / 100 = 204. With BOTTOM_TOP, the bottom starts at alpha 204, passes 128
            // midway and reaches transparent at the top.
            val bottomColorCenter = ColorUtils.setAlphaComponent(swatchColor, 80 * 255 / 100)
            val bottomColorMid = ColorUtils.setAlphaComponent(swatchColor, 128)
            val bottomColorEdge = ColorUtils.setAlphaComponent(swatchColor, 0 * 255 / 100)
            val bottomDrawable = GradientDrawable(
                GradientDrawable.Orientation.BOTTOM_TOP,
                intArrayOf(bottomColorCenter, bottomColorMid, bottomColorEdge)
            ).apply {
                gradientType = GradientDrawable.LINEAR_GRADIENT
                shape = GradientDrawable.RECTANGLE
                setDither(true)
            }

            // The failure of either assignment is caught and only logged.
            templateAdViewImpl.maskLayerTopView.background = topDrawable
            templateAdViewImpl.maskLayerBottomView.background = bottomDrawable
        } catch (e: Exception) {
            AdLogUtils.e("MixTemplateNativeAd", "", e)
        }
    }

    /**
     * Carries the ad and its attributes into the feedback dialog so closing can act on both.
     */
    class FeedbackCloseListener internal constructor(
        val owner: MixTemplateNativeAd,
        val templateAdViewAttributes: TemplateAdViewAttributes?
    ) : AdFeedbackDialog.FeedbackListener {

        override fun onAdFeedbackClose(reason: Int) {
            // The close type is recorded before onAdClose runs, so it is already set during the
            // close handling.
            owner.setCloseType(reason)
            owner.onAdClose()
            // Null attributes count as false, so the ad is destroyed here only when the attributes
            // explicitly ask for it.
            val isAutoRemoveAdViewWhenDestroy =
                templateAdViewAttributes?.isAutoRemoveAdViewWhenDestroy ?: false
            if (isAutoRemoveAdViewWhenDestroy) {
                owner.destroy()
            }
            // Logged after close and any destroy, including the delegate and the destroy decision.
            logAdInfo(
                owner,
                "onAdFeedbackClose ," +
                        "feedback reason:$reason" +
                        " MixAdActionTemplateDelegate:${owner.mMixAdActionTemplateDelegate}" +
                        " isAutoRemoveAdViewWhenDestroy:${isAutoRemoveAdViewWhenDestroy}"
            )
        }
    }

}
