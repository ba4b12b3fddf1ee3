/*
 * Shows a Facebook native ad inside the shared template ad layout and links its views to the
 * Facebook SDK so clicks and impressions are tracked. generateAdViewRootContainer turns the raw ad
 * data into a Facebook NativeAd and returns the NativeAdLayout as the template root. The headline,
 * call-to-action and media setters add their views to clickableViews, and setMediaView also keeps
 * the MediaView. Each buildTemplateView overload runs the parent build first and then calls
 * registerViews, so the views collected before that point are registered. destroy unregisters,
 * destroys and drops all of this state.
 */
package com.ixtavio.overseas.ad.third.interapi.template

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.facebook.ads.AdOptionsView
import com.facebook.ads.MediaView
import com.facebook.ads.NativeAd
import com.facebook.ads.NativeAdLayout
import com.ixtavio.overseas.ad.api.INativeAd
import com.ixtavio.overseas.ad.api.template.TemplateAdViewAttributes
import com.ixtavio.overseas.ad.api.utils.ADLogoParams
import com.ixtavio.overseas.ad.api.utils.ADLogoTvHelper
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.cmn.base.utils.NoDoubleClickListener
import com.ixtavio.overseas.ad.cmn.base.widget.DownloadProgressButton
import com.ixtavio.overseas.ad.third.interapi.toFbNativeAd

internal class FbTemplateAd(
    private val context: Context?,
    private val nativeAdData: INativeAd?,
) : AbsThirdTemplateNativeAd(context, nativeAdData) {

    private val tag = "FbTemplateNativeAdImpl"

    private var mediaView: MediaView? = null
    private var adOptionsView: AdOptionsView? = null

    private var nativeAd: NativeAd? = null

    /**
     * Views handed to the SDK as clickable. The setters check contains before adding, so calling a
     * setter again for the same view does not add it twice.
     */
    private var clickableViews: MutableList<View> = ArrayList(8)

    /**
     * Root container for the template. It is created with the instance, returned by
     * generateAdViewRootContainer and set to null in destroy.
     */
    private var nativeAdLayout: NativeAdLayout? = NativeAdLayout(context)

    /**
     * Binds nativeAd to the layout, media view and clickable list in one call. If
     * generateAdViewRootContainer has not set nativeAd yet, the safe call skips registration
     * without any error.
     */
    private fun registerViews() {
        try {
            AdLogUtils.d(tag, "registerViewForInteraction...")
            nativeAd?.registerViewForInteraction(
                nativeAdLayout, mediaView, clickableViews
            )
        } catch (e: Exception) {
            AdLogUtils.e(tag, e)
        }
    }

    override fun buildTemplateView(activityContext: Context): View {
        super.buildTemplateView(activityContext)
        registerViews()
        return templateAdViewRootContainer
    }

    /**
     * The SDK view is unregistered before the ad is destroyed. If any step throws, the steps after
     * it are skipped and the exception is only logged.
     */
    override fun destroy() {
        try {
            super.destroy()
            nativeAd?.unregisterView()
            nativeAd?.destroy()
            nativeAd = null
            nativeAdLayout?.removeAllViews()
            nativeAdLayout = null
            mediaView?.removeAllViews()
            mediaView = null
            clickableViews.clear()
        } catch (e: Exception) {
            AdLogUtils.e(tag, e)
        }
    }

    override fun generateAdViewRootContainer(context: Context?): ViewGroup? {
        // Converts the raw ad data again on every call and stores the result. registerViews uses
        // it later, so this must run before any build registers views.
        nativeAd = nativeAdData?.rawData.toFbNativeAd()
        return nativeAdLayout
    }

    override fun getAdUrl() = ""

    /**
     * Does nothing for a null container. The options view is created once and reused later. It is
     * added only while it has no parent, because Android throws if a view that already has a
     * parent is added again.
     */
    override fun setAdChoicesView(adChoicesContainer: ViewGroup?) {
        if (adChoicesContainer == null) return
        try {
            if (adOptionsView == null) {
                // Converts the ad separately here and does not use the nativeAd field, so this
                // works even if the root container has not been generated.
                val fbNativeAd = nativeAdData?.rawData.toFbNativeAd()
                fbNativeAd?.let {
                    adOptionsView = AdOptionsView(adChoicesContainer.context, it, null)
                }
            }
            adOptionsView!!.run {
                if (parent == null) adChoicesContainer.addView(this)
            }
            adChoicesContainer.visibility = View.VISIBLE
        } catch (e: Exception) {
            AdLogUtils.e(tag, e)
        }
    }

    /**
     * Left empty, so the description view keeps what the template put in it.
     */
    override fun setAdDescView(adDescView: TextView?) {}

    /**
     * Forces a single line, ellipsized at the end. ADLogoTvHelper then fills the view with the
     * ad's translated label and the channel from the parent.
     */
    override fun setAdTextView(adTextView: TextView?) {
        if (adTextView == null) return
        try {
            adTextView.run {
                maxLines = 1
                ellipsize = TextUtils.TruncateAt.END
                ADLogoTvHelper.setAdLogoTvInfo(
                    this,
                    ADLogoParams.Builder()
                        .setContent(nativeAdData?.adTranslation)
                        .setOnlyShowInRussia(false)
                        .setType(ADLogoTvHelper.TYPE_NATIVE)
                        .setChannel(channel)
                        .build()
                )
            }
        } catch (e: Exception) {
            AdLogUtils.e(tag, e)
        }
    }

    override fun setAdvertiserView(advertiserView: TextView?) {
        if (advertiserView == null) return
        try {
            advertiserView.run {
                text = nativeAdData?.advertiser
                maxLines = 1
                ellipsize = TextUtils.TruncateAt.END
            }
        } catch (e: Exception) {
            AdLogUtils.e(tag, e)
        }
    }

    override fun setCallToActionView(
        ctaButton: DownloadProgressButton?,
        templateAdViewAttributes: TemplateAdViewAttributes?
    ) {
        // The parent configures the button first. The button is then only collected for click
        // registration.
        super.setCallToActionView(ctaButton, templateAdViewAttributes)
        if (ctaButton == null) return
        try {
            if (!clickableViews.contains(ctaButton)) {
                clickableViews.add(ctaButton)
            }
        } catch (e: Exception) {
            AdLogUtils.e(tag, e)
        }
    }

    override fun setCloseView(
        imageView: ImageView?,
        templateAdViewAttributes: TemplateAdViewAttributes?
    ) {
        if (imageView == null) return
        try {
            // The close icon opens the feedback dialog and does not dismiss the ad directly.
            imageView.setOnClickListener(object : NoDoubleClickListener() {
                override fun onNoDoubleClick(v: View) {
                    showFeedbackDialog()
                }
            })
        } catch (e: Exception) {
            AdLogUtils.e(tag, e)
        }
    }

    override fun setDomainView(domainView: TextView?) {

    }

    /**
     * Also registers the title as clickable, so tapping the headline counts as an ad click.
     */
    override fun setHeadlineView(adTitle: TextView?) {
        if (adTitle == null) return
        try {
            adTitle.text = nativeAdData?.headline
            if (!clickableViews.contains(adTitle)) {
                clickableViews.add(adTitle)
            }
        } catch (e: Exception) {
            AdLogUtils.e(tag, e)
        }
    }

    override fun setMediaView(mediaContainer: ViewGroup?) {
        if (mediaContainer == null) return
        try {
            // Clears the container so a fresh MediaView fills it (match_parent both ways). The
            // field points to this newest instance, which registerViews passes to the SDK.
            mediaContainer.removeAllViews()
            mediaView?.let { clickableViews.remove(it) }
            mediaView = MediaView(mediaContainer.context)
            mediaContainer.addView(mediaView!!, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            if (!clickableViews.contains(mediaView!!)) {
                clickableViews.add(mediaView!!)
            }
        } catch (e: Exception) {
            AdLogUtils.e(tag, e)
        }
    }

    override fun setMoreBtnView(moreBtnView: TextView?) {

    }

    override fun setSponsoredView(sponsoredView: TextView?) {

    }

    /**
     * Same order as the one-argument build: parent build, then registration, then the root
     * container is returned.
     */
    override fun buildTemplateView(
        context: Context,
        templateAdViewAttributes: TemplateAdViewAttributes?
    ): View? {
        super.buildTemplateView(context, templateAdViewAttributes)
        registerViews()
        return templateAdViewRootContainer
    }
}
