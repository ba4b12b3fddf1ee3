/*
 * Shows a Google native ad as a small icon with a title, inside a NativeAdView, so that SDK click
 * tracking covers the icon. setup stores the inflater and ThirdAdParams, creates the NativeAdView
 * through checkInit, and renders. setDisplayParam can swap the display parameters and render
 * again. renderIconAd reuses one cached template view, attaches it to this layout and builds a new
 * icon ImageView. It nests the icon in an inner CardView, puts that in the NativeAdView, and puts
 * that in an outer CardView inside the icon container. It then binds the icon drawable and
 * headline and registers the ad and the call-to-action view.
 */
package com.ixtavio.overseas.ad.third.interapi.widget

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView
import com.ixtavio.ad.overseas.base.utils.dp2px
import com.ixtavio.overseas.ad.api.INativeAd
import com.ixtavio.overseas.ad.biz.third.nv.R
import com.ixtavio.overseas.ad.third.api.AdCardSize
import com.ixtavio.overseas.ad.third.api.IconAdsDisplayParam
import com.ixtavio.overseas.ad.third.api.ThirdAdParams
import com.ixtavio.overseas.ad.third.interapi.listener.IconAdsInflaterHelper

/**
 * 基于GoogleAd中的NativeAdView 构建的IconAds容器
 */
class GoogleIconAdLayout(context: Context, nativeAd: INativeAd) : GoogleNativeAdLayout(context, nativeAd) {
    override fun getTag() = "GoogleIconAdLayout"

    private var layoutInflater: LayoutInflater? = null
    /**
     * Inflated or obtained on the first render only. Later renders reuse it and just move it back
     * under this layout.
     */
    private var templateView: View? = null
    private var thirdAdParams: ThirdAdParams? = null
    /**
     * Starts as the value from ThirdAdParams in setup. setDisplayParam replaces it only with a
     * non-null value.
     */
    private var iconAdsDisplayParam: IconAdsDisplayParam? = null

    /**
     * The NativeAdView is created only after setup has stored params. Before that, setAdView and
     * renderIconAd find no NativeAdView and do nothing.
     */
    override fun checkInit() {
        if (thirdAdParams != null && nativeAdView == null) {
            nativeAdView = NativeAdView(context)
        }
    }

    /**
     * Sizes the icon and both cards from the container's layout params and the card sizes passed
     * in. Example: container 144x180px with inner size 120x120 and radius -1 gives an icon of
     * 120x120 with the default 10dp radius. The outer size is max(120,144) x max(120,180) =
     * 144x180, unless an outer size of at least 120x120 is given, such as 200x200, which is then
     * used as is.
     */
    private fun wrapIconInCard(
        iconIV: ImageView,
        iconCardContainer: RelativeLayout,
        thirdAdParams: ThirdAdParams,
        paramAdInnerCardSize: AdCardSize?,
        paramAdOutCardSize: AdCardSize?
    ) {
        iconCardContainer.removeAllViews()
        // The 40dp default applies only when the container has no layout params. Otherwise the
        // icon starts as a square whose side is the smaller of the container's width and height.
        val defaultSize = context.dp2px(40)
        var containerLp = iconCardContainer.layoutParams

        var iconW = defaultSize
        if (containerLp != null) iconW = Math.min(containerLp.width, containerLp.height)
        var iconH = iconW
        val defaultRadius = context.dp2px(10)
        var radius = defaultRadius
        if (paramAdInnerCardSize != null) {
            // An inner size is used only when both sides are positive. A negative radius keeps the
            // default radius.
            if (paramAdInnerCardSize.width > 0 && paramAdInnerCardSize.height > 0) {
                iconW = paramAdInnerCardSize.width
                iconH = paramAdInnerCardSize.height
            }
            if (paramAdInnerCardSize.radius >= 0) {
                radius = paramAdInnerCardSize.radius
            }
        }
        val iconCard = CardView(context).apply {
            elevation = 0F
            cardElevation = 0F
        }
        iconCard.run {
            this.addView(iconIV, ViewGroup.LayoutParams(iconW, iconH))
            this.radius = radius.toFloat()
        }

        val adContainerLp = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        val adContainer = RelativeLayout(context).apply {
            this.gravity = Gravity.CENTER
            layoutParams = adContainerLp
        }
        adContainer.addView(iconCard)
        nativeAdView?.removeAllViews()
        setAdView(adContainer)
        // The outer card is built only when the NativeAdView is detached. renderIconAd detaches it
        // beforehand.
        if (nativeAdView?.parent == null) {
            var finalLpWidth = iconW
            var finalLpHeight = iconH
            if (containerLp != null) {
                finalLpWidth = Math.max(iconW, containerLp.width)
                finalLpHeight = Math.max(iconH, containerLp.height)
            }
            if (paramAdOutCardSize != null) {
                if (paramAdOutCardSize.width >= iconW && paramAdOutCardSize.height >= iconH) {
                    finalLpWidth = paramAdOutCardSize.width
                    finalLpHeight = paramAdOutCardSize.height
                }
            }

            val nativeLp = ViewGroup.LayoutParams(finalLpWidth, finalLpHeight)
            val nativeCard = CardView(context).apply {
                elevation = 0F
                cardElevation = 0F
            }
            nativeCard.run {
                this.addView(nativeAdView)
                var outCardRadius = radius.toFloat()
                if (paramAdOutCardSize != null) outCardRadius = paramAdOutCardSize.radius.toFloat()
                // The outer radius is the outer size's radius if given, otherwise the inner
                // radius. A negative value falls back to 10dp.
                this.radius = if (outCardRadius < 0F) defaultRadius.toFloat() else outCardRadius
            }
            iconCardContainer.addView(nativeCard, nativeLp)

            containerLp.height = finalLpHeight
            containerLp.width = finalLpWidth
            iconCardContainer.layoutParams = containerLp
        }
    }

    /**
     * Params must be stored before checkInit, because checkInit creates the NativeAdView only when
     * params exist.
     */
    fun setup(layoutInflater: LayoutInflater?, thirdAdParams: ThirdAdParams) {
        this.layoutInflater = layoutInflater
        this.thirdAdParams = thirdAdParams
        this.iconAdsDisplayParam = thirdAdParams.iconAdsDisplayParam
        checkInit()
        renderIconAd()
    }

    /**
     * A null argument keeps the current display params but still triggers a render.
     */
    fun setDisplayParam(iconAdsDisplayParam: IconAdsDisplayParam?) {
        if (iconAdsDisplayParam != null) {
            this.iconAdsDisplayParam = iconAdsDisplayParam
        }
        renderIconAd()
    }

    /**
     * Synchronized so that renders from setup and setDisplayParam do not overlap while they move
     * the shared views around. Returns early until setup has supplied params and a NativeAdView
     * exists.
     */
    @Synchronized
    private fun renderIconAd() {
        val thirdAdParams = this.thirdAdParams ?: return
        if (nativeAdView == null) return

        val iconAdsDisplayParam = this.iconAdsDisplayParam
        val inflater = getLayoutInflate()
        var tempLayoutId = thirdAdParams.iconAdsTempLayoutRes
        // A layout id of zero or less means none was given, so the built-in Google icon template
        // is used.
        if (tempLayoutId <= 0) tempLayoutId = R.layout.templatead_iconads_google
        if (templateView == null) {
            templateView = IconAdsInflaterHelper.obtainView(tempLayoutId)
            if (templateView == null) templateView = inflater.inflate(tempLayoutId, null)
        }
        templateView?.let {
            val rootCardSize = iconAdsDisplayParam?.rootCardSize
            // Int.MAX_VALUE, or a missing root size, becomes wrap_content (-2). Example: width 300
            // and height MAX_VALUE gives a 300px-wide, wrap_content-high template, centered.
            val wLp = if (rootCardSize?.width != Int.MAX_VALUE) rootCardSize?.width else ViewGroup.LayoutParams.WRAP_CONTENT
            val hLp = if (rootCardSize?.height != Int.MAX_VALUE) rootCardSize?.height else ViewGroup.LayoutParams.WRAP_CONTENT
            val rootCardLp = FrameLayout.LayoutParams(wLp ?: ViewGroup.LayoutParams.WRAP_CONTENT, hLp ?: ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                gravity = Gravity.CENTER
            }
            it.layoutParams = rootCardLp
        }

        val templateRootContainer = templateView!!

        val iconCardContainer: RelativeLayout = templateRootContainer.findViewById<RelativeLayout>(R.id.icon_ad_container)!!
        val iconTitleTV: TextView = templateRootContainer.findViewById<TextView>(R.id.icon_ad_title)!!

        // The template is detached from any earlier parent first, because adding a view that still
        // has a parent throws.
        templateView?.parent?.run {
            if (this is ViewGroup) removeView(templateView)
        }
        addView(templateView)

        val iconIV = ImageView(context)

        val nativeAdViewParent = nativeAdView?.parent
        if (nativeAdViewParent is ViewGroup) nativeAdViewParent.removeView(nativeAdView)
        if (iconAdsDisplayParam != null) {
            wrapIconInCard(
                iconIV,
                iconCardContainer,
                thirdAdParams,
                iconAdsDisplayParam.iconAdInnerCardSize,
                iconAdsDisplayParam.iconAdOutCardSize
            )
            // Int.MAX_VALUE means no colour was set, so the theme's header text colour is used.
            if (iconAdsDisplayParam.titleTextColor != Int.MAX_VALUE) {
                iconTitleTV.setTextColor(iconAdsDisplayParam.titleTextColor)
            } else {
                iconTitleTV.setTextColor(ContextCompat.getColor(context, R.color.ad_header_text_color))
            }
            iconTitleTV.setTextSize(iconAdsDisplayParam.titleTextSizeUnit, iconAdsDisplayParam.titleTextSize)
            val titleLp = iconTitleTV.layoutParams as? ViewGroup.MarginLayoutParams
            titleLp?.topMargin = iconAdsDisplayParam.titleMarginTop
        } else {
            wrapIconInCard(iconIV, iconCardContainer, thirdAdParams, thirdAdParams.iconAdInnerCardSize, thirdAdParams.iconAdOutCardSize)
        }
        val nativeAd = mNativeAd
        if (nativeAd != null) {
            val nativeAdImpl = nativeAd.rawData
            // Only a Google NativeAd gets its icon, headline and ad binding. Other raw data leaves
            // the icon and title empty, but the icon is still made the call-to-action view.
            if (nativeAdImpl != null && nativeAdImpl is NativeAd) {
                nativeAdImpl.icon?.drawable?.run { iconIV.setImageDrawable(this) }
                iconTitleTV.text = nativeAdImpl.headline
                setGLNativeAd(nativeAdImpl)
            }
        }
        // The icon image becomes the NativeAdView's call-to-action view, so taps on it go through
        // the Google SDK.
        setCallToAction(iconIV)
    }

    /**
     * Falls back to an inflater from this view's context when setup was given null, and caches it.
     */
    private fun getLayoutInflate(): LayoutInflater {
        if (layoutInflater == null) {
            layoutInflater = LayoutInflater.from(context)
        }
        return layoutInflater!!
    }

    /**
     * Adds the view only when the NativeAdView exists and the view has no parent, so a view that
     * is already attached is never added twice.
     */
    override fun setAdView(adView: View) {
        checkInit()
        if (nativeAdView != null && adView.parent == null) {
            nativeAdView.addView(adView)
        }
    }

    private fun setCallToAction(view: View) {
        nativeAdView?.callToActionView = view
    }

    private fun setGLNativeAd(nativeAd: NativeAd) {
        nativeAdView?.setNativeAd(nativeAd)
    }
}
