package com.ixtavio.overseas.ad.biz.mix.interapi.vast

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.ixtavio.overseas.ad.biz.mix.interapi.vast.player.VastVideoPlayer

/** The frame that holds the video player and, over it, the ad's [ADUIContainer]. */
class VideoPlayerWithAdPlayback @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    val videoPlayer: VastVideoPlayer
        get() = findChild(VastVideoPlayer::class.java) ?: throw IllegalStateException("no VastVideoPlayer in $this")

    val adUiContainer: ADUIContainer?
        get() = findChild(ADUIContainer::class.java)

    private fun <T> findChild(type: Class<T>): T? {
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (type.isInstance(child)) {
                return type.cast(child)
            }
        }
        return null
    }
}
