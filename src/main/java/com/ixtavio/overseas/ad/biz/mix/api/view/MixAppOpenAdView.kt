/*
 * Shows a native app-open ad from AdData, either as a VideoWidget or as an image loaded with
 * Glide, depending on whether picUrl is a video. Every tap goes through handleAdClick, which
 * checks that the ad is clickable, ends the show, and 100 ms later runs the shared click action
 * and dispatches a click. For video, the start of playback triggers play-time reports at 0 and
 * 2000 ms, the end of playback ends the show, and a play error destroys the view and dispatches an
 * ad error. The content hooks add the ad text and call-to-action views.
 */
package com.ixtavio.overseas.ad.biz.mix.api.view

import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.ixtavio.acs.base.ad.api.utils.AcsAdUtils
import com.ixtavio.acs.base.ad.api.utils.Utils
import com.ixtavio.acs.splash.ui.listener.VideoActionListener
import com.ixtavio.acs.splash.ui.widget.VideoWidget
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.api.utils.EventReportUtils
import com.ixtavio.overseas.ad.biz.mix.R
import com.ixtavio.overseas.ad.biz.mix.api.utils.MixAdClickActionUtil
import com.ixtavio.overseas.ad.biz.mix.interapi.ad.MixAdListenerDispatcher
import com.ixtavio.overseas.ad.biz.mix.interapi.ad.MixAppOpenAd
import com.ixtavio.overseas.ad.biz.mix.interapi.entity.AdData

class MixAppOpenAdView(mContext: Context, mAdData: AdData) : AbstractAppOpenAdView(mContext, mAdData) {
    companion object {
       private val TAG: String = "OVERSEAS_AD:RENDER_VIEW:MixAppOpenAdView"
    }
    /**
     * Kept so destroy can stop playback and reportPlayTime can check that a video view exists.
     */
    private var splashView: VideoWidget? = null

    override fun getTAG(): String {
        return MixAppOpenAdView.TAG
    }


    private fun createVideoView(): View {
        val videoWidget = VideoWidget(context)
        splashView = videoWidget
        // The listeners and the click handler are attached only when play accepts storeUri.
        // Otherwise the video view is returned without them.
        if (videoWidget.play(adData.storeUri)) {
            videoWidget.setActionListener(object : VideoActionListener {
                override fun onPlayStart() {
                    startCountDown()
                }

                override fun onPlayEnd() {
                    AdLogUtils.d(TAG, "play video end. ${adData.picUrl}")
                    endShow()
                }

                override fun onPlayError(what: Int, extra: Int) {
                    val playErrMsg = "play video error! ${adData.picUrl}"
                    AdLogUtils.d(TAG, playErrMsg)
                    // Tears the view down first, then reports the error with the player's what
                    // code and a message that holds picUrl.
                    destroy()
                    MixAdListenerDispatcher.dispatchAdError(
                        1,
                        what,
                        playErrMsg
                    )
                }
            })
            videoWidget.view?.setOnClickListener {
                handleAdClick()
            }
        }
        return videoWidget.view
    }

    private fun handleAdClick() {
        AdLogUtils.i(TAG, "onAdClick")
        // An errCode of 0 means the ad can be clicked. Any other code only logs an error, and the
        // tap is ignored.
        val result = AcsAdUtils.checkClickAble(adData)
        if (result.errCode == 0) {
            AdLogUtils.i(TAG, "click open ad!")
            endShow()

            // Runs 100 ms after endShow, posted on this view. Exceptions from the click action or
            // the dispatch are logged instead of being thrown from the tap.
            postDelayed({
                try {
                    MixAdClickActionUtil.onMixAdClick(
                        context, "2", adData,
                        MixAdListenerDispatcher.getActionDelegate(), false
                    )
                    MixAdListenerDispatcher.dispatchAdClick(1)

                } catch (e: Exception) {
                    AdLogUtils.e(TAG, e)
                }
            }, 100)
        } else {
            AdLogUtils.e(TAG, "open ad can not click!")
        }
    }


    private fun startCountDown() {
        // The 0 ms point is reported at once and the 2000 ms point two seconds later on
        // countDownHandler. If that handler is null, only the first report is sent.
        reportPlayTime(0)
        countDownHandler?.postDelayed({reportPlayTime(2000)}, 2000)
    }


    override fun addContent() {
        addAdTextView()
    }

    override fun addExtraViews() {
        addCallToActionView()
    }

    override fun destroy() {
        splashView?.endPlay()
        super.destroy()
    }

    override fun createFullScreenView(width: Int, height: Int): View {
        try {
            // If the color lookup fails, a warning is logged and the view is still built.
            setBackgroundColor(ContextCompat.getColor(context, R.color.ad_background_color))
        } catch(e: Exception) {
            AdLogUtils.w(TAG, e)
        }

        // A video gets the same view in both modes. An image is built with full set to true here
        // and false in compact mode.
        return if (Utils.isVideoAd(adData.picUrl)) {
            AdLogUtils.i(TAG, "video")
            return createVideoView()
        } else {
            createImageView(width, height, true)
        }
    }

    override fun createCompactView(width: Int, height: Int): View {
        return if (Utils.isVideoAd(adData.picUrl)) {
            AdLogUtils.i(TAG, "video")
            createVideoView()
        } else
            createImageView(width, height, false)
    }

    private fun createImageView(width: Int, height: Int, full: Boolean): View {
        val imageView = ImageView(context)
        // CENTER_CROP fills the given size and crops the overflow. The white background shows
        // until Glide has loaded the picture.
        imageView.scaleType = ImageView.ScaleType.CENTER_CROP
        imageView.setBackgroundColor(Color.WHITE)
        Glide.with(context).load(adData.picUrl).into(imageView)
        AdLogUtils.i(TAG, "addImageMediaView width = $width, height = $height")
        imageView.setOnClickListener {
            handleAdClick()
        }
        return imageView
    }

    private fun reportPlayTime(timePoint: Long) {
        // Nothing is reported once the show has ended, so the delayed 2000 ms report is dropped if
        // a tap or the end of playback came first. A report also needs the splash video view to
        // exist.
        if (!endShow) {
            splashView?.view?.also {
                EventReportUtils.reportPlay(
                    MixAppOpenAd(adData),
                    "101",
                    timePoint.toString()
                )
            }
        }
    }
}
