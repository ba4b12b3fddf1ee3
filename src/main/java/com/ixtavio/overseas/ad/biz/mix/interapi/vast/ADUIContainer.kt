package com.ixtavio.overseas.ad.biz.mix.interapi.vast

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout

/**
 * The layer over the playing ad. With full-screen click on ([setNeedIntercept]), it takes every touch and a tap
 * on it is a click on the video.
 */
class ADUIContainer @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    private var needIntercept = false
    private var videoClickListener: (() -> Unit)? = null

    fun setNeedIntercept(needIntercept: Boolean) {
        this.needIntercept = needIntercept
    }

    fun setVideoClickListener(listener: () -> Unit) {
        videoClickListener = listener
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        return needIntercept || super.onInterceptTouchEvent(ev)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!needIntercept) {
            return super.onTouchEvent(event)
        }
        if (event.actionMasked == MotionEvent.ACTION_UP) {
            performClick()
            videoClickListener?.invoke()
        }
        return true
    }
}
