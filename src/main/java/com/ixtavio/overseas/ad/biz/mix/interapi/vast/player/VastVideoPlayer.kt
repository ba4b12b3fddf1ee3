package com.ixtavio.overseas.ad.biz.mix.interapi.vast.player

import android.content.Context
import android.util.AttributeSet
import android.widget.VideoView

/** The video surface that the VAST ad plays on. */
class VastVideoPlayer @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : VideoView(context, attrs, defStyleAttr)
