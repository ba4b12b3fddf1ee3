/*
 * Builds a floating image ad inside a root container that is inflated once and then rebuilt on
 * each build call. The container holds a centred square ImageView sized from the posId strategy,
 * or 60 dp if none is set, and a NoDoubleClickListener routes clicks to the click utility. A view
 * monitor reports exposure back to onExpose, which writes the exposure records, closes the monitor
 * and notifies onAdExpose. destroy sends a close report unless already flagged destroyed, then
 * empties and shrinks the container.
 */
package com.ixtavio.overseas.ad.biz.mix.interapi.ad.template

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import com.ixtavio.ad.overseas.base.utils.dp2px
import com.ixtavio.overseas.ad.api.IAdData
import com.ixtavio.overseas.ad.api.IMixAd
import com.ixtavio.overseas.ad.api.IViewMonitorListener
import com.ixtavio.overseas.ad.api.template.AbstractTemplateAd
import com.ixtavio.overseas.ad.api.template.TemplateAdViewAttributes
import com.ixtavio.overseas.ad.api.utils.AdImageUtils
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.api.utils.MixReportUtils
import com.ixtavio.overseas.ad.biz.mix.api.utils.MixAdClickActionUtil
import com.ixtavio.overseas.ad.biz.mix.interapi.ext.logAdClick
import com.ixtavio.overseas.ad.biz.mix.interapi.ext.logAdShowed
import com.ixtavio.overseas.ad.cmn.base.R
import com.ixtavio.overseas.ad.cmn.base.delegate.AdFrequencyDelegate
import com.ixtavio.overseas.ad.cmn.base.delegate.AdStrategyDelegate
import com.ixtavio.overseas.ad.cmn.base.utils.NoDoubleClickListener
import com.ixtavio.overseas.ad.cmn.base.widget.AdFrameLayout

/**
 * Subclasses supply the image URL and the log tag used in warnings and errors.
 */
abstract class AbsFloatTemplateAd(
    private val context: Context?,
    val adData: IAdData
) : AbstractTemplateAd(context), IViewMonitorListener, IMixAd {
    private val logTag = "AbsFloatTemplateAd"

    abstract fun getImageUrl(): String

    protected abstract fun getLogTag(): String

    private val defaultSizeDp = 60

    open override fun buildTemplateView(context: Context): View {
        return buildTemplateView(context, null)
    }

    override fun buildTemplateView(
        context: Context,
        templateAdViewAttributes: TemplateAdViewAttributes?
    ): View {
        // Only a lock-screen scene sets the flag; null attributes leave the previous value, and
        // the flag is passed on to the click utility.
        templateAdViewAttributes?.let {
            needCheckScreenLock = it.scene == TemplateAdViewAttributes.SCENE_LOCK_SCREEN
        }
        // The inflation sits outside the try below, so an inflate failure reaches the caller
        // instead of being logged.
        if (templateAdViewRootContainer == null) {
            templateAdViewRootContainer = LayoutInflater.from(context)
                .inflate(R.layout.templatead_float, null) as ViewGroup
        }
        try {
            resetContext(context)
            templateAdViewRootContainer?.let { container ->
                container.removeAllViews()
                val imageView = ImageView(context)
                imageView.scaleType = ImageView.ScaleType.FIT_XY
                var width = defaultSizeDp
                var height = defaultSizeDp
                // Only the configured width is read: a width of 80 with a height of 120 gives an
                // 80 by 80 dp image.
                AdStrategyDelegate.getPosIdInfoData(posId)?.autoDisplayPage?.autoDisplayAdSize?.let { size ->
                    // the configured width is used for both sides
                    width = size.width
                    height = size.width
                }
                val layoutParams =
                    FrameLayout.LayoutParams(context.dp2px(width), context.dp2px(height))
                layoutParams.gravity = Gravity.CENTER
                container.addView(imageView, layoutParams)
                AdImageUtils.loadImageIntoView(
                    context,
                    getImageUrl(),
                    imageView,
                    null,
                    context.getDrawable(R.drawable.ad_ic_default_float)
                )
            }
            // Click area "7"; if the click utility throws, the exception is logged as a warning
            // and onAdClick is not called.
            templateAdViewRootContainer?.setOnClickListener(
                object : NoDoubleClickListener() {
                    override fun onNoDoubleClick(v: View?) {
                        try {
                            logAdClick(area = "7")
                            MixAdClickActionUtil.onMixAdClick(
                                mContext, "7", adData, mMixAdActionTemplateDelegate, needCheckScreenLock
                            )
                            onAdClick()
                        } catch (e: Exception) {
                            AdLogUtils.w(getLogTag(), "onViewClickListener...", e)
                        }
                    }
                }
            )
            (templateAdViewRootContainer as? AdFrameLayout)?.openViewMonitor(adData.posId, true, this)
        } catch (e: Exception) {
            AdLogUtils.e(getLogTag(), "buildTemplateView", e)
        }
        // Runs even after a caught setup failure, so a partly built container is still returned.
        templateAdViewRootContainer?.setBackgroundColor(Color.TRANSPARENT)
        return templateAdViewRootContainer!!
    }

    override fun onExpose() {
        // Set before the try so the catch can log it even when reading this.posId throws.
        var posId = ""
        try {
            posId = this.posId
            logAdShowed()
            MixReportUtils.recordAdExpEvent(mContext, adData)
            AdFrequencyDelegate.recordAdExpTime(mContext, posId)
            (templateAdViewRootContainer as? AdFrameLayout)?.closeViewMonitor()
            onAdExpose()
        } catch (e: Exception) {
            AdLogUtils.e(getLogTag(), "onExpose err!! ===> posId:$posId ", e)
            AdLogUtils.e(getLogTag(), "onExpose err!! ===> posId:$posId ad:$adData")
        }
    }

    override fun destroy() {
        // The close report is sent only while mIsDestroy is false.
        if (!mIsDestroy) {
            MixReportUtils.reportClose(mContext, adData)
        }
        templateAdViewRootContainer?.let {
            (it as? AdFrameLayout)?.closeViewMonitor()
            it.removeAllViews()
            // Zero width and height make the container take no space if it is still attached.
            it.layoutParams?.height = 0
            it.layoutParams?.width = 0
        }
        super.destroy()
    }

    override fun getEcpm(): Long {
        return adData.ecpm
    }

    override fun getPkg(): String {
        // Null pkg or posId come back as "" rather than null.
        return adData.pkg ?: ""
    }

    override fun getPosId(): String {
        return adData.posId ?: ""
    }

    /**
     * Cover changes are ignored.
     */
    override fun isViewCover(isCover: Boolean) {}
}
