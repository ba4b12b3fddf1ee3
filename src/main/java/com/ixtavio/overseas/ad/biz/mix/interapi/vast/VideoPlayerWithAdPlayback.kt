package com.ixtavio.overseas.ad.biz.mix.interapi.vast

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.core.view.children
import com.ixtavio.overseas.ad.biz.mix.interapi.vast.player.VastVideoPlayer

/** The frame that holds the video player and, over it, the ad's [ADUIContainer]. */
class VideoPlayerWithAdPlayback @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    val videoPlayer: VastVideoPlayer
        get() = children.filterIsInstance<VastVideoPlayer>().firstOrNull()
            ?: throw IllegalStateException("no VastVideoPlayer in $this")
}
